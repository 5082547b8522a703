package css.metadata.common_br.wildcard.view;

import css.metadata.common_br.wildcard.adapter.WildCardAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import pnm.ui.ImageFactory;

/**
 * The tables tab: a row of controls (table chooser, total, Previous, Next, Create, Delete, Default and what a
 * subclass adds) above the shown table's panel. Subclasses lay out the row in constructGUI with the builders.
 */
public abstract class TablesTab extends JPanel {

	private final WildCardAdapter<?> adapter;
	private final List<WildcardTablePanel> tablePanels = new ArrayList<>();
	private final JPanel tableHolder = new JPanel(new BorderLayout());
	private final JComboBox<Integer> tablesCombo = new JComboBox<>();
	private final JLabel totalTablesLabel = new JLabel();
	private final JButton prevButton = new JButton("Previous", ImageFactory.getIcon("table_prev.gif"));
	private final JButton nextButton = new JButton("Next", ImageFactory.getIcon("table_next.gif"));
	private final JButton deleteButton = new JButton("Delete", ImageFactory.getIcon("table_delete.gif"));
	private int shownTableIdx = -1;
	/** Set while the tab fills its own chooser, so its listener ignores it. */
	private boolean updating;

	protected TablesTab(WildCardAdapter<?> adapter) {
		super(new BorderLayout());
		this.adapter = adapter;
		setName("tablesTab");
		tableHolder.setName("tableHolder");
	}

	/** Lays out the tab: subclasses call it from their constructor. */
	public abstract void constructGUI();

	public WildCardAdapter<?> getWildCardAdapter() {
		return adapter;
	}

	/**
	 * @return the panel of the table at tableIdx, or null when there is none
	 */
	public WildcardTablePanel getPanelForTableIdx(int tableIdx) {
		if (0 <= tableIdx && tableIdx < tablePanels.size()) {
			return tablePanels.get(tableIdx);
		}
		return null;
	}

	/**
	 * @return the index of the shown table, -1 when there is none
	 */
	public int getShownTableIdx() {
		return shownTableIdx;
	}

	/**
	 * Builds a panel for each table of the model and shows one: the one shown before (or the last, when it is
	 * gone) with keepShownTable, else the first.
	 */
	public void refreshTables(boolean keepShownTable) {
		tablePanels.clear();
		int count = adapter.getTableCount();
		for (int tableIdx = 0; tableIdx < count; tableIdx++) {
			tablePanels.add(new WildcardTablePanel(adapter, tableIdx));
		}
		updating = true;
		try {
			tablesCombo.removeAllItems();
			for (int tableIdx = 0; tableIdx < count; tableIdx++) {
				tablesCombo.addItem(tableIdx + 1);
			}
		} finally {
			updating = false;
		}
		totalTablesLabel.setText("of " + count);
		int toShow = keepShownTable ? Math.min(Math.max(shownTableIdx, 0), count - 1) : 0;
		shownTableIdx = -1;
		showTable(toShow);
	}

	/**
	 * Shows the panel of the table at tableIdx; an index without a table shows nothing.
	 */
	public void showTable(int tableIdx) {
		WildcardTablePanel panel = getPanelForTableIdx(tableIdx);
		tableHolder.removeAll();
		shownTableIdx = (null == panel) ? -1 : tableIdx;
		if (null != panel) {
			tableHolder.add(panel, BorderLayout.PAGE_START);
		}
		updating = true;
		try {
			tablesCombo.setSelectedIndex(shownTableIdx);
		} finally {
			updating = false;
		}
		int count = tablePanels.size();
		prevButton.setEnabled(shownTableIdx > 0);
		nextButton.setEnabled(shownTableIdx >= 0 && shownTableIdx < count - 1);
		// the window always keeps one table
		deleteButton.setEnabled(count > 1);
		tableHolder.revalidate();
		tableHolder.repaint();
	}

	protected JComboBox<Integer> createTablesCombo() {
		tablesCombo.setName("tablesCombo");
		tablesCombo.setPrototypeDisplayValue(999);
		tablesCombo.setToolTipText("Table shown");
		tablesCombo.addActionListener(event -> {
			if (!updating && tablesCombo.getSelectedIndex() >= 0) {
				showTable(tablesCombo.getSelectedIndex());
			}
		});
		return tablesCombo;
	}

	protected JLabel createTotalTablesLabel() {
		totalTablesLabel.setName("totalTablesLabel");
		return totalTablesLabel;
	}

	protected JButton createPrevButton() {
		prevButton.setName("prevButton");
		setButtonAppearanceParameters(prevButton, "Show the previous table.");
		prevButton.addActionListener(event -> showTable(shownTableIdx - 1));
		return prevButton;
	}

	protected JButton createNextButton() {
		nextButton.setName("nextButton");
		setButtonAppearanceParameters(nextButton, "Show the next table.");
		nextButton.addActionListener(event -> showTable(shownTableIdx + 1));
		return nextButton;
	}

	/** Create appends an empty table and shows it; the adapter refuses it when the space would be exceeded. */
	protected JButton createCreateButton() {
		JButton button = new JButton("Create", ImageFactory.getIcon("table_new.gif"));
		button.setName("createButton");
		setButtonAppearanceParameters(button, "Create a new empty table.");
		button.addActionListener(event -> {
			int newTableIdx = adapter.addTable();
			if (newTableIdx >= 0) {
				refreshTables(false);
				showTable(newTableIdx);
			}
		});
		return button;
	}

	/** Delete removes the shown table after a confirmation. */
	protected JButton createDeleteButton() {
		deleteButton.setName("deleteButton");
		setButtonAppearanceParameters(deleteButton, "Delete the shown table.");
		deleteButton.addActionListener(event -> {
			int tableIdx = shownTableIdx;
			if (tableIdx >= 0 && adapter.getTableCount() > 1
					&& adapter.showYesNoMessageBox("Table " + (tableIdx + 1) + " will be deleted.\nDo you wish to continue?")
					&& adapter.deleteTable(tableIdx)) {
				refreshTables(true);
			}
		});
		return deleteButton;
	}

	/** Default replaces every table by the default tables of the current configuration, after a confirmation. */
	protected JButton createDefaultButton() {
		JButton button = new JButton("Default", ImageFactory.getIcon("table_default.gif"));
		button.setName("defaultButton");
		setButtonAppearanceParameters(button, "Load the default tables of the current configuration.");
		button.addActionListener(event -> {
			if (adapter.showYesNoMessageBox("You have chosen to load the default wildcard tables. \n"
					+ "This operation will remove all current tables. \n" + "Do you wish to continue?")) {
				adapter.loadDefaultTables(true);
			}
		});
		return button;
	}

	/**
	 * Gives a button of the row its tooltip and look; a button without a name is named after its text
	 * ("Import" gives "importButton").
	 */
	protected void setButtonAppearanceParameters(JButton button, String toolTip) {
		button.setToolTipText(toolTip);
		button.setMargin(new Insets(2, 4, 2, 4));
		button.setFocusable(false);
		if (null == button.getName()) {
			button.setName(button.getText().toLowerCase() + "Button");
		}
	}

	/** The row of controls above the table, wrapped in a panel. */
	protected JPanel createPageStartPanel(JComponent controlBox) {
		JPanel pageStart = new JPanel(new BorderLayout());
		pageStart.setName("tablesControls");
		pageStart.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		pageStart.add(controlBox, BorderLayout.LINE_START);
		return pageStart;
	}

	/** Puts the row of controls above the shown table's panel. */
	protected void createWildCardPanel(JPanel pageStartPanel) {
		removeAll();
		add(pageStartPanel, BorderLayout.PAGE_START);
		JScrollPane scroll = new JScrollPane(tableHolder);
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		add(scroll, BorderLayout.CENTER);
	}

	/**
	 * Lays out components in a row, each after a gap and (but labels) at a given height.
	 */
	public class ControlBoxBuilder {
		private final Box box = Box.createHorizontalBox();

		public ControlBoxBuilder() {
			box.setName("controlBox");
		}

		public ControlBoxBuilder addNextComponent(int gap, int height, Component component) {
			box.add(Box.createHorizontalStrut(gap));
			// a label keeps following its text
			if (!(component instanceof JLabel)) {
				Dimension size = new Dimension(component.getPreferredSize().width, height);
				component.setPreferredSize(size);
				component.setMinimumSize(size);
				component.setMaximumSize(size);
			}
			box.add(component);
			return this;
		}

		public JComponent build() {
			return box;
		}
	}
}

package css.metadata.common_br.wildcard.view;

import css.metadata.common_br.wildcard.adapter.WildCardAdapter;
import css.metadata.common_br.wildcard.model.TabItem;

import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * The wildcard editor window: one tab per tab item, the tables tab from the adapter and the binary groups pages.
 */
public class WildCardFrame extends JInternalFrame {

	private static final String WINDOW_TITLE = "Wildcards";
	private static final int WIDTH = 900;
	private static final int HEIGHT = 640;

	private final WildCardAdapter<?> adapter;
	private final TablesTab tablesTab;
	private final BinaryGroupsGuiManager binGrpManager;
	private final JTabbedPane tabs = new JTabbedPane();

	public WildCardFrame(WildCardAdapter<?> adapter, Set<TabItem> tabItems) {
		super(WINDOW_TITLE, true, true, true, true);
		this.adapter = adapter;
		setName("wildcardFrame");
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		tabs.setName("wildcardTabs");
		tablesTab = adapter.createTableTab();
		binGrpManager = (tabItems.contains(TabItem.WILDCARD_INPUTS) || tabItems.contains(TabItem.WILDCARD_OUTPUTS))
				? new BinaryGroupsGuiManager(adapter)
				: null;
		for (TabItem tab : tabItems) {
			switch (tab) {
				case WILDCARD_TABLES:
					tabs.addTab(tab.getName(), tablesTab);
					break;
				case WILDCARD_INPUTS:
					tabs.addTab(tab.getName(), new JScrollPane(binGrpManager.getInputsPage()));
					break;
				case WILDCARD_OUTPUTS:
					tabs.addTab(tab.getName(), new JScrollPane(binGrpManager.getOutputsPage()));
					break;
				default:
					break;
			}
		}
		setContentPane(tabs);
		setSize(WIDTH, HEIGHT);
	}

	/**
	 * Rebuilds every tab from the adapter's model and switches the adapter's memory check on.
	 *
	 * @param keepShownTable
	 *            true keeps the shown table (the last one when it is gone), false shows the first; false also makes
	 *            the shown binary groups the reference of their change indicators
	 */
	public void buildScreen(boolean keepShownTable) {
		tablesTab.refreshTables(keepShownTable);
		if (null != binGrpManager) {
			binGrpManager.refreshSelections(!keepShownTable);
		}
		adapter.setMemoryCheckStatus(true);
		revalidate();
		repaint();
	}

	public TablesTab getWildCardTablesTab() {
		return tablesTab;
	}

	/**
	 * @return the binary groups pages, or null when the window has neither an Inputs nor an Outputs tab
	 */
	public BinaryGroupsGuiManager getBinGrpManager() {
		return binGrpManager;
	}

	public void clearBinaryGroupsIndicators() {
		if (null != binGrpManager) {
			binGrpManager.clearIndicators();
		}
	}
}

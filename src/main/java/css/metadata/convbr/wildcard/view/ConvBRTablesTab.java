/*
 * Adds an Import control to the wildcard tables tab, which loads tables from a WinRSS codeplug
 * file. Clicking it opens a file chooser filtered to directories and ".cp" files. If the user
 * approves a file and then confirms a yes/no warning, the file goes to the adapter, which replaces
 * the current tables. One chooser is built at construction and reused for every import.
 */
package css.metadata.convbr.wildcard.view;

import css.metadata.common_br.wildcard.adapter.WildCardAdapter;
import css.metadata.common_br.wildcard.view.TablesTab;
import css.metadata.convbr.wildcard.ConvBRWildCardAdapter;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

import pnm.ui.ImageFactory;

public class ConvBRTablesTab extends TablesTab {
	private static final String TEXTFIELD_TABLE_NUMBER_LABEL = "TABLE";
	private static final String BUTTON_LOAD_LABEL = "Import";
	private static final String BUTTON_LOAD_TOOLTIP = "Load wildcard tables from WinRSS codeplug.";
	private static final int DEFAULT_BUTTON_HEIGHT = 26;
	private JFileChooser fileChooser;

	public ConvBRTablesTab(WildCardAdapter adapter) {
		super(adapter);
		initWinRssFileChooser();
		constructGUI();
	}

	@Override
	public void constructGUI() {
		// The Import button is built here with the other table controls, so the chooser is already
		// set up before any click can reach it.
		createWildCardPanel(createPageStartPanel(new ControlBoxBuilder()
				.addNextComponent(3, 28, new JLabel(TEXTFIELD_TABLE_NUMBER_LABEL))
				.addNextComponent(5, 28, createTablesCombo())
				.addNextComponent(5, 28, createTotalTablesLabel())
				.addNextComponent(30, 28, createPrevButton())
				.addNextComponent(5, 28, createNextButton())
				.addNextComponent(18, 28, createCreateButton())
				.addNextComponent(5, 28, createDeleteButton())
				.addNextComponent(18, 28, createLoadButton())
				.addNextComponent(5, 28, createDefaultButton())
				.build()));
	}

	private JButton createLoadButton() {
		JButton button = new JButton(BUTTON_LOAD_LABEL, ImageFactory.getIcon("table_load.gif"));
		setButtonAppearanceParameters(button, BUTTON_LOAD_TOOLTIP);
		button.addActionListener(event -> {
			loadFromCodeplug();
		});
		return button;
	}

	private void initWinRssFileChooser() {
		fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new CodePlugFileFilter());
	}

	private void loadFromCodeplug() {

		// Cancelling or closing the dialog returns here, so no confirmation is shown and nothing
		// is loaded.
		if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File selectedFile = fileChooser.getSelectedFile();
		// The adapter given to the constructor must be a ConvBRWildCardAdapter, or this cast
		// throws when Import is used.
		ConvBRWildCardAdapter wildCardAdapter = (ConvBRWildCardAdapter)getWildCardAdapter();
		if (wildCardAdapter.showYesNoMessageBox(
				"You have chosen to load wildcard tables from a WinRSS codeplug. \n" +
				"This operation will remove all current tables. \n" +
				"Do you wish to continue?")) {
				wildCardAdapter.loadFromWinRSSCodeplug(selectedFile);
		}
	}

	private class CodePlugFileFilter extends FileFilter {
		public CodePlugFileFilter() {
			super();
		}

		@Override
		public boolean accept(File f) {
			// Directories are accepted so the user can browse into them.
			if (f.isDirectory()) {
				return true;
			}
			// The ".cp" match is case-sensitive, so "TABLE.CP" is hidden.
			return f.getName().endsWith(".cp");
		}

		@Override
		public String getDescription() {
			return "WinRSS codeplug (*.cp)";
		}
	}
}

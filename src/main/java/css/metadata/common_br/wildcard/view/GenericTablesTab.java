/*
 * Builds the tables tab by laying out its control row in the constructor: a "TABLE" label, then
 * the table chooser, the total, and the Previous, Next, Create, Delete and Default buttons, all
 * above the shown table.
 */
package css.metadata.common_br.wildcard.view;

import css.metadata.common_br.wildcard.adapter.WildCardAdapter;

import javax.swing.JLabel;

/**
 * The tables tab of a window without codeplug import: the row of controls above the shown table.
 */
public class GenericTablesTab extends TablesTab {
	private static final String TABLE_NUMBER_LABEL = "TABLE";

	public GenericTablesTab(WildCardAdapter<?> adapter) {
		super(adapter);
		// Runs after super returns, so the fields the TablesTab builders use already exist.
		constructGUI();
	}

	@Override
	public void constructGUI() {
		// Each control gets its leading gap and a fixed height of 28, except the label, which
		// keeps its natural size.
		createWildCardPanel(createPageStartPanel(new ControlBoxBuilder()
				.addNextComponent(3, 28, new JLabel(TABLE_NUMBER_LABEL))
				.addNextComponent(5, 28, createTablesCombo())
				.addNextComponent(5, 28, createTotalTablesLabel())
				.addNextComponent(30, 28, createPrevButton())
				.addNextComponent(5, 28, createNextButton())
				.addNextComponent(18, 28, createCreateButton())
				.addNextComponent(5, 28, createDeleteButton())
				.addNextComponent(18, 28, createDefaultButton())
				.build()));
	}
}

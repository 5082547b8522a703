/*
 * Builds and runs the editor for one table of the adapter's wildcard model. The constructor lays
 * out the table part, the states-and-conditions part and the two command lists while the shared
 * updating flag is set, so events fired by filling combos and fields reach no handler. At run time
 * a control's listener calls a handler. The handler sets the item's position index, hands the item
 * to the adapter and then calls the row's setCurrent to redraw its value and indicators. The inner
 * ItemRow and CommandList share the panel's adapter, table index and updating flag, and the public
 * setters let outside code update the change marks.
 */
package css.metadata.common_br.wildcard.view;

import css.metadata.common_br.wildcard.adapter.DescriptionItem;
import css.metadata.common_br.wildcard.adapter.IListItem;
import css.metadata.common_br.wildcard.adapter.WildCardAdapter;
import css.metadata.common_br.wildcard.model.ConditionSpot;
import css.metadata.common_br.wildcard.model.StateSpot;
import css.metadata.common_br.wildcard.model.WildCardTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editor of one wildcard table: description, type, three states with their values, two conditions, and the
 * action and inaction lists. Every edit goes to the table through the adapter, which rewrites the wildcard fields.
 */
public class WildcardTablePanel extends JPanel {

	private static final int VALUE_COLUMNS = 6;
	private static final int DESCRIPTION_COLUMNS = 16;

	private final WildCardAdapter<?> adapter;
	private final int tableIdx;
	private final JTextField descriptionField = new JTextField(DESCRIPTION_COLUMNS);
	private final Indicator descriptionInd = new Indicator("descriptionInd");
	private final List<ItemRow> stateRows = new ArrayList<>();
	private final List<ItemRow> conditionRows = new ArrayList<>();
	private final CommandList actions = new CommandList(true);
	private final CommandList inactions = new CommandList(false);
	/** Set while the panel fills its own controls, so their listeners ignore it. */
	private boolean updating;

	public WildcardTablePanel(WildCardAdapter<?> adapter, int tableIdx) {
		this.adapter = adapter;
		this.tableIdx = tableIdx;
		setName("tablePanel" + tableIdx);
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		// Filling the combos fires their action listeners; with the flag set every handler returns
		// at once, and the finally resets it even if the adapter throws.
		updating = true;
		try {
			add(createTablePart());
			add(createStatesPart());
			add(actions);
			add(inactions);
			// Each list asks the adapter for its commands here, after being added to the panel, so
			// its rows exist before the panel is shown.
			actions.rebuild();
			inactions.rebuild();
		} finally {
			updating = false;
		}
	}

	public int getTableIdx() {
		return tableIdx;
	}

	private JPanel createTablePart() {
		DescriptionItem descItem = adapter.getDescriptionItem(tableIdx);
		JPanel part = titledPanel("Table");
		descriptionField.setName("description");
		descriptionField.setText(descItem.getDescription());
		descriptionField.addActionListener(event -> descriptionEntered());
		descriptionField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				descriptionEntered();
			}
		});
		WildCardTable table = adapter.getWildCardModel().getTable(tableIdx);
		// The mark compares the reference table's description with the current one, for example
		// "Main" against "Main" gives 0 and "Main" against "Main 2" gives 1.
		descriptionInd.setIndicator(
				table.getRefTable().getDescription().equals(descItem.getDescription()) ? 0 : 1);
		JTextField typeField = new JTextField(descItem.getTableTypeGuiString(), DESCRIPTION_COLUMNS);
		typeField.setName("tableType");
		typeField.setEditable(false);
		part.add(row(new JLabel("Description"), descriptionField, descriptionInd, new JLabel("Type"), typeField));
		return part;
	}

	private JPanel createStatesPart() {
		JPanel part = titledPanel("States and Conditions");
		List<IListItem> states = adapter.getSelectedStates(tableIdx);
		List<IListItem> conditions = adapter.getSelectedConditions(tableIdx);
		// stateRows.get(spot.getIndex()) later finds the right row only if values() yields the
		// spots in index order from 0.
		for (StateSpot spot : StateSpot.values()) {
			int idx = spot.getIndex();
			// The supplier is asked again on each setCurrent, so whether state values are editable
			// follows the adapter's current answer, not the one at build time.
			ItemRow stateRow = new ItemRow("state" + idx, adapter::isStateValuesNeeded);
			stateRow.fill(adapter.getAllStateListItems(tableIdx, idx), states.get(idx));
			stateRow.combo.addActionListener(event -> stateChosen(spot));
			stateRow.valueField.addActionListener(event -> stateValueEntered(spot));
			stateRow.valueField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					stateValueEntered(spot);
				}
			});
			stateRows.add(stateRow);
			part.add(row(new JLabel("State " + (idx + 1)), stateRow.combo, stateRow.indicator, stateRow.valueField,
					stateRow.valueIndicator));
			// A condition goes right after the state whose index is one below its next state's
			// index, so a condition leading to state index 1 sits under State 1 (index 0);
			// conditionRows must end up in condition index order for conditionRows.get to work.
			for (ConditionSpot condSpot : ConditionSpot.values()) {
				if (condSpot.getNextStateSpot().getIndex() == idx + 1) {
					// A null supplier hides the value field and its indicator, since conditions
					// carry no value.
					ItemRow condRow = new ItemRow("condition" + condSpot.getIndex(), null);
					condRow.fill(adapter.getAllConditionListItems(condSpot, tableIdx),
							conditions.get(condSpot.getIndex()));
					condRow.combo.addActionListener(event -> conditionChosen(condSpot));
					conditionRows.add(condRow);
					part.add(row(new JLabel("Condition " + (condSpot.getIndex() + 1)), condRow.combo,
							condRow.indicator));
				}
			}
		}
		return part;
	}

	/**
	 * Enter and focus loss both call this, so it may run twice in a row; the second call finds the
	 * old and new text equal and does nothing.
	 */
	private void descriptionEntered() {
		if (updating) {
			return;
		}
		DescriptionItem descItem = adapter.getDescriptionItem(tableIdx);
		String oldDescription = descItem.getDescription();
		// setDescription returns the text actually stored, which is written back into the field
		// when it differs from what was typed.
		String newDescription = descItem.setDescription(descriptionField.getText());
		if (!newDescription.equals(descriptionField.getText())) {
			descriptionField.setText(newDescription);
		}
		if (!newDescription.equals(oldDescription)) {
			adapter.performDescriptionItemUpdate(descItem);
			descriptionInd.setIndicator(descItem.getIndicator());
		}
	}

	private void stateChosen(StateSpot spot) {
		ItemRow stateRow = stateRows.get(spot.getIndex());
		IListItem item = stateRow.chosenItem();
		if (null == item) {
			return;
		}
		// The position index tells the adapter which slot the item fills before the update.
		item.setPositionIndex(spot.getIndex());
		adapter.performListItemUpdate(item);
		// Making the chosen item current means choosing the same text again is ignored by
		// chosenItem.
		stateRow.setCurrent(item);
	}

	private void stateValueEntered(StateSpot spot) {
		ItemRow stateRow = stateRows.get(spot.getIndex());
		// A disabled field means the entry takes no value, so a lost focus there changes nothing.
		if (!updating && stateRow.valueField.isEnabled()) {
			IListItem item = stateRow.current;
			Integer value = stateRow.enteredValue();
			if (null != value && value != item.getValue()) {
				item.setValue(value);
				item.setPositionIndex(spot.getIndex());
				adapter.performListItemUpdate(item);
			}
			// Runs even when the value was rejected, so text that is not a number or is out of
			// range is replaced by the stored value.
			stateRow.setCurrent(item);
		}
	}

	private void conditionChosen(ConditionSpot spot) {
		ItemRow condRow = conditionRows.get(spot.getIndex());
		IListItem item = condRow.chosenItem();
		if (null != item) {
			item.setPositionIndex(spot.getIndex());
			adapter.performListItemUpdate(item);
			condRow.setCurrent(item);
		}
	}

	public void setTableDescIndicator(int indicator) {
		descriptionInd.setIndicator(indicator);
	}

	public void setConditionIndicator(ConditionSpot spot, int indicator) {
		conditionRows.get(spot.getIndex()).indicator.setIndicator(indicator);
	}

	public void setStateIndicator(StateSpot spot, int indicator) {
		stateRows.get(spot.getIndex()).indicator.setIndicator(indicator);
	}

	public void setStateValueIndicator(StateSpot spot, int indicator) {
		stateRows.get(spot.getIndex()).valueIndicator.setIndicator(indicator);
	}

	/**
	 * Sets the indicators of the command at idx of the action (or inaction) list; an index without a command is
	 * ignored.
	 */
	public void setCommandIndicator(boolean isAction, int cmdInd, int valueInd, int idx) {
		CommandList list = isAction ? actions : inactions;
		// rows also holds the trailing empty "+" row, so an index equal to the command count marks
		// that row.
		if (0 <= idx && idx < list.rows.size()) {
			list.rows.get(idx).indicator.setIndicator(cmdInd);
			list.rows.get(idx).valueIndicator.setIndicator(valueInd);
		}
	}

	private static JPanel titledPanel(String title) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		return panel;
	}

	private static JPanel row(Component... components) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 2));
		row.setAlignmentX(Component.LEFT_ALIGNMENT);
		for (Component component : components) {
			row.add(component);
		}
		return row;
	}

	/**
	 * A chooser of list items with its change indicator and, for items with a value, a value field and its
	 * indicator.
	 */
	private class ItemRow {
		private final JComboBox<IListItem> combo = new JComboBox<>();
		private final Indicator indicator;
		private final JTextField valueField = new JTextField(VALUE_COLUMNS);
		private final Indicator valueIndicator;
		/** Whether values are edited at all; null for items without values (conditions). */
		private final BooleanSupplier valuesNeeded;
		private IListItem current;

		ItemRow(String name, BooleanSupplier valuesNeeded) {
			this.valuesNeeded = valuesNeeded;
			boolean valuesShown = null != valuesNeeded;
			combo.setName(name);
			combo.setMaximumRowCount(20);
			indicator = new Indicator(name + "Ind");
			valueField.setName(name + "Value");
			valueIndicator = new Indicator(name + "ValueInd");
			valueField.setVisible(valuesShown);
			valueIndicator.setVisible(valuesShown);
		}

		/**
		 * Fills the chooser with the adapter's empty item first and the others in their natural order, and selects
		 * the one holding the table's entry (the same text), or the empty item when there is none. The entry takes
		 * its item's place so its value and position come along.
		 */
		void fill(List<IListItem> items, IListItem selected) {
			// The copy leaves the caller's list unsorted; the first element (the empty item) stays
			// at the top and only the rest are sorted, which needs the items to be comparable.
			List<IListItem> sorted = new ArrayList<>(items);
			if (sorted.size() > 1) {
				Collections.sort(sorted.subList(1, sorted.size()));
			}
			int selectedIdx = -1;
			for (int idx = 0; idx < sorted.size() && null != selected; idx++) {
				// Entries are matched by their text, since the table's entry and the offered item
				// can be different objects.
				if (sorted.get(idx).toString().equals(selected.toString())) {
					sorted.set(idx, selected);
					selectedIdx = idx;
					break;
				}
			}
			if (null != selected && selectedIdx < 0) {
				// an entry the current mode does not offer still shows, after the empty item
				selectedIdx = Math.min(1, sorted.size());
				sorted.add(selectedIdx, selected);
			}
			// The previous flag is kept so that a call made while the constructor or rebuild holds
			// the flag leaves it set.
			boolean wasUpdating = updating;
			updating = true;
			try {
				combo.removeAllItems();
				sorted.forEach(combo::addItem);
				// A selectedIdx of -1 (no entry) selects index 0, the empty item.
				combo.setSelectedIndex(Math.max(selectedIdx, 0));
			} finally {
				updating = wasUpdating;
			}
			setCurrent((IListItem) combo.getSelectedItem());
		}

		/** The newly chosen item, or null when the listener should not act (filling, or the same entry). */
		IListItem chosenItem() {
			IListItem item = (IListItem) combo.getSelectedItem();
			// Returning null on the same text stops a refill or a revert from sending a second
			// update; a null current means the row has not been filled yet.
			if (updating || null == item || null == current || item.toString().equals(current.toString())) {
				return null;
			}
			return item;
		}

		void select(IListItem item) {
			boolean wasUpdating = updating;
			updating = true;
			try {
				// Used to put back the previous entry without the listener treating it as a new
				// choice.
				combo.setSelectedItem(item);
			} finally {
				updating = wasUpdating;
			}
		}

		/** Shows the item as the table's entry: its value (when it takes one) and its indicators. */
		void setCurrent(IListItem item) {
			current = item;
			if (null == item) {
				return;
			}
			// The item recomputes its indicators before they are read.
			item.refreshIndicators();
			indicator.setIndicator(item.getItemIndicator());
			// A value is shown only for rows that have a supplier, when the item takes a value and
			// the supplier says yes; any other case clears the field and sets its mark to 0.
			boolean hasValue = null != valuesNeeded && item.hasValue() && valuesNeeded.getAsBoolean();
			valueField.setEnabled(hasValue);
			valueField.setEditable(hasValue);
			valueField.setText(hasValue ? formatValue(item) : "");
			valueField.setToolTipText(hasValue ? rangeText(item) : null);
			valueIndicator.setIndicator(hasValue ? item.getValueIndicator() : 0);
		}

		/** The value typed in the field when it is a number in the item's range, else null (the field goes back). */
		Integer enteredValue() {
			String text = valueField.getText().trim();
			boolean hex = current.isHexValue();
			// Hex input takes an optional prefix in either case: "0x1f" and "1F" both give 31.
			if (hex && text.toLowerCase().startsWith("0x")) {
				text = text.substring(2);
			}
			try {
				int value = Integer.parseInt(text, hex ? 16 : 10);
				// Out of range gives null too; for a range 0..255, "300" parses but is rejected.
				if (current.getMinValue() <= value && value <= current.getMaxValue()) {
					return value;
				}
			} catch (NumberFormatException e) {
				// not a number: the field shows the current value again
			}
			return null;
		}
	}

	private static String formatValue(IListItem item) {
		// Hex values show in upper case without a prefix, for example 255 becomes "FF".
		return item.isHexValue() ? Integer.toHexString(item.getValue()).toUpperCase() : String.valueOf(item.getValue());
	}

	private static String rangeText(IListItem item) {
		// For example min 0 and max 255 give "0..FF (hex)" in hex and "0..255" in decimal.
		return item.isHexValue()
				? Integer.toHexString(item.getMinValue()).toUpperCase() + ".."
						+ Integer.toHexString(item.getMaxValue()).toUpperCase() + " (hex)"
				: item.getMinValue() + ".." + item.getMaxValue();
	}

	/**
	 * The action or inaction list: a chooser per command, then an empty chooser that appends a command. Choosing
	 * the empty command removes the entry.
	 */
	private class CommandList extends JPanel {
		private final boolean isAction;
		private final List<ItemRow> rows = new ArrayList<>();
		private final String prefix;

		CommandList(boolean isAction) {
			this.isAction = isAction;
			this.prefix = isAction ? "action" : "inaction";
			setName(prefix + "s");
			setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
			setBorder(BorderFactory.createTitledBorder(isAction ? "Actions" : "Inactions"));
			setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		void rebuild() {
			boolean wasUpdating = updating;
			updating = true;
			try {
				removeAll();
				rows.clear();
				List<IListItem> commands = isAction ? adapter.getSelectedActionCommands(tableIdx)
						: adapter.getSelectedInactionCommands(tableIdx);
				// The loop runs one past the command count to add the empty append row; two
				// commands give rows 0 and 1 labelled "1" and "2", then row 2 labelled "+".
				for (int idx = 0; idx <= commands.size(); idx++) {
					int cmdIdx = idx;
					// Command rows always offer a value field, so whether it is enabled depends
					// only on the item.
					ItemRow cmdRow = new ItemRow(prefix + idx, () -> true);
					List<IListItem> all = adapter.getAllCommandListItems(isAction, tableIdx);
					cmdRow.fill(all, idx < commands.size() ? commands.get(idx) : null);
					cmdRow.combo.addActionListener(event -> commandChosen(cmdIdx));
					cmdRow.valueField.addActionListener(event -> commandValueEntered(cmdIdx));
					cmdRow.valueField.addFocusListener(new FocusAdapter() {
						@Override
						public void focusLost(FocusEvent e) {
							commandValueEntered(cmdIdx);
						}
					});
					rows.add(cmdRow);
					add(row(new JLabel(idx < commands.size() ? String.valueOf(idx + 1) : "+"), cmdRow.combo,
							cmdRow.indicator, cmdRow.valueField, cmdRow.valueIndicator));
				}
			} finally {
				updating = wasUpdating;
			}
			revalidate();
			repaint();
		}

		private void commandChosen(int idx) {
			ItemRow cmdRow = rows.get(idx);
			IListItem item = cmdRow.chosenItem();
			if (null == item) {
				return;
			}
			item.setPositionIndex(idx);
			// If the adapter refuses the change, the combo goes back to the previous entry without
			// an update; the position index has already been set on the refused item.
			if (!adapter.isCommandChangeAllowed(cmdRow.current, item)) {
				cmdRow.select(cmdRow.current);
				return;
			}
			adapter.performListItemUpdate(item);
			// Adding or removing a command shifts the indices, so every row and its listeners are
			// rebuilt from the adapter.
			rebuild();
		}

		private void commandValueEntered(int idx) {
			// After a rebuild, a focus loss on a dropped field can still arrive with an index past
			// the end of the new rows.
			if (updating || idx >= rows.size()) {
				return;
			}
			ItemRow cmdRow = rows.get(idx);
			if (cmdRow.valueField.isEnabled()) {
				IListItem item = cmdRow.current;
				Integer value = cmdRow.enteredValue();
				if (null != value && value != item.getValue()) {
					item.setValue(value);
					item.setPositionIndex(idx);
					adapter.performListItemUpdate(item);
				}
				cmdRow.setCurrent(item);
			}
		}
	}

	/**
	 * A change indicator: 0 none, 1 changed against the reference table, 2 refused by the write check.
	 */
	public static class Indicator extends JLabel {
		private static final String[] TEXTS = { " ", "*", "!" };
		private static final String[] TIPS = { null, "Changed", "Not supported by the connected device" };
		private static final Color[] COLORS = { Color.BLACK, new Color(0, 0, 160), Color.RED };
		/**
		 * Starting at -1 makes the constructor's setIndicator(0) actually set the text, tooltip
		 * and colour.
		 */
		private int indicator = -1;

		public Indicator(String name) {
			setName(name);
			setIndicator(0);
		}

		public void setIndicator(int indicator) {
			// Out-of-range levels are clamped, so 5 shows as 2 and -3 as 0.
			int shown = Math.max(0, Math.min(indicator, TEXTS.length - 1));
			if (this.indicator != shown) {
				this.indicator = shown;
				setText(TEXTS[shown]);
				setToolTipText(TIPS[shown]);
				setForeground(COLORS[shown]);
			}
		}

		public int getIndicator() {
			return indicator;
		}
	}
}

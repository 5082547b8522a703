/*
 * Builds, for each tab of the wildcard window, a tree of WildCardTreeItem nodes from the adapter's
 * current model. convert makes the tab node; for the tables tab it calls convertTable once per
 * table, which adds the description, the table type, one line of state and condition text, and two
 * command lists built by convertCommands. The other tabs get one node per binary group entity.
 * Child maps are LinkedHashMaps, so children keep the order they were added in, and internal names
 * come from positions or enum constants rather than from content.
 */
package css.metadata.common_br.wildcard.model;

import css.core.cplconverter.cpl.model.TreeItem;
import css.metadata.common_br.wildcard.adapter.IListItem;
import css.metadata.common_br.wildcard.adapter.WildCardAdapter;
import css.metadata.common_br.wildcard.adapter.WildCardTreeItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupEntities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tabs of the wildcard window. Each tab turns the adapter's model into a tree item whose internal names
 * stay the same between two radios, so isTheSameAs compares their contents.
 */
public enum TabItem {
	WILDCARD_TABLES("Tables", "wildcardTables"),
	WILDCARD_INPUTS("Inputs", "wildcardInputs"),
	WILDCARD_OUTPUTS("Outputs", "wildcardOutputs");

	private final String name;
	private final String internalName;

	TabItem(String name, String internalName) {
		this.name = name;
		this.internalName = internalName;
	}

	/**
	 * @return the tab title
	 */
	public String getName() {
		return name;
	}

	/**
	 * Builds the tree item of this tab from the adapter's current model: one child per table, or one child per
	 * binary group entity of the tab's direction.
	 */
	public WildCardTreeItem convert(TreeItem base, WildCardAdapter<?> adapter) {
		// The tab node carries no value of its own; everything it shows is in its children.
		WildCardTreeItem tabItem = createItem(internalName, name, "");
		Map<String, TreeItem> childs = new LinkedHashMap<>();
		if (this == WILDCARD_TABLES) {
			int count = adapter.getTableCount();
			for (int tableIdx = 0; tableIdx < count; tableIdx++) {
				WildCardTreeItem tableItem = convertTable(adapter, tableIdx, count);
				childs.put(tableItem.getInternalName(), tableItem);
			}
		} else {
			// The inputs tab keeps entities whose isOutputEntity is false (INPUT_CHANNEL), and the
			// outputs tab keeps those where it is true (OUTPUT_CHANNEL).
			boolean outputs = this == WILDCARD_OUTPUTS;
			for (BinaryGroupEntities entity : BinaryGroupEntities.values()) {
				if (entity.isOutputEntity() == outputs) {
					String group = String.valueOf(adapter.getSelectedBinaryGroupItemForEntity(entity));
					// The child is keyed by the enum constant name, for example "INPUT_CHANNEL",
					// and is labelled with the display text, for example "Channel Select".
					childs.put(entity.name(), createItem(entity.name(), entity.toString(), group));
				}
			}
		}
		tabItem.setChilds(childs);
		return tabItem;
	}

	private static WildCardTreeItem convertTable(WildCardAdapter<?> adapter, int tableIdx, int count) {
		// tableIdx is 0-based, but names and labels are 1-based: tableIdx 0 of 3 becomes "table1",
		// labelled "Table 1 of 3".
		WildCardTreeItem tableItem = createItem("table" + (tableIdx + 1), "Table " + (tableIdx + 1) + " of " + count,
				"");
		Map<String, TreeItem> childs = new LinkedHashMap<>();
		childs.put("description",
				createItem("description", "Description", adapter.getDescriptionItem(tableIdx).getDescription()));
		childs.put("tableType",
				createItem("tableType", "Table Type", adapter.getDescriptionItem(tableIdx).getTableTypeGuiString()));
		childs.put("statesAndConditions",
				createItem("statesAndConditions", "States and Conditions", statesAndConditions(adapter, tableIdx)));
		childs.put("actions", convertCommands("actions", "Actions", adapter.getSelectedActionCommands(tableIdx)));
		childs.put("inactions",
				convertCommands("inactions", "Inactions", adapter.getSelectedInactionCommands(tableIdx)));
		tableItem.setChilds(childs);
		return tableItem;
	}

	/**
	 * States and conditions in table order (state, condition, state, condition, state), separated by " | ".
	 */
	private static String statesAndConditions(WildCardAdapter<?> adapter, int tableIdx) {
		List<IListItem> states = adapter.getSelectedStates(tableIdx);
		List<IListItem> conditions = adapter.getSelectedConditions(tableIdx);
		StringBuilder text = new StringBuilder();
		// The loop is driven by the states: condition idx follows state idx, so 3 states and 2
		// conditions give 5 parts. A condition with no state before it is never written.
		for (int idx = 0; idx < states.size(); idx++) {
			if (idx > 0) {
				text.append(" | ");
			}
			text.append(itemText(states.get(idx)));
			if (idx < conditions.size()) {
				// A condition is appended through its toString, not itemText, so no value is shown
				// for it.
				text.append(" | ").append(conditions.get(idx));
			}
		}
		return text.toString();
	}

	private static WildCardTreeItem convertCommands(String internalName, String label, List<IListItem> commands) {
		// The list node's value is the number of commands; each command becomes a child.
		WildCardTreeItem listItem = createItem(internalName, label, String.valueOf(commands.size()));
		Map<String, TreeItem> childs = new LinkedHashMap<>();
		for (int idx = 0; idx < commands.size(); idx++) {
			// With internalName "actions", idx 0 gives "actions1", labelled "Actions 1".
			String childName = internalName + (idx + 1);
			childs.put(childName, createItem(childName, label + " " + (idx + 1), itemText(commands.get(idx))));
		}
		listItem.setChilds(childs);
		return listItem;
	}

	private static String itemText(IListItem item) {
		// An entry with a value shows its text, a space, then the value in decimal, even when
		// isHexValue is true.
		return item.hasValue() ? item + " " + item.getValue() : item.toString();
	}

	private static WildCardTreeItem createItem(String internalName, String label, String value) {
		WildCardTreeItem item = new WildCardTreeItem();
		item.setInternalName(internalName);
		item.setLabel(label);
		// The same text serves as both label and name.
		item.setName(label);
		item.setValue(value);
		return item;
	}
}

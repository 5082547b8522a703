package css.metadata.common_br.wildcard.view;

import css.metadata.common_br.wildcard.adapter.WildCardAdapter;
import css.metadata.common_br.wildcard.adapter.binarygrp.AuxSlotHwTypes;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroups;
import css.metadata.common_br.wildcard.view.WildcardTablePanel.Indicator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Inputs and Outputs pages: per binary group entity of the page's direction a group chooser with its change
 * indicator, and the auxiliary slots with their default hardware and group definition.
 */
public class BinaryGroupsGuiManager {

	private static final int AUX_SLOTS_COUNT = 12;
	private static final String NOT_GROUPED = "Not grouped";

	private final WildCardAdapter<?> adapter;
	private final Page inputsPage;
	private final Page outputsPage;
	private boolean enabled = false;
	private boolean sacCardEnabled = false;

	public BinaryGroupsGuiManager(WildCardAdapter<?> adapter) {
		this.adapter = adapter;
		inputsPage = new Page(false);
		outputsPage = new Page(true);
		applyDependencies();
	}

	public JPanel getInputsPage() {
		return inputsPage;
	}

	public JPanel getOutputsPage() {
		return outputsPage;
	}

	/**
	 * Shows the model's group of every entity. With captureReference the shown groups become the reference the
	 * change indicators compare with (as after reading a radio).
	 */
	public void refreshSelections(boolean captureReference) {
		inputsPage.readSelections(captureReference);
		outputsPage.readSelections(captureReference);
	}

	/**
	 * The auxiliary slots sit on the transceiver option (SAC) card: without it every slot shows NULL_DEVICE. The
	 * choosers of both pages are enabled while enabled and the card are; with initialization the selections are
	 * read again from the model.
	 */
	public void refreshDependencies(boolean enabled, boolean sacCardEnabled, boolean initialization) {
		this.enabled = enabled;
		this.sacCardEnabled = sacCardEnabled;
		if (initialization) {
			refreshSelections(true);
		}
		applyDependencies();
	}

	private void applyDependencies() {
		inputsPage.applyDependencies();
		outputsPage.applyDependencies();
	}

	/** The shown groups become the reference; every indicator goes back to 0. */
	public void clearIndicators() {
		inputsPage.clearIndicators();
		outputsPage.clearIndicators();
	}

	/**
	 * Writes the group of each entity and the definition of each slot of one direction, as report lines.
	 */
	public void printBinaryGroups(FileWriter writer, boolean inputs) throws IOException {
		Page page = inputs ? inputsPage : outputsPage;
		for (BinaryGroupEntities entity : page.choosers.keySet()) {
			writer.write("<p>" + entity + " = " + adapter.getSelectedBinaryGroupItemForEntity(entity) + "</p>\n");
		}
		for (int slot = 1; slot <= AUX_SLOTS_COUNT; slot++) {
			writer.write("<p>Aux " + (inputs ? "input " : "output ") + slot + " (" + page.hardware(slot) + ") = "
					+ page.groupDefinition(slot) + "</p>\n");
		}
	}

	/** One page: the entities of one direction and the 12 auxiliary slots. */
	private class Page extends JPanel {
		private final boolean outputs;
		private final Map<BinaryGroupEntities, JComboBox<BinaryGroupItem>> choosers = new EnumMap<>(
				BinaryGroupEntities.class);
		private final Map<BinaryGroupEntities, Indicator> indicators = new EnumMap<>(BinaryGroupEntities.class);
		private final Map<BinaryGroupEntities, BinaryGroupItem> references = new EnumMap<>(BinaryGroupEntities.class);
		private final JLabel[] hardwareLabels = new JLabel[AUX_SLOTS_COUNT];
		private final JLabel[] definitionLabels = new JLabel[AUX_SLOTS_COUNT];
		private boolean updating;

		Page(boolean outputs) {
			super(new BorderLayout());
			this.outputs = outputs;
			setName(outputs ? "outputsPage" : "inputsPage");
			JPanel entities = new JPanel();
			entities.setLayout(new BoxLayout(entities, BoxLayout.PAGE_AXIS));
			entities.setBorder(BorderFactory.createTitledBorder("Binary groups"));
			for (BinaryGroupEntities entity : BinaryGroupEntities.values()) {
				if (entity.isOutputEntity() == outputs) {
					JComboBox<BinaryGroupItem> chooser = new JComboBox<>();
					chooser.setName("group." + entity.name());
					adapter.getAllBinGroupsItemsForEntity(entity).forEach(chooser::addItem);
					chooser.addActionListener(event -> groupChosen(entity));
					Indicator indicator = new Indicator("groupInd." + entity.name());
					choosers.put(entity, chooser);
					indicators.put(entity, indicator);
					JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 2));
					row.add(new JLabel(entity.toString()));
					row.add(chooser);
					row.add(indicator);
					entities.add(row);
				}
			}
			JPanel slots = new JPanel(new GridLayout(AUX_SLOTS_COUNT + 1, 3, 10, 2));
			slots.setBorder(BorderFactory.createTitledBorder(outputs ? "Auxiliary outputs" : "Auxiliary inputs"));
			slots.add(new JLabel("Slot"));
			slots.add(new JLabel("Hardware"));
			slots.add(new JLabel("Group definition"));
			for (int slot = 1; slot <= AUX_SLOTS_COUNT; slot++) {
				hardwareLabels[slot - 1] = new JLabel();
				hardwareLabels[slot - 1].setName("hw" + slot);
				definitionLabels[slot - 1] = new JLabel();
				definitionLabels[slot - 1].setName("def" + slot);
				slots.add(new JLabel(String.valueOf(slot)));
				slots.add(hardwareLabels[slot - 1]);
				slots.add(definitionLabels[slot - 1]);
			}
			JPanel slotsHolder = new JPanel(new BorderLayout());
			slotsHolder.add(slots, BorderLayout.PAGE_START);
			add(entities, BorderLayout.PAGE_START);
			add(slotsHolder, BorderLayout.CENTER);
			readSelections(true);
		}

		void readSelections(boolean captureReference) {
			updating = true;
			try {
				for (BinaryGroupEntities entity : choosers.keySet()) {
					BinaryGroupItem selected = adapter.getSelectedBinaryGroupItemForEntity(entity);
					choosers.get(entity).setSelectedItem(selected);
					if (captureReference || !references.containsKey(entity)) {
						references.put(entity, selected);
					}
					indicators.get(entity).setIndicator(selected.equals(references.get(entity)) ? 0 : 1);
				}
			} finally {
				updating = false;
			}
			showSlots();
		}

		private void groupChosen(BinaryGroupEntities entity) {
			BinaryGroupItem item = (BinaryGroupItem) choosers.get(entity).getSelectedItem();
			if (updating || null == item || item.equals(adapter.getSelectedBinaryGroupItemForEntity(entity))) {
				return;
			}
			adapter.performBinaryGroupItemUpdate(item);
			indicators.get(entity).setIndicator(item.equals(references.get(entity)) ? 0 : 1);
			showSlots();
		}

		void applyDependencies() {
			choosers.values().forEach(chooser -> chooser.setEnabled(enabled && sacCardEnabled));
			showSlots();
		}

		void clearIndicators() {
			for (BinaryGroupEntities entity : choosers.keySet()) {
				references.put(entity, adapter.getSelectedBinaryGroupItemForEntity(entity));
				indicators.get(entity).setIndicator(0);
			}
		}

		private void showSlots() {
			for (int slot = 1; slot <= AUX_SLOTS_COUNT; slot++) {
				hardwareLabels[slot - 1].setText(hardware(slot).toString());
				definitionLabels[slot - 1].setText(groupDefinition(slot));
			}
		}

		AuxSlotHwTypes hardware(int slot) {
			return sacCardEnabled ? BinaryGroupItem.getDefaultAuxSlotHwType(slot, outputs) : AuxSlotHwTypes.NULL_DEVICE;
		}

		/** The group and bit of the entity whose group holds the slot, else "Not grouped". */
		String groupDefinition(int slot) {
			for (BinaryGroupEntities entity : choosers.keySet()) {
				BinaryGroupItem item = adapter.getSelectedBinaryGroupItemForEntity(entity);
				if (item.getBinaryGroupType() != BinaryGroups.EMPTY_GRP && item.hasAuxSlot(slot)) {
					return item.getGroupDefinition(slot);
				}
			}
			return NOT_GROUPED;
		}
	}
}

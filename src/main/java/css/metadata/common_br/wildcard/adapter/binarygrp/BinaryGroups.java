package css.metadata.common_br.wildcard.adapter.binarygrp;

import java.util.ArrayList;
import java.util.List;

/**
 * Binary groups of auxiliary slots: four consecutive slots read (inputs) or written (outputs) as
 * one binary number. EMPTY_GRP means no group; it counts as an input and an output group and has
 * no slots.
 */
public enum BinaryGroups {
	EMPTY_GRP(0, 0, true, true, "No Group"),
	INPUT_GRP_1(1, 1, true, false, "Inputs 1-4", 1, 2, 3, 4),
	INPUT_GRP_2(2, 2, true, false, "Inputs 5-8", 5, 6, 7, 8),
	INPUT_GRP_3(3, 3, true, false, "Inputs 9-12", 9, 10, 11, 12),
	OUTPUT_GRP_1(1, 1, false, true, "Outputs 1-4", 1, 2, 3, 4),
	OUTPUT_GRP_2(2, 2, false, true, "Outputs 5-8", 5, 6, 7, 8),
	OUTPUT_GRP_3(3, 3, false, true, "Outputs 9-12", 9, 10, 11, 12);

	private final int groupId;
	private final int serializationId;
	private final boolean inputGroup;
	private final boolean outputGroup;
	private final String name;
	private final int[] auxSlotIds;

	BinaryGroups(int groupId, int serializationId, boolean inputGroup, boolean outputGroup, String name,
			int... auxSlotIds) {
		this.groupId = groupId;
		this.serializationId = serializationId;
		this.inputGroup = inputGroup;
		this.outputGroup = outputGroup;
		this.name = name;
		this.auxSlotIds = auxSlotIds;
	}

	/**
	 * Number shown as "Group n"; 0 for EMPTY_GRP.
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * The 1-based aux slots of the group, lowest bit first; a copy, empty for EMPTY_GRP.
	 */
	public int[] getAuxSlotIds() {
		return auxSlotIds.clone();
	}

	/**
	 * Group id in the serialized slot word (4 bits); unique among the groups of one direction.
	 */
	public int getSerializationId() {
		return serializationId;
	}

	public boolean isInputGroup() {
		return inputGroup;
	}

	public boolean isOutputGroup() {
		return outputGroup;
	}

	/**
	 * EMPTY_GRP first, then the groups of the given direction in order.
	 *
	 * @param output true for output groups, false for input groups
	 * @return new list of groups
	 */
	public static List<BinaryGroups> getGroups(boolean output) {
		List<BinaryGroups> result = new ArrayList<>();
		result.add(EMPTY_GRP);
		for (BinaryGroups grp : values()) {
			if (grp != EMPTY_GRP && (output ? grp.isOutputGroup() : grp.isInputGroup())) {
				result.add(grp);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return name;
	}
}

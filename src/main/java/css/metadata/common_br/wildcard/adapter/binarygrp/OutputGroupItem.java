/*
 * Output-side binary group item which, unlike the input side, may carry any output entity. Serial
 * codes use the same layout as inputs, entity id in bits 10-11 and group id in bits 6-9, and
 * createItemFromSerializedSlot reverses getSerializationCode.
 */
package css.metadata.common_br.wildcard.adapter.binarygrp;

public class OutputGroupItem extends BinaryGroupItem {

	private static final int OUTPUT_ENTITY_ID_BIT_OFFSET = 10;
	
	private static final int OUTPUT_BINARY_GRP_BIT_OFFSET = 6;

	private static final int OUTPUT_ENTITY_ID_MASK = (0x03 << OUTPUT_ENTITY_ID_BIT_OFFSET);

	private static final int OUTPUT_BINARY_GRP_MASK = (0x0F << OUTPUT_BINARY_GRP_BIT_OFFSET);

	public static final int TOTAL_OUTPUTS_COUNT = 12;
	
	public static final int UNGROUPPED_OUTPUT_SERIAL_CODE = 0;

	/**
	 * Indexed by slot minus one: slots 1-6 and 11-12 are transistor outputs, 7-10 relays.
	 */
	static final AuxSlotHwTypes[] DEFAULT_HW_TYPES = {
																																									AuxSlotHwTypes.TRANSISTOR_OUTPUT,
																																									AuxSlotHwTypes.TRANSISTOR_OUTPUT,
																																									AuxSlotHwTypes.TRANSISTOR_OUTPUT,
																																									AuxSlotHwTypes.TRANSISTOR_OUTPUT,
																																									AuxSlotHwTypes.TRANSISTOR_OUTPUT,
																																									AuxSlotHwTypes.TRANSISTOR_OUTPUT,
																																									AuxSlotHwTypes.RELAY,
																																									AuxSlotHwTypes.RELAY,
																																									AuxSlotHwTypes.RELAY,
																																									AuxSlotHwTypes.RELAY,
																																									AuxSlotHwTypes.TRANSISTOR_OUTPUT,
																																									AuxSlotHwTypes.TRANSISTOR_OUTPUT};

	private OutputGroupItem(BinaryGroups binGroup,
																					BinaryGroupEntities binGroupEntity) {
		super(binGroup, binGroupEntity);
	}

	public static OutputGroupItem createItem(BinaryGroups binGroup,
																					 BinaryGroupEntities binGroupEntity) {
		// Both checks must pass; a non-output group or a non-output entity gives null.
		if (binGroup.isOutputGroup() && binGroupEntity.isOutputEntity()) { return new OutputGroupItem(
														binGroup, binGroupEntity); }
		return null;
	}

	public static OutputGroupItem createItemFromSerializedSlot(int serializedOutputGroupCode) {
		// Zero marks an ungrouped output and returns null without decoding.
		if (UNGROUPPED_OUTPUT_SERIAL_CODE != serializedOutputGroupCode) {
			int groupEntityValue = serializedOutputGroupCode & OUTPUT_ENTITY_ID_MASK;
			int entityId = (groupEntityValue >> OUTPUT_ENTITY_ID_BIT_OFFSET);
			BinaryGroupEntities outpEntity = null;
			// The first output entity with the decoded id, in enum order, is taken; if none
			// matches, the code decodes to null.
			for (BinaryGroupEntities grpEnt : BinaryGroupEntities.values()) {
				if (grpEnt.isOutputEntity() && (grpEnt.getSerializationId() == entityId)) {
					outpEntity = grpEnt;
					break;
				}
			}
			if (null != outpEntity) {
				int grpTypeVal = serializedOutputGroupCode & OUTPUT_BINARY_GRP_MASK;
				int grpId = (grpTypeVal >> OUTPUT_BINARY_GRP_BIT_OFFSET);
				// The group bits must match an output group's serialization id; e.g. code 1216
				// asks for group 3 with entity 1. No match returns null.
				for (BinaryGroups grp : BinaryGroups.values()) {
					if (grp.isOutputGroup() && (grp.getSerializationId() == grpId)) { return createItem(
																		grp, outpEntity); }
				}
			}
		}
		return null;

	}

	@Override
	int getEntityIdBitOffset() {
		return OUTPUT_ENTITY_ID_BIT_OFFSET;
	}

	@Override
	int getBinaryGroupBitOffset() {
		return OUTPUT_BINARY_GRP_BIT_OFFSET;
	}

}

/*
 * Input-side binary group item: it always carries the INPUT_CHANNEL entity, and its serial code
 * keeps the entity id in bits 10-11 and the group id in bits 6-9. It can rebuild an item from such
 * a code, and lists the default hardware for the twelve input slots.
 */
package css.metadata.common_br.wildcard.adapter.binarygrp;

public class InputGroupItem extends BinaryGroupItem {
	
	private static final int INPUT_ENTITY_ID_BIT_OFFSET = 10;
	
	private static final int INPUT_BINARY_GRP_BIT_OFFSET = 6;

	/**
	 * Two bits for the entity (mask 0xC00) and four for the group (mask 0x3C0); decoding ignores
	 * all other bits.
	 */
	private static final int INPUT_ENTITY_ID_MASK = (0x03 << INPUT_ENTITY_ID_BIT_OFFSET);

	private static final int INPUT_BINARY_GRP_MASK = (0x0F << INPUT_BINARY_GRP_BIT_OFFSET);
	
	public static final int TOTAL_INPUTS_COUNT = 12;
	
	public static final int UNGROUPPED_INPUT_SERIAL_CODE = 0;

	/**
	 * Indexed by slot minus one: slots 1-8 are transistor inputs, 9-12 optocouplers.
	 */
	static final AuxSlotHwTypes[] DEFAULT_HW_TYPES = {
																																								AuxSlotHwTypes.TRANSISTOR_INPUT,
																																								AuxSlotHwTypes.TRANSISTOR_INPUT,
																																								AuxSlotHwTypes.TRANSISTOR_INPUT,
																																								AuxSlotHwTypes.TRANSISTOR_INPUT,
																																								AuxSlotHwTypes.TRANSISTOR_INPUT,
																																								AuxSlotHwTypes.TRANSISTOR_INPUT,
																																								AuxSlotHwTypes.TRANSISTOR_INPUT,
																																								AuxSlotHwTypes.TRANSISTOR_INPUT,
																																								AuxSlotHwTypes.OPTOCOUPLER,
																																								AuxSlotHwTypes.OPTOCOUPLER,
																																								AuxSlotHwTypes.OPTOCOUPLER,
																																								AuxSlotHwTypes.OPTOCOUPLER};

	private InputGroupItem(BinaryGroups binGroup,
																				 BinaryGroupEntities binGroupEntity) {
		super(binGroup, binGroupEntity);
	}

	public static InputGroupItem createItem(BinaryGroups binGroup) {
		if (binGroup.isInputGroup()) { return new InputGroupItem(binGroup, BinaryGroupEntities.INPUT_CHANNEL); }
		return null;
	}

	/**
	 * Zero means an ungrouped input and gives null, as does a code whose entity bits are not
	 * INPUT_CHANNEL's id or whose group bits match no input group. Decoding 1216 gives entity 1
	 * (1216 & 0xC00 = 1024, shifted right 10) and group 3 (1216 & 0x3C0 = 192, shifted right 6).
	 */
	public static InputGroupItem createItemFromSerializedSlot(int serializedInputGroupCode) {
		if (UNGROUPPED_INPUT_SERIAL_CODE != serializedInputGroupCode) {
			int groupEntityValue = serializedInputGroupCode & INPUT_ENTITY_ID_MASK;
			int entityId = (groupEntityValue >> INPUT_ENTITY_ID_BIT_OFFSET);
			if (BinaryGroupEntities.INPUT_CHANNEL.getSerializationId() == entityId) {
				int grpTypeVal = serializedInputGroupCode & INPUT_BINARY_GRP_MASK;
				int grpId = (grpTypeVal >> INPUT_BINARY_GRP_BIT_OFFSET);
				// The first input group with that serialization id, in enum order, is used.
				for(BinaryGroups grp : BinaryGroups.values()) {
					if (grp.isInputGroup() && (grp.getSerializationId() == grpId)) {
						return createItem(grp);
					}
				}
			}
		}
		
		return null;
	}

	@Override
	int getEntityIdBitOffset() {
		return INPUT_ENTITY_ID_BIT_OFFSET;
	}

	@Override
	int getBinaryGroupBitOffset() {
		return INPUT_BINARY_GRP_BIT_OFFSET;
	}

}

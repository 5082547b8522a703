/*
 * Pairs a binary group with an entity and packs the pair into one int, at bit positions supplied
 * by the input or output subclass. A static factory picks the subclass, and helpers compare groups
 * by their auxiliary slot ids and give the default hardware for a slot.
 */
package css.metadata.common_br.wildcard.adapter.binarygrp;

public abstract class BinaryGroupItem {

	private final BinaryGroups binaryGroup;
	private final BinaryGroupEntities binaryGroupEntity;

	BinaryGroupItem(BinaryGroups binGroup, BinaryGroupEntities binGroupEntity) {
		binaryGroup = binGroup;
		binaryGroupEntity = binGroupEntity;
	}

	/**
	 * Output groups also need an output entity; any input group becomes an input-channel item
	 * whatever entity is passed. Other combinations yield null.
	 */
	public static BinaryGroupItem createItem(BinaryGroups binGroup,
																					 BinaryGroupEntities binGroupEntity) {
		if (binGroup.isOutputGroup() && binGroupEntity.isOutputEntity()) {
			return OutputGroupItem.createItem(binGroup, binGroupEntity);
		}
		else if (binGroup.isInputGroup()) {
			return InputGroupItem.createItem(binGroup);
		}
		else {
			return null;
		}
	}

	/**
	 * Two items overlap when any aux slot of this group is also among the other group's slots, so
	 * the result is the same in either direction.
	 */
	public boolean isOverlapping(BinaryGroupItem other) {
		int[] auxSlots = binaryGroup.getAuxSlotIds();
		for (int slot : auxSlots) {
			boolean hasOtherAuxSlot = other.hasAuxSlot(slot);
			if (hasOtherAuxSlot) {
				return true;
			}
		}
		return false;
	}

	public boolean hasAuxSlot(int otherAuxSlot) {
		int[] auxSlots = binaryGroup.getAuxSlotIds();
		for (int slot : auxSlots) {
			if (slot == otherAuxSlot) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each id is shifted to its subclass offset and ORed in. With offsets 10 and 6, as both
	 * subclasses use, entity id 1 and group id 3 give (1<<10)|(3<<6) = 1024+192 = 1216.
	 */
	public int getSerializationCode() {
		int groupEntityId = getEntityType().getSerializationId();
		int groupType = getBinaryGroupType().getSerializationId();
		int res = 0;
		res = res | (groupEntityId << getEntityIdBitOffset());
		res = res | (groupType << getBinaryGroupBitOffset());
		return res;
	}

	abstract int getEntityIdBitOffset();

	abstract int getBinaryGroupBitOffset();

	public BinaryGroupEntities getEntityType() {
		return binaryGroupEntity;
	}

	public BinaryGroups getBinaryGroupType() {
		return binaryGroup;
	}

	/**
	 * The bit number is the slot's index in the group's slot array; if the slot is absent or the
	 * array is null it stays 0.
	 */
	public String getGroupDefinition(int auxSlot) {
		int bitId = 0;
		int[] auxSlots = binaryGroup.getAuxSlotIds();
		if (null != auxSlots) {
			for (int idx = 0; idx < auxSlots.length; idx++) {
				if (auxSlots[idx] == auxSlot) {
					bitId = idx;
				}
			}
		}
		return "Group " + binaryGroup.getGroupId() + " - BIT " + bitId;
	}

	@Override
	public String toString() {
		if (binaryGroup != BinaryGroups.EMPTY_GRP) {
			return "Group " + binaryGroup.getGroupId() + ": " + binaryGroup.toString();
		}
		else {
			return binaryGroup.toString();
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BinaryGroupItem) {
			BinaryGroupItem other = (BinaryGroupItem) obj;
			return ((this.getBinaryGroupType() == other.getBinaryGroupType()) && (this
															.getEntityType() == other.getEntityType()));
		}
		else {
			return false;
		}
	}

	/**
	 * Slots are 1-based: output slot 7 reads index 6, RELAY; slot 0 or any slot above the table
	 * length gives NULL_DEVICE.
	 */
	public static AuxSlotHwTypes getDefaultAuxSlotHwType(int auxSlot, boolean isOutputGrp) {
		AuxSlotHwTypes res = AuxSlotHwTypes.NULL_DEVICE;
		AuxSlotHwTypes[] auxDevices = (isOutputGrp) ? 
														OutputGroupItem.DEFAULT_HW_TYPES
														: InputGroupItem.DEFAULT_HW_TYPES;
		if ((1 <= auxSlot) && (auxSlot <= auxDevices.length)) {
			res = auxDevices[auxSlot - 1];
		}
		return res;
	}

}

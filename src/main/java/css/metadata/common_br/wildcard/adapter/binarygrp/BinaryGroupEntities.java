package css.metadata.common_br.wildcard.adapter.binarygrp;

/**
 * What a binary group stands for. The channel is selected through an input group and shown
 * through an output group.
 */
public enum BinaryGroupEntities {
	INPUT_CHANNEL(1, false, "Channel Select"),
	OUTPUT_CHANNEL(2, true, "Channel Indication");

	private final int serializationId;
	private final boolean outputEntity;
	private final String name;

	BinaryGroupEntities(int serializationId, boolean outputEntity, String name) {
		this.serializationId = serializationId;
		this.outputEntity = outputEntity;
		this.name = name;
	}

	/**
	 * Entity id in the serialized slot word (2 bits, never 0, so a grouped slot is never 0).
	 */
	public int getSerializationId() {
		return serializationId;
	}

	public boolean isOutputEntity() {
		return outputEntity;
	}

	@Override
	public String toString() {
		return name;
	}
}

package css.metadata.common_br.wildcard.adapter.binarygrp;

/**
 * Hardware behind an auxiliary slot; NULL_DEVICE when the slot has none.
 */
public enum AuxSlotHwTypes {
	NULL_DEVICE("None"),
	TRANSISTOR_INPUT("Transistor Input"),
	OPTOCOUPLER("Optocoupler"),
	TRANSISTOR_OUTPUT("Transistor Output"),
	RELAY("Relay");

	private final String name;

	AuxSlotHwTypes(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}

// Stand-in for the outside SNMP library's octet string; hands the work on to snmp4j's OctetString.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OctetString;

public class SnmpString {

	private final OctetString octets;

	public SnmpString(byte[] bytes) {
		this.octets = new OctetString(bytes);
	}

	/** The bytes as space-separated hex pairs, e.g. "01 ab 00". */
	public String toByteString() {
		return octets.toHexString(' ');
	}
}

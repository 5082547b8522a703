// Stand-in for the host application's data access service.
package css.core.appservices.das;

import org.snmp4j.smi.OctetString;

public class SnmpData {

	/** Decodes space-separated hex pairs; blank or null text gives no bytes. */
	public static byte[] convertPnmOctetStringToBytes(String octetString) {
		if (null == octetString || octetString.isBlank()) {
			return new byte[0];
		}
		return OctetString.fromHexString(octetString.trim(), ' ').getValue();
	}
}

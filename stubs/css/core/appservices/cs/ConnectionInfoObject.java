// Stand-in for the host application's connection service: the type of the connected device.
package css.core.appservices.cs;

public class ConnectionInfoObject {

	private static volatile String deviceType;

	/** The connected device's type, or null when no device is connected. */
	public static String getDeviceType() {
		return deviceType;
	}

	/** Set by the start program (option --device) or a test. */
	public static void setDeviceType(String type) {
		deviceType = type;
	}
}

// Stand-in for the host application's device catalogue.
package css.core.util;

public class Devices {

	public static final String CONVBR_GEN1 = "convbr_gen1";

	public static boolean isConvBrGen1Application(String deviceType) {
		return CONVBR_GEN1.equals(deviceType);
	}
}

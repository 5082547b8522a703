// Stand-in for the host application's utilities: fields come from the host's field registry.
package css.core.util;

import pnm.config.configwindow.XField;
import pnm.host.Host;

public class CSSUtilities {

	/** The field of a window as the host loaded it, or null when the host has no such field. */
	public static XField getField(String windowName, String fieldName) {
		Host host = Host.current();
		return null == host ? null : host.field(windowName, fieldName);
	}

	/**
	 * The stand-in loads every window's fields before any window opens, so a window is always
	 * ready; this only checks that the host knows the window.
	 */
	public static boolean waitForWindowReady(String windowName) {
		Host host = Host.current();
		return null != host && host.hasWindow(windowName);
	}

	public static void setFieldCurrentValue(XField field, String value) {
		field.set_current_value(value);
	}
}

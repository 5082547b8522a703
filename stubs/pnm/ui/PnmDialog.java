// Stand-in for the host application's dialogs: they go through the stand-in's Dialogs.
package pnm.ui;

import pnm.host.Dialogs;

public class PnmDialog {

	public static boolean showYesNoDialog(Object windowId, String message, String title) {
		return Dialogs.askYesNo(title, message);
	}
}

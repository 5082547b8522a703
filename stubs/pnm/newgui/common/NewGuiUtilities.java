// Stand-in for the host application's window utilities: message boxes go through the stand-in's Dialogs.
package pnm.newgui.common;

import javax.swing.JOptionPane;

import pnm.host.Dialogs;

public class NewGuiUtilities {

	public static void showWarningMsgBox(String message, Object windowId) {
		Dialogs.show("Warning", message, JOptionPane.WARNING_MESSAGE);
	}

	public static boolean showYesNoBox(String message, String title, Object windowId) {
		return Dialogs.askYesNo(title, message);
	}
}

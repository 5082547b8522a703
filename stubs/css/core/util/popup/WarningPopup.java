// Stand-in for the host application's warning popup.
package css.core.util.popup;

import javax.swing.JOptionPane;

import pnm.host.Dialogs;

public class WarningPopup {

	public void display(String message) {
		Dialogs.show("Warning", message, JOptionPane.WARNING_MESSAGE);
	}
}

// Stand-in for the host application's error popup.
package css.core.util.popup;

import javax.swing.JOptionPane;

import pnm.host.Dialogs;

public class ErrorPopup {

	public void display(String message) {
		Dialogs.show("Error", message, JOptionPane.ERROR_MESSAGE);
	}
}

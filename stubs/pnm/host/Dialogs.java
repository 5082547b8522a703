// Part of the host stand-in: every message box and yes/no question of the stand-in. With a display they are
// JOptionPanes; headless they are printed and recorded, and a question gets the answer set beforehand.
package pnm.host;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

public final class Dialogs {

	private static final List<String> MESSAGES = new CopyOnWriteArrayList<>();
	private static volatile boolean yesNoAnswer = true;

	private Dialogs() {
	}

	public static void show(String title, String message, int messageType) {
		MESSAGES.add(message);
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println(title + ": " + message);
		} else {
			JOptionPane.showMessageDialog(null, message, title, messageType);
		}
	}

	public static boolean askYesNo(String title, String message) {
		MESSAGES.add(message);
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println(title + ": " + message + " -> " + (yesNoAnswer ? "yes" : "no"));
			return yesNoAnswer;
		}
		return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION);
	}

	/** The messages shown or asked so far. */
	public static List<String> messages() {
		return new ArrayList<>(MESSAGES);
	}

	public static void clear() {
		MESSAGES.clear();
	}

	/** The answer a headless yes/no question gets. */
	public static void answerYesNo(boolean answer) {
		yesNoAnswer = answer;
	}
}

// Stand-in for the host application's string control.
package pnm.ui;

public class UIStringField extends UITextField {

	public UIStringField(String label, boolean autoLabel, boolean hasDefeat, boolean enabled, int decimals, String value,
			int length, String help) {
		super(label, autoLabel, hasDefeat, enabled, value, length);
		setHelpText(help);
	}
}

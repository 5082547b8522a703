// Stand-in for the host application's text control.
package pnm.ui;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class UITextField extends UIConfigField {

	private final JTextField textField;

	/** An edit is taken on Enter and when the focus leaves the field. */
	public UITextField(String label, boolean autoLabel, boolean hasDefeat, boolean enabled, String value, int length) {
		super(label);
		textField = new JTextField(value, length);
		textField.addActionListener(event -> fireEdited());
		textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent event) {
				fireEdited();
			}
		});
		setEditable(enabled);
	}

	@Override
	public Component getComponent() {
		return textField;
	}

	@Override
	public Object getValue() {
		return textField.getText();
	}

	@Override
	public void setValue(Object value) {
		textField.setText(null == value ? "" : value.toString());
	}
}

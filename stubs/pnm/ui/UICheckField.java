// Stand-in for the host application's check box control; its value is "1" or "0".
package pnm.ui;

import java.awt.Component;

import javax.swing.JCheckBox;

public class UICheckField extends UIConfigField {

	private final JCheckBox checkBox = new JCheckBox();

	public UICheckField(String label, boolean autoLabel, boolean hasDefeat, boolean enabled) {
		super(label);
		checkBox.addActionListener(event -> fireEdited());
		setEditable(enabled);
	}

	@Override
	public Component getComponent() {
		return checkBox;
	}

	@Override
	public Object getValue() {
		return checkBox.isSelected() ? "1" : "0";
	}

	@Override
	public void setValue(Object value) {
		checkBox.setSelected("1".equals(value));
	}
}

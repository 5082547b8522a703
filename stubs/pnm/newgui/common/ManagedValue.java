// Part of the host stand-in: one managed value (a field or a table cell) and the controls bound to it.
package pnm.newgui.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import pnm.ui.UIConfigField;
import pnm.ui.UITextField;

class ManagedValue {

	private String value;
	private boolean enabled = true;
	private List<String> enumStrings = new ArrayList<>();
	private final List<UIConfigField> controls = new ArrayList<>();

	ManagedValue(String value) {
		this.value = value;
	}

	String getValue() {
		return value;
	}

	void setValue(String newValue) {
		value = newValue;
		controls.forEach(control -> control.setValue(newValue));
	}

	void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
		controls.forEach(control -> control.setEditable(isEnabled));
	}

	void setEnumStrings(List<String> strings) {
		enumStrings = new ArrayList<>(strings);
	}

	/** Selects an enum entry; the value becomes the id. */
	void setEnumId(int id) {
		setValue(String.valueOf(id));
	}

	/** A text control bound to this value: a user edit is handed to onEdit. */
	UIConfigField createControl(String fieldName, Consumer<String> onEdit) {
		UITextField control = new UITextField(fieldName, true, false, true, value, 8);
		control.setEditable(enabled);
		if (!enumStrings.isEmpty()) {
			control.setStatusBarText(String.join(", ", enumStrings));
		}
		control.addEditListener(onEdit);
		controls.add(control);
		return control;
	}
}

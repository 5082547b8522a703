// Stand-in for the host application's configuration control: a Swing component with its label and change indicator.
package pnm.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class UIConfigField {

	private static final Color CHANGED = new Color(0, 0, 160);

	private final JLabel label;
	private final List<Consumer<String>> editListeners = new ArrayList<>();
	private boolean editable = true;
	private int indicator;
	private String helpText;

	protected UIConfigField(String labelText) {
		label = new JLabel(labelText);
	}

	public abstract Component getComponent();

	public Component getLabel() {
		return label;
	}

	public abstract Object getValue();

	public abstract void setValue(Object value);

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean isEditable) {
		editable = isEditable;
		getComponent().setEnabled(isEditable);
	}

	public int getIndicator() {
		return indicator;
	}

	/** A changed value (indicator other than 0) shows its label in blue. */
	public void setIndicator(int indicator) {
		this.indicator = indicator;
		label.setForeground(0 == indicator ? null : CHANGED);
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public void setStatusBarText(String text) {
		((JComponent) getComponent()).setToolTipText(text);
	}

	/** Told of every edit the user makes, with the new value. */
	public void addEditListener(Consumer<String> listener) {
		editListeners.add(listener);
	}

	protected void fireEdited() {
		String value = String.valueOf(getValue());
		editListeners.forEach(listener -> listener.accept(value));
	}
}

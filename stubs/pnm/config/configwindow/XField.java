// Stand-in for the host application's configuration field: values, dependencies and metadata.
package pnm.config.configwindow;

import pnm.host.Host;

public class XField {

	private static final String VALUE_CHANGE = "Value_Change";

	private final XWindow window;
	private final String name;
	private final String defaultValue;
	private String currentValue;
	private String commitValue;
	private String savedValue;
	private String validator;
	private String computation;
	private String computationSource;
	private String copySource;
	private boolean hidden;
	private boolean disabledByDependency;
	private int changeCount;

	/** A field starts with its default as current, committed and saved value. */
	public XField(XWindow window, String name, String defaultValue) {
		this.window = window;
		this.name = name;
		this.defaultValue = defaultValue;
		this.currentValue = defaultValue;
		this.commitValue = defaultValue;
		this.savedValue = defaultValue;
	}

	public XWindow getWindow() {
		return window;
	}

	public String getName() {
		return name;
	}

	public String get_current_value() {
		return currentValue;
	}

	public void set_current_value(String value) {
		currentValue = value;
		changeCount++;
	}

	public String get_commit_value() {
		return commitValue;
	}

	public void set_commit_value(String value) {
		commitValue = value;
	}

	public String get_saved_value() {
		return savedValue;
	}

	public void set_saved_value(String value) {
		savedValue = value;
	}

	public String get_default_value() {
		return defaultValue;
	}

	/** Counts the changes of the current value, so the host can tell whether a validator set it. */
	public int getChangeCount() {
		return changeCount;
	}

	/** The host passes the current value on: computations, copies and open windows. */
	public void runFieldDependencies(boolean initialization) {
		Host host = Host.current();
		if (null != host) {
			host.deliver(this);
		}
	}

	public boolean getDisabledByDependency() {
		return disabledByDependency;
	}

	public void setDisabledByDependency(boolean disabled) {
		disabledByDependency = disabled;
	}

	/** "Value_Change" takes {value, dirty}: the value becomes the current one. */
	public void setState(String state, Object[] parameters) {
		if (VALUE_CHANGE.equals(state)) {
			set_current_value(String.valueOf(parameters[0]));
		}
	}

	public String getValidator() {
		return validator;
	}

	public void setValidator(String validatorClass) {
		validator = validatorClass;
	}

	public String getComputation() {
		return computation;
	}

	public String getComputationSource() {
		return computationSource;
	}

	public void setComputation(String computationClass, String sourceField) {
		computation = computationClass;
		computationSource = sourceField;
	}

	/** "window.field" whose value this field copies, or null. */
	public String getCopySource() {
		return copySource;
	}

	public void setCopySource(String source) {
		copySource = source;
	}

	/** A hidden field is not handed to its window's screen. */
	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}

/*
 * Carries one field change through the dependency code. The new value, field name, channel number
 * and the error and window-population flags are fixed by the constructor. The set of trigger
 * fields and the trigger row can be filled in later through setters.
 */
package css.metadata.convbr.scan.adapter;

import java.util.Set;

class DependencyParameters {

	private Set<String> fieldsInTrigger;
	private String value;
	private String name;
	private boolean isFromError;
	private boolean isWindowPopulated;
	private int channelNum;
	private int currentDependencyTriggerRow;

	public Set<String> getFieldsInTrigger() {
		return this.fieldsInTrigger;
	}
	
	public int getCurrentChannelNum() {
		return this.channelNum;
	}
	
	public void setFieldsInTrigger(Set<String> fieldsInTrigger) {
		this.fieldsInTrigger = fieldsInTrigger;
	}
	
	public int getCurrentDependencyTriggerRow() {
		return currentDependencyTriggerRow;
	}
	
	public void setCurrentDependencyTriggerRow(int currentDependencyTriggerRow) {
		this.currentDependencyTriggerRow = currentDependencyTriggerRow;
	}

	public String getChangedValue() {
		return this.value;
	}
	
	public String getChangedFieldName() {
		return this.name;
	}

	public boolean isFromError() {
		return this.isFromError;
	}
	
	public boolean isChangeFromWindowPopulation() {
		return isWindowPopulated;
	}
	
	public DependencyParameters(int contextTableNum, String value, String name, boolean isFromError, boolean isWindowPopulated) {
		// The contextTableNum argument is stored as the channel number that getCurrentChannelNum
		// returns.
		this.channelNum = contextTableNum;
		this.value = value;
		this.name = name;
		this.isFromError = isFromError;
		this.isWindowPopulated = isWindowPopulated;
	}
	
}

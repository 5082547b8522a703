package css.metadata.convbr.scan.adapter;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pnm.util.PnmLogger;

/**
 * Field dependencies of the scan window. While receiver scanning is disabled every scan table
 * field but the personality number is disabled on all channels; enabled makes them editable again.
 */
class ScanDependencyMgr {

	static final String HARDWARE_PLATFORM = "convBRHardwarePlatform";
	static final String RECEIVER_SCANNING = "convBRReceiverScanning";
	static final String RECEIVER_SCANNING_ENABLED = "1";
	static final String RECEIVER_SCANNING_DISABLED = "2";

	/** Reference to PnmLogger for this class.  */
	private static final PnmLogger LOG = PnmLogger.getPnmLogger(ScanDependencyMgr.class);

	private final ScanAdapter adapter;
	private String hardwarePlatformValue;
	private String receiverScanningValue;

	ScanDependencyMgr(ScanAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Reads the hardware platform field and keeps its value.
	 */
	String getHardwarePlatformValue() {
		hardwarePlatformValue = adapter.getFieldValue(HARDWARE_PLATFORM, ScanAdapter.PARAM_NOT_APPL);
		return hardwarePlatformValue;
	}

	/**
	 * Reads the receiver scanning field and keeps its value.
	 */
	String getReceiverScanningValue() {
		receiverScanningValue = adapter.getFieldValue(RECEIVER_SCANNING, ScanAdapter.PARAM_NOT_APPL);
		return receiverScanningValue;
	}

	/**
	 * Sets the table cells' enabled state before the controls are created.
	 */
	void runStartupDependencies_BeforeGUI() {
		applyReceiverScanning(createStartupParameters());
	}

	/**
	 * Applies the rule again once the controls exist, so they show the cells' state.
	 */
	void runStartupDependencies_AfterGUI() {
		applyReceiverScanning(createStartupParameters());
	}

	/**
	 * Called for every field change of the window. channelNum is the personality number of the
	 * changed row, or {@link ScanAdapter#PARAM_NOT_APPL} for a field outside the table.
	 */
	void handleFieldValueChanged(String name, String value, int channelNum, boolean isError, boolean isWindowPopulate) {
		DependencyParameters params = new DependencyParameters(channelNum, value, name, isError, isWindowPopulate);
		params.setCurrentDependencyTriggerRow(channelNum == ScanAdapter.PARAM_NOT_APPL ? -1 : adapter.getTableRowId(channelNum));
		if (HARDWARE_PLATFORM.equals(name)) {
			hardwarePlatformValue = value;
		} else if (RECEIVER_SCANNING.equals(name)) {
			receiverScanningValue = value;
			params.setFieldsInTrigger(getFieldsDependingOnReceiverScanning());
			applyReceiverScanning(params);
		}
	}

	private DependencyParameters createStartupParameters() {
		DependencyParameters params = new DependencyParameters(ScanAdapter.PARAM_NOT_APPL, receiverScanningValue,
				RECEIVER_SCANNING, false, true);
		params.setCurrentDependencyTriggerRow(-1);
		params.setFieldsInTrigger(getFieldsDependingOnReceiverScanning());
		return params;
	}

	/**
	 * Enables or disables the fields in trigger on every channel that has a row. A value other
	 * than enabled or disabled changes nothing.
	 */
	private void applyReceiverScanning(DependencyParameters params) {
		boolean enabled;
		if (RECEIVER_SCANNING_ENABLED.equals(params.getChangedValue())) {
			enabled = true;
		} else if (RECEIVER_SCANNING_DISABLED.equals(params.getChangedValue())) {
			enabled = false;
		} else {
			LOG.error("applyReceiverScanning - unknown receiver scanning value: " + params.getChangedValue());
			return;
		}
		for (int personalityNumber = 1; personalityNumber <= ScanAdapter.SCAN_CONFIG_TABLE_ROWS; ++personalityNumber) {
			if (adapter.getTableRowId(personalityNumber) < 0) {
				continue;
			}
			for (String field : params.getFieldsInTrigger()) {
				adapter.setFieldEnabledState(field, enabled, personalityNumber);
			}
		}
	}

	private Set<String> getFieldsDependingOnReceiverScanning() {
		var info = adapter.getTableInfo(ScanAdapter.TABLE_NAME_CONFIG_SCAN);
		List<String> names = info == null || info.getFieldNames() == null ? Collections.emptyList() : info.getFieldNames();
		Set<String> fields = new LinkedHashSet<>(names);
		fields.remove(ScanAdapter.PERS_NUMBER);
		return fields;
	}
}

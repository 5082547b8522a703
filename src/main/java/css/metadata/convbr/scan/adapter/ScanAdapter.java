/*
 * Connects the scan configuration screen to the GUI field managers. Fields in the config scan
 * table are addressed by channel, through the row whose personality number matches that channel.
 * Every other field goes to a separate non-table field manager. Value changes from both sources
 * reach the inner DataEventsHandler, which forwards them to ScanDependencyMgr with the row's
 * channel or with PARAM_NOT_APPL. handleScreensReady must run once the screens exist: it turns
 * change notification on, then runs the startup dependencies around building the frame.
 */
package css.metadata.convbr.scan.adapter;

import css.metadata.convbr.scan.view.ScanFrame;

import java.awt.Component;
import java.beans.PropertyVetoException;
import java.io.FileWriter;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;

import pnm.newgui.common.NewGuiDataEventsListener;
import pnm.newgui.common.NewGuiFieldsManager;
import pnm.newgui.common.NewGuiTablesManager;
import pnm.newgui.common.NewGuiUtilities;
import pnm.newgui.common.NewGuiWindow;
import pnm.newgui.common.PnmFieldsListener;
import pnm.newgui.common.PnmTablesListener;
import pnm.ui.UIConfigField;
import pnm.ui.UITextField;
import pnm.util.PnmLogger;

public class ScanAdapter extends NewGuiTablesManager implements NewGuiWindow {

    public static final int SCAN_CONFIG_TABLE_ROWS = 16;

    /**
     * Channel passed to the dependency manager for changes to fields outside any table, since such
     * fields have no row to take a personality number from.
     */
    public static final int PARAM_NOT_APPL = -2;
    public static final String TABLE_NAME_CONFIG_SCAN = "config_scan_table";

    /** Reference to PnmLogger for this class.  */
    private static final PnmLogger LOG = PnmLogger.getPnmLogger(ScanAdapter.class);

    /**
     * Column of the config scan table holding each row's personality number as text; rows are
     * found by matching it against a channel number converted to a string.
     */
    public static final String PERS_NUMBER = "convBRMCPersonalityNumberScan";
    
    private ScanFrame scanFrame = null;
    protected ScanDependencyMgr scanMgr = null;
	private final NewGuiFieldsManager nonTableFieldsManager;
	private DataEventsHandler eventsHandler;

    /**
     * One DataEventsHandler is registered for table events and also given to the non-table field
     * manager, so both kinds of change reach scanMgr through one place. Its notification flag
     * starts off, so nothing is forwarded before handleScreensReady.
     */
    public ScanAdapter() {
        super(null);
        scanFrame = new ScanFrame(this);
        scanMgr = new ScanDependencyMgr(this);
		eventsHandler = new DataEventsHandler();
		setEventsListener(eventsHandler);
		nonTableFieldsManager = new NewGuiFieldsManager(eventsHandler);
    }
    
    /*
     * Returns the UI control for the given field.
     *
     * For fields of the scan config table the control is taken from the first
     * row whose personality number matches contextTableNum + 1. If no such row
     * exists, or the field is unknown, a "FIELD_NOT_FOUND" text field is returned.
     *
     * @param fieldName
     * @param contextTableNum
     * @return
     */
    public UIConfigField getControlForField(String fieldName, int contextTableNum) {
        Object control = null;

		String tableContainingFieldName = getTableContainingFieldName(fieldName);
        // A field found in a table other than TABLE_NAME_CONFIG_SCAN matches neither inner branch,
        // so control stays null and null is returned.
        if (null != tableContainingFieldName) {
            // get the row with the matching personality
            if (tableContainingFieldName.equals(TABLE_NAME_CONFIG_SCAN)) {
				// Looks for personality contextTableNum + 1. For example, contextTableNum 0
				// selects the row whose personality number is "1", while the control name gets the
				// suffix "0".
				int firstRowIdxMatchingFieldValue = getFirstRowIdxMatchingFieldValue(tableContainingFieldName, PERS_NUMBER, String.valueOf(contextTableNum + 1));
                if (firstRowIdxMatchingFieldValue > -1) {
					control = getControlForTableCell(tableContainingFieldName, firstRowIdxMatchingFieldValue, fieldName, true);
					setNameParameter((UIConfigField) control, String.valueOf(contextTableNum));
                } else {
					control = new UITextField(fieldName, false, false, true, "FIELD_NOT_FOUND", 4);
                }
            }
        } else {
			// Only fields registered with the non-table manager get a real control; their
			// component name is the label text with no suffix.
			if(nonTableFieldsManager.getFields().contains(fieldName)){
				control = nonTableFieldsManager.createNewGuiManagedDefaultControl(fieldName);
				setNameParameter((UIConfigField) control, "");
			} else {
				control = new UITextField(fieldName, false, false, true, "FIELD_NOT_FOUND", 4);
			}
        }
        return (UIConfigField) control;
    }

	/**
	 * Add the suffix to the name of the control on UI
	 * @param controlField
	 * @param suffix
	 */
	private void setNameParameter(UIConfigField controlField, String suffix){
        // Sets the component name to label text plus suffix, e.g. label "Mode" with suffix "2"
        // gives "Mode2". Nothing changes when the field, its label or its component is null. The
        // label must be a JLabel, or the cast throws ClassCastException.
        if(controlField != null && controlField.getLabel() != null){
            Component controlComp = controlField.getComponent();
            JLabel labelComp = (JLabel) controlField.getLabel();
            if(null != controlComp && null != labelComp){
                controlComp.setName(labelComp.getText()+suffix);
            }
        }
	}

    /**
     * Table fields are read from the row getTableRowId picks for contextTableNum. Any other name
     * goes straight to the non-table manager, without the registration check the setters make.
     */
    public String getFieldValue(String fieldName, int contextTableNum) {
        String fieldVal = null;
        String tableContainingFieldName = getTableContainingFieldName(fieldName);
		if (null != tableContainingFieldName) {
            fieldVal = super.getFieldValueInRow(tableContainingFieldName, fieldName, getTableRowId(contextTableNum));
        } else {
			fieldVal = nonTableFieldsManager.getFieldValue(fieldName);
        }
        return fieldVal;
    }

	/**
	 * Same routing as getFieldValue, except that a name that is neither in a table nor a
	 * registered non-table field is only logged.
	 */
	void setFieldValue(String fieldName, String fieldValue, int contextTableNum) {
		String tableContainingFieldName = getTableContainingFieldName(fieldName);
		if (null != tableContainingFieldName) {
            super.setFieldValueInRow(tableContainingFieldName, fieldName, getTableRowId(contextTableNum), fieldValue, true);
        } else if (nonTableFieldsManager.getFields().contains(fieldName)) {
			nonTableFieldsManager.setFieldValue(fieldName, fieldValue, true);
        } else {
            LOG.error("setFieldValue - field: " + fieldName + " is not defined for the scan screen");
        }
    }

	/**
	 * Works only for registered non-table fields; a table field or an unknown name is logged and
	 * left unchanged.
	 */
	void setNonTableFieldValueNoChangeProcessing(String fieldName, String fieldValue) {
		String tableContainingFieldName = getTableContainingFieldName(fieldName);
		if (null != tableContainingFieldName) {
			LOG.error("setFieldValueNoProcessing - table fields not supported! " + fieldName);
        } else if (nonTableFieldsManager.getFields().contains(fieldName)) {
			nonTableFieldsManager.setFieldValueNoProcessing(fieldName, fieldValue);
        } else {
            LOG.error("setFieldValueNoProcessing - field: " + fieldName + " is not defined for the scan screen");
        }
	}

    void setFieldEnumValues(String fieldName, List<String> enumStrings, List<Integer> enumUnks, int contextTableNum) {
		String tableContainingFieldName = getTableContainingFieldName(fieldName);
		// Enum lists are never set for table fields, and such calls are dropped without a log
		// entry.
		if (null != tableContainingFieldName) {
            // table fields not supported
        } else if (nonTableFieldsManager.getFields().contains(fieldName)) {
		    nonTableFieldsManager.setFieldEnumValues(fieldName, enumStrings, enumUnks, contextTableNum);
        } else {
            LOG.error("setFieldValue - field: " + fieldName + " is not defined for the scan screen");
        }
	}


    /**
     * For table fields contextTableNum is unboxed to call getTableRowId, so it must not be null
     * there; non-table fields ignore it.
     */
    void setFieldEnumId(String fieldName, int fieldEnumId, Integer contextTableNum, boolean forceChange, boolean isError) {
        String tableContainingFieldName = getTableContainingFieldName(fieldName);
        if (null != tableContainingFieldName) {
            super.setCellEnumId(tableContainingFieldName, fieldName, getTableRowId(contextTableNum), fieldEnumId, forceChange, isError);
        } else if (nonTableFieldsManager.getFields().contains(fieldName)) {
            nonTableFieldsManager.setFieldEnumId(fieldName, fieldEnumId, forceChange, isError);
        } else {
            LOG.error("setFieldValue - field: " + fieldName + " is not defined for the multichannel screen");
        }
    }

    void setFieldEnabledState(String fieldName, boolean isEnabled, Integer contextTableNum) {
		String tableContainingFieldName = getTableContainingFieldName(fieldName);

        if (null != tableContainingFieldName) {
            // The row id comes before the field name in this call, unlike setFieldValueInRow;
            // contextTableNum must be non-null here as well.
            super.setCellEnabledStatus(tableContainingFieldName, getTableRowId(contextTableNum), fieldName, isEnabled);
        } else if (nonTableFieldsManager.getFields().contains(fieldName)) {
            nonTableFieldsManager.setFieldEnabledState(fieldName, isEnabled);
        } else {
            LOG.error("setFieldValue - field: " + fieldName + " is not defined for the scan screen");
        }
    }

    /*
     * returns the first row idx in the scan config table whose personality number
     * matches contextTableNum
     *
     * if contextTableNum is less than 1, -1 is returned
     *
     */
    public int getTableRowId(int contextTableNum) {
        int rowIdx = -1;
        if (1 <= contextTableNum) {
            // No offset is applied here, unlike getControlForField: contextTableNum 3 matches the
            // row whose personality number is "3".
            rowIdx = getFirstRowIdxMatchingFieldValue(TABLE_NAME_CONFIG_SCAN, PERS_NUMBER, String.valueOf(contextTableNum));
        }
        return rowIdx;
    }

    /**
     * Returns the scan table channel number associated with the table row where a field exists
     * @param tableName name of the table to search
     * @param tableRowId row id of the field
     * @return channel number associated with the row
     */
    public int getTableNum(String tableName, int tableRowId){
        // parseInt throws NumberFormatException if the stored value is null or not numeric.
        return Integer.parseInt(getFieldValueInRow(tableName, ScanAdapter.PERS_NUMBER, tableRowId));
    }

    public void showWindow() {
        // Does nothing when the frame is null.
        if (null != scanFrame) {
            try {
                // An iconified frame is restored before it is shown and selected. A vetoed setIcon
                // or setSelected is only logged.
                if (scanFrame.isIcon()) {
                    scanFrame.setIcon(false);
                }
                scanFrame.show();
                scanFrame.setSelected(true);
            } catch (PropertyVetoException e) {
                LOG.error("ScanAdapter:showWindow - UIInternalFrame.setSelected(true) vetoed");
            }
        }
    }

    public void closeWindow() {
		// JInternalFrame.dispose() will set the visible param to false
		scanFrame.dispose();
	}

    public String getWindowName() {
        return scanFrame.getTitle();
    }

	public PnmFieldsListener getPnmFieldsListener() {
		return nonTableFieldsManager.getPnmFieldsListener();
	}

	@Override
	public PnmTablesListener getPnmTablesListener() {
		return super.getPnmTablesListener();
	}

	public boolean hasCustomReport() {
		return false;
	}

	public void printCustomReport(FileWriter reportFileWriter) {
		//TODO - not implemented
	}

    public JInternalFrame getJInternalFrame() {
        return scanFrame;
    }

    /**
     * The write hooks do no work: applyChanges is empty, and validateOnWrite and
     * runPreWriteProcessing accept every write.
     */
    public void applyChanges() {
    }

    public Object getWindowId() {
        // Always null, and showWarningMsgBox passes this value on as the window id.
        return null;
    }

    public void setWindowId(Object winId) {
    }

    public boolean validateOnWrite(Object[] notificationData) {
        return true;
    }

    public boolean runPreWriteProcessing(boolean allowFlaggedFields) {
        return true;
    }

    public void showWarningMsgBox(String msg) {
        NewGuiUtilities.showWarningMsgBox(msg, getWindowId());
    }

    @Override
    public void handleScreensReady() {
		// Notification is switched on first, so field changes made by the startup dependencies
		// below are forwarded to scanMgr.
		eventsHandler.setNotifyOfFieldChanges(true);
        // The platform and receiver scanning values are read before any dependencies run. The
        // before-GUI dependencies run ahead of launchGui, and the after-GUI ones run only once the
        // frame is built.
        scanMgr.getHardwarePlatformValue();
        scanMgr.getReceiverScanningValue();
        scanMgr.runStartupDependencies_BeforeGUI();
        scanFrame.launchGui();
        scanMgr.runStartupDependencies_AfterGUI();
    }
    
	/**
	 * Receives value-change events from both the table manager and the non-table manager and hands
	 * them to scanMgr; add and remove events are ignored.
	 */
	private class DataEventsHandler implements NewGuiDataEventsListener {
		private boolean allFieldsAdded = false;
		private boolean allTablesAdded = false;
		private boolean notifyOfFieldChanges = false;

		public void setNotifyOfFieldChanges(boolean notify) {
			this.notifyOfFieldChanges = notify;
		}

		public void fieldAdded(String fieldName) {}

		public void tableAdded(String tableName) {}

		public void dynamicTableRowAdded(String tableName, String newRowName) {}

		public void dynamicTableRowRemoved(String tableName, String removedRowName) {}

		@Override
		public boolean isFieldChangeNotificationOn() {
			// False until handleScreensReady calls setNotifyOfFieldChanges(true).
			return notifyOfFieldChanges;
		}

		public void nontableFieldValueSet(String changedFieldName, String changedFieldValue, boolean isError, boolean isWindowPopulate, boolean sendToBase, String baseValue) {
			// Non-table changes have no channel, so PARAM_NOT_APPL (-2) is passed.
			scanMgr.handleFieldValueChanged(changedFieldName, changedFieldValue, PARAM_NOT_APPL, isError, isWindowPopulate);
		}

		public void tableFieldValueSet(String changedFieldName, String tableName, int rowIdx, String changedFieldValue, boolean isError, boolean isWindowPopulate, boolean sendToBase, String baseValue) {
			// Only config scan table changes are forwarded, with the row's personality number as
			// the channel; a row whose PERS_NUMBER is "4" reaches scanMgr as channel 4. Changes in
			// other tables are dropped, and a non-numeric personality value makes parseInt throw.
			if(tableName != null && tableName.equals(TABLE_NAME_CONFIG_SCAN)){
				String fieldVal = getFieldValueInRow(tableName, PERS_NUMBER, rowIdx);
				scanMgr.handleFieldValueChanged(changedFieldName, changedFieldValue, Integer.parseInt(fieldVal), isError, isWindowPopulate);
			}
		}

	}
}

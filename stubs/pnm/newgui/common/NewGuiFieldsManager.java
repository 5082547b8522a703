// Stand-in for the host application's field manager: holds a window's non-table fields as the host hands them over.
package pnm.newgui.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pnm.config.configwindow.XField;

public class NewGuiFieldsManager {

	private final NewGuiDataEventsListener eventsListener;
	private final Map<String, ManagedValue> fields = new LinkedHashMap<>();

	private final PnmFieldsListener pnmFieldsListener = new PnmFieldsListener() {
		@Override
		public void pnmFieldAdded(String tableName, String fieldName, XField fieldInfo) {
			fields.put(fieldName, new ManagedValue(fieldInfo.get_current_value()));
			eventsListener.fieldAdded(fieldName);
		}

		@Override
		public void pnmFieldValueSet(String fieldName, String value, boolean initialization, boolean defaultTables,
				boolean tableAssociated, String tableName) {
			ManagedValue field = fields.get(fieldName);
			if (null != field) {
				field.setValue(value);
				notifyChange(fieldName, value, initialization);
			}
		}
	};

	public NewGuiFieldsManager(NewGuiDataEventsListener eventsListener) {
		this.eventsListener = eventsListener;
	}

	public PnmFieldsListener getPnmFieldsListener() {
		return pnmFieldsListener;
	}

	public Set<String> getFields() {
		return fields.keySet();
	}

	public String getFieldValue(String fieldName) {
		ManagedValue field = fields.get(fieldName);
		return null == field ? null : field.getValue();
	}

	public void setFieldValue(String fieldName, String value, boolean fireEvent) {
		fields.get(fieldName).setValue(value);
		if (fireEvent) {
			notifyChange(fieldName, value, false);
		}
	}

	public void setFieldValueNoProcessing(String fieldName, String value) {
		fields.get(fieldName).setValue(value);
	}

	public void setFieldEnumValues(String fieldName, List<String> enumStrings, List<Integer> enumUnks,
			int contextTableNum) {
		fields.get(fieldName).setEnumStrings(enumStrings);
	}

	public void setFieldEnumId(String fieldName, int enumId, boolean forceChange, boolean isError) {
		ManagedValue field = fields.get(fieldName);
		field.setEnumId(enumId);
		if (forceChange) {
			notifyChange(fieldName, field.getValue(), false);
		}
	}

	public void setFieldEnabledState(String fieldName, boolean isEnabled) {
		fields.get(fieldName).setEnabled(isEnabled);
	}

	/** A control bound to the field: a user edit is stored and reported. */
	public Object createNewGuiManagedDefaultControl(String fieldName) {
		return fields.get(fieldName).createControl(fieldName, text -> setFieldValue(fieldName, text, true));
	}

	private void notifyChange(String fieldName, String value, boolean populate) {
		if (eventsListener.isFieldChangeNotificationOn()) {
			eventsListener.nontableFieldValueSet(fieldName, value, false, populate, false, null);
		}
	}
}

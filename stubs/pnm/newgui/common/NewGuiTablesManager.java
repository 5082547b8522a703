// Stand-in for the host application's table manager: holds a window's tables as the host hands them over.
package pnm.newgui.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewGuiTablesManager {

	private NewGuiDataEventsListener eventsListener;
	private final Map<String, TableInfo> tables = new LinkedHashMap<>();

	private final PnmTablesListener pnmTablesListener = new PnmTablesListener() {
		@Override
		public void pnmTableAdded(String tableName, List<String> fieldNames, int rows) {
			tables.put(tableName, new TableInfo(fieldNames, rows));
			if (null != eventsListener) {
				eventsListener.tableAdded(tableName);
			}
		}

		@Override
		public void pnmTableFieldValueSet(String tableName, String fieldName, int rowIdx, String value,
				boolean initialization) {
			ManagedValue cell = getCell(tableName, fieldName, rowIdx);
			if (null != cell) {
				cell.setValue(value);
				notifyChange(tableName, fieldName, rowIdx, value, initialization);
			}
		}
	};

	public NewGuiTablesManager(NewGuiDataEventsListener eventsListener) {
		this.eventsListener = eventsListener;
	}

	public void setEventsListener(NewGuiDataEventsListener eventsListener) {
		this.eventsListener = eventsListener;
	}

	public PnmTablesListener getPnmTablesListener() {
		return pnmTablesListener;
	}

	/** The table, or null when the host handed over no such table. */
	public TableInfo getTableInfo(String tableName) {
		return tables.get(tableName);
	}

	/** The table holding that field, or null. */
	public String getTableContainingFieldName(String fieldName) {
		for (Map.Entry<String, TableInfo> table : tables.entrySet()) {
			if (table.getValue().getFieldNames().contains(fieldName)) {
				return table.getKey();
			}
		}
		return null;
	}

	/** The cell's value, or null when there is no such cell. */
	public String getFieldValueInRow(String tableName, String fieldName, int rowIdx) {
		ManagedValue cell = getCell(tableName, fieldName, rowIdx);
		return null == cell ? null : cell.getValue();
	}

	/** The first row whose field holds the value, or -1. */
	public int getFirstRowIdxMatchingFieldValue(String tableName, String fieldName, String value) {
		TableInfo table = tables.get(tableName);
		if (null != table) {
			for (int rowIdx = 0; rowIdx < table.getNumberOfRows(); rowIdx++) {
				ManagedValue cell = table.getCell(fieldName, rowIdx);
				if (null != cell && null != value && value.equals(cell.getValue())) {
					return rowIdx;
				}
			}
		}
		return -1;
	}

	public void setFieldValueInRow(String tableName, String fieldName, int rowIdx, String value, boolean fireEvent) {
		ManagedValue cell = getCell(tableName, fieldName, rowIdx);
		if (null != cell) {
			cell.setValue(value);
			if (fireEvent) {
				notifyChange(tableName, fieldName, rowIdx, value, false);
			}
		}
	}

	/** A control bound to the cell: a user edit is stored in the cell and reported. */
	public Object getControlForTableCell(String tableName, int rowIdx, String fieldName, boolean autoLabel) {
		ManagedValue cell = getCell(tableName, fieldName, rowIdx);
		return null == cell ? null
				: cell.createControl(fieldName, text -> setFieldValueInRow(tableName, fieldName, rowIdx, text, true));
	}

	public void setCellEnumId(String tableName, String fieldName, int rowIdx, int enumId, boolean forceChange,
			boolean isError) {
		ManagedValue cell = getCell(tableName, fieldName, rowIdx);
		if (null != cell) {
			cell.setEnumId(enumId);
			if (forceChange) {
				notifyChange(tableName, fieldName, rowIdx, cell.getValue(), false);
			}
		}
	}

	public void setCellEnabledStatus(String tableName, int rowIdx, String fieldName, boolean isEnabled) {
		ManagedValue cell = getCell(tableName, fieldName, rowIdx);
		if (null != cell) {
			cell.setEnabled(isEnabled);
		}
	}

	private ManagedValue getCell(String tableName, String fieldName, int rowIdx) {
		TableInfo table = tables.get(tableName);
		return null == table ? null : table.getCell(fieldName, rowIdx);
	}

	private void notifyChange(String tableName, String fieldName, int rowIdx, String value, boolean populate) {
		if (null != eventsListener && eventsListener.isFieldChangeNotificationOn()) {
			eventsListener.tableFieldValueSet(fieldName, tableName, rowIdx, value, false, populate, false, null);
		}
	}

	/** A table's field names and rows of values. */
	public static class TableInfo {
		private final List<String> fieldNames;
		private final List<Map<String, ManagedValue>> rows = new ArrayList<>();

		TableInfo(List<String> fieldNames, int rowCount) {
			this.fieldNames = new ArrayList<>(fieldNames);
			for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
				Map<String, ManagedValue> row = new LinkedHashMap<>();
				fieldNames.forEach(name -> row.put(name, new ManagedValue("")));
				rows.add(row);
			}
		}

		public int getNumberOfRows() {
			return rows.size();
		}

		public List<String> getFieldNames() {
			return new ArrayList<>(fieldNames);
		}

		ManagedValue getCell(String fieldName, int rowIdx) {
			return (0 <= rowIdx && rowIdx < rows.size()) ? rows.get(rowIdx).get(fieldName) : null;
		}
	}
}

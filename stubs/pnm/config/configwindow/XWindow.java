// Stand-in for the host application's configuration window: its fields and tables as the host loads them.
package pnm.config.configwindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XWindow {

	private final String name;
	private final Map<String, XField> fields = new LinkedHashMap<>();
	private final Map<String, Table> tables = new LinkedHashMap<>();

	public XWindow(String name) {
		this.name = name;
	}

	public String get_window_name() {
		return name;
	}

	/** The host identifies a window by its name. */
	public Object get_window_id() {
		return name;
	}

	public XField getField(String fieldName) {
		return fields.get(fieldName);
	}

	public Collection<XField> getFields() {
		return fields.values();
	}

	public void addField(XField field) {
		fields.put(field.getName(), field);
	}

	public Collection<Table> getTables() {
		return tables.values();
	}

	public Table addTable(String tableName, int rows) {
		Table table = new Table(tableName, rows);
		tables.put(tableName, table);
		return table;
	}

	public Table getTable(String tableName) {
		return tables.get(tableName);
	}

	/** A table's columns with their defaults; "#" stands for the row number counted from 1. */
	public static class Table {
		private final String name;
		private final int rows;
		private final Map<String, String> defaults = new LinkedHashMap<>();

		Table(String name, int rows) {
			this.name = name;
			this.rows = rows;
		}

		public String getName() {
			return name;
		}

		public int getRows() {
			return rows;
		}

		public void addColumn(String fieldName, String defaultValue) {
			defaults.put(fieldName, defaultValue);
		}

		public List<String> getColumns() {
			return new ArrayList<>(defaults.keySet());
		}

		public String getDefault(String fieldName, int rowIdx) {
			String value = defaults.get(fieldName);
			return "#".equals(value) ? String.valueOf(rowIdx + 1) : value;
		}
	}
}

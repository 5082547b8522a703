// Part of the host stand-in: the Fields window, a table of every loaded field, refreshed after each change the host
// passes on; an edited value goes through the host as an edit of that field.
package pnm.host;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;

class FieldsFrame extends JInternalFrame {

	private static final String[] COLUMNS = { "Window", "Field", "Value" };

	FieldsFrame(Host host) {
		super("Fields", true, false, true, true);
		List<XField> fields = new ArrayList<>();
		for (XWindow window : host.getWindows()) {
			fields.addAll(window.getFields());
		}
		AbstractTableModel model = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return fields.size();
			}

			@Override
			public int getColumnCount() {
				return COLUMNS.length;
			}

			@Override
			public String getColumnName(int column) {
				return COLUMNS[column];
			}

			@Override
			public Object getValueAt(int row, int column) {
				XField field = fields.get(row);
				switch (column) {
					case 0:
						return field.getWindow().get_window_name();
					case 1:
						return field.getName();
					default:
						return field.get_current_value();
				}
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return 2 == column;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				XField field = fields.get(row);
				host.edit(field.getWindow().get_window_name(), field.getName(), String.valueOf(value).trim());
			}
		};
		host.setFieldsChanged(model::fireTableDataChanged);
		setContentPane(new JScrollPane(new JTable(model)));
		setSize(460, 520);
	}
}

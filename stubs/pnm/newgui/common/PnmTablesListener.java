// Stand-in for the host application's interface through which a window receives its tables.
package pnm.newgui.common;

import java.util.List;

public interface PnmTablesListener {

	void pnmTableAdded(String tableName, List<String> fieldNames, int rows);

	void pnmTableFieldValueSet(String tableName, String fieldName, int rowIdx, String value, boolean initialization);
}

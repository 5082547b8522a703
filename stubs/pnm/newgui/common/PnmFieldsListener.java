// Stand-in for the host application's interface through which a window receives its non-table fields.
package pnm.newgui.common;

import pnm.config.configwindow.XField;

public interface PnmFieldsListener {

	void pnmFieldAdded(String tableName, String fieldName, XField fieldInfo);

	void pnmFieldValueSet(String fieldName, String value, boolean initialization, boolean defaultTables,
			boolean tableAssociated, String tableName);
}

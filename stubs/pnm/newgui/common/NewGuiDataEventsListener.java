// Stand-in for the host application's interface that tells a window of changes in its managed data.
package pnm.newgui.common;

public interface NewGuiDataEventsListener {

	void fieldAdded(String fieldName);

	void tableAdded(String tableName);

	boolean isFieldChangeNotificationOn();

	void nontableFieldValueSet(String name, String value, boolean isError, boolean isWindowPopulate,
			boolean sendToBase, String baseValue);

	void tableFieldValueSet(String name, String tableName, int rowIdx, String value, boolean isError,
			boolean isWindowPopulate, boolean sendToBase, String baseValue);
}

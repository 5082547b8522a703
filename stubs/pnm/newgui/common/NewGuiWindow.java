// Stand-in for the host application's interface of a plug-in window: the calls the host makes.
package pnm.newgui.common;

import java.io.FileWriter;

import javax.swing.JInternalFrame;

public interface NewGuiWindow {

	void handleScreensReady();

	void showWindow();

	void closeWindow();

	String getWindowName();

	PnmFieldsListener getPnmFieldsListener();

	PnmTablesListener getPnmTablesListener();

	boolean hasCustomReport();

	void printCustomReport(FileWriter writer);

	JInternalFrame getJInternalFrame();

	void applyChanges();

	Object getWindowId();

	void setWindowId(Object windowId);

	boolean validateOnWrite(Object[] writeArguments);

	boolean runPreWriteProcessing(boolean validationFlag);
}

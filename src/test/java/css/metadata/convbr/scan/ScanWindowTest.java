/*
 * Checks the scan window opened through Host. A channel chooser selects which channel's row is
 * visible, and edits in a row land on the adapter field for that channel. The receiver scanning
 * field enables or disables the scan list member fields of every row. Components are found by name
 * with a depth-first search; member and personality fields are named by a prefix plus the
 * zero-based row index.
 */
package css.metadata.convbr.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.metadata.convbr.scan.adapter.ScanAdapter;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import pnm.host.Host;

/** The scan window as the start program opens it. */
class ScanWindowTest {

	private static final String MEMBER = "convBRScanListMember";
	private static final String RECEIVER_SCANNING = "convBRReceiverScanning";

	/**
	 * Returns the first component with the name in depth-first order without checking its type;
	 * callers cast the result.
	 */
	private static Component find(Container root, String name) {
		for (Component child : root.getComponents()) {
			Component found = name.equals(child.getName()) ? child
					: child instanceof Container ? find((Container) child, name) : null;
			if (null != found) {
				return found;
			}
		}
		return null;
	}

	private static JTextField control(ScanAdapter adapter, String name) {
		return (JTextField) find(adapter.getJInternalFrame(), name);
	}

	private static void type(JTextField field, String text) {
		field.setText(text);
		field.postActionEvent();
	}

	private static void assertMembersEditable(ScanAdapter adapter, boolean editable) {
		// Only the member field follows receiver scanning; the PERS_NUMBER field must stay enabled
		// in every row.
		for (int channelIdx = 0; channelIdx < ScanAdapter.SCAN_CONFIG_TABLE_ROWS; channelIdx++) {
			assertEquals(editable, control(adapter, MEMBER + channelIdx).isEnabled(), "channel " + (channelIdx + 1));
			assertTrue(control(adapter, ScanAdapter.PERS_NUMBER + channelIdx).isEnabled());
		}
	}

	@Test
	void channelChooserShowsTheChannelsRowAndEditsReachIt() {
		ScanAdapter adapter = new Host().openScanWindow();
		Host.settle();
		JComboBox<?> chooser = (JComboBox<?>) find(adapter.getJInternalFrame(), "scanChannelChooser");
		assertEquals(16, chooser.getItemCount());

		// Selecting item 3 shows row index 2 and hides row 0, and that row's personality field
		// reads 3.
		chooser.setSelectedItem(3);
		JTextField member = control(adapter, MEMBER + 2);
		assertTrue(member.getParent().isVisible());
		assertFalse(control(adapter, MEMBER + 0).getParent().isVisible());
		assertEquals("3", control(adapter, ScanAdapter.PERS_NUMBER + 2).getText());
		assertEquals(3, adapter.getTableNum(ScanAdapter.TABLE_NAME_CONFIG_SCAN, 2));
		assertNotNull(control(adapter, "convBRHardwarePlatform"));

		// getFieldValue takes the one-based channel, so typing in row 2 sets channel 3, and
		// channel 4 keeps its value of 2.
		type(member, "1");
		assertEquals("1", adapter.getFieldValue(MEMBER, 3));
		assertEquals("2", adapter.getFieldValue(MEMBER, 4));

		// an edit of receiver scanning reaches the dependency manager
		type(control(adapter, RECEIVER_SCANNING), "2");
		// Receiver scanning is not kept per channel, so it is read with PARAM_NOT_APPL.
		assertEquals("2", adapter.getFieldValue(RECEIVER_SCANNING, ScanAdapter.PARAM_NOT_APPL));
		assertMembersEditable(adapter, false);
	}

	@Test
	void receiverScanningDisablesTheScanFieldsOfEveryChannel() {
		Host host = new Host();
		// The value is set on the field before the window opens, so the window must start with the
		// member fields disabled.
		host.field(Host.SCAN_WINDOW, RECEIVER_SCANNING).set_current_value("2");
		ScanAdapter adapter = host.openScanWindow();
		Host.settle();
		assertMembersEditable(adapter, false);

		assertTrue(host.edit(Host.SCAN_WINDOW, RECEIVER_SCANNING, "1"));
		Host.settle();
		assertMembersEditable(adapter, true);

		assertTrue(host.edit(Host.SCAN_WINDOW, RECEIVER_SCANNING, "2"));
		Host.settle();
		assertMembersEditable(adapter, false);
	}
}

/*
 * Opens the wildcard and scan windows on a new Host with no wildcard image, settles the queued
 * field deliveries, and then checks that both frames are visible and that each window received its
 * tables and field values.
 */
package pnm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.metadata.convbr.scan.adapter.ScanAdapter;
import css.metadata.convbr.wildcard.ConvBRWildCardAdapter;

import org.junit.jupiter.api.Test;

class HostTest {

	@Test
	void startProgramOpensBothWindowsWithTheirFieldsAndTables() {
		Host host = new Host();
		ConvBRWildCardAdapter wildcards = host.openWildcardWindow(null);
		ScanAdapter scan = host.openScanWindow();
		// Waits for the field deliveries that both opens queued on the Swing event queue before
		// reading either window.
		Host.settle();

		// Empty segments open one empty table, which handleScreensReady writes back as a 2048-byte image.
		assertEquals(1, wildcards.getTableCount());
		assertNotNull(wildcards.getFieldsHandler().getWildcardsBytes());
		assertTrue(wildcards.getJInternalFrame().isVisible());

		assertEquals(16, scan.getTableInfo(ScanAdapter.TABLE_NAME_CONFIG_SCAN).getNumberOfRows());
		assertEquals("16", scan.getFieldValue(ScanAdapter.PERS_NUMBER, 16));
		assertEquals("1", scan.getFieldValue("convBRReceiverScanning", ScanAdapter.PARAM_NOT_APPL));
		assertTrue(scan.getJInternalFrame().isVisible());
	}
}

/*
 * Drives the wildcard window end to end through WindowDriver, and checks labels, indicators,
 * written images, the HTML report and the comparison tree. Every test opens a fresh host and
 * window, then changes choosers or configuration fields before checking. Binary-group choices are
 * checked twice: once in the live window and once in a second window opened on the bytes the first
 * one produced, so serialization and reading back are covered together. The device type is set
 * through a static call on ConnectionInfoObject, so the write-check test resets it in a finally
 * block to keep it from reaching later tests.
 */
package css.metadata.common_br.wildcard.view;

import static css.metadata.common_br.wildcard.view.WindowDriver.find;
import static css.metadata.common_br.wildcard.view.WindowDriver.image;
import static css.metadata.common_br.wildcard.view.WindowDriver.indicator;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.cplconverter.cpl.model.TreeItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroups;
import css.metadata.common_br.wildcard.model.Command;
import css.metadata.common_br.wildcard.model.State;
import css.metadata.common_br.wildcard.model.StateSpot;
import css.metadata.common_br.wildcard.model.WildCardModel;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.AudioRoutingOperand;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.common_br.wildcard.model.state.WildcardState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pnm.host.Dialogs;
import pnm.host.Host;

class WildCardFrameTest {

	/**
	 * Fresh directory per test for the written radio image and the report; the tests check whether
	 * files exist there and read their content.
	 */
	@TempDir
	Path dir;

	/**
	 * Builds a one-state, one-action table with Input 1 in the first state spot and the given
	 * command as its action, which is what the report expects as "States and Conditions = Input
	 * 1".
	 */
	private static WildCardTable table(String description, WildcardCommand action) {
		return new WildCardTable().setDescription(description)
				.setState(State.of(WildcardState.INPUT_1), StateSpot.FIRST).setAction(Command.of(action));
	}

	@Test
	void binaryGroupsAreChosenSavedAndFollowTheSacCardAndTheMode() {
		// Expanded mode is needed here, because the last steps show that setting convBRWildcard to
		// 1 disables the group choosers.
		WindowDriver w = WindowDriver.openExpanded(null);
		JPanel inputs = w.find("inputsPage", JPanel.class);
		JPanel outputs = w.find("outputsPage", JPanel.class);
		JComboBox<?> inputGroup = find(inputs, "group.INPUT_CHANNEL", JComboBox.class);
		assertTrue(inputGroup.isEnabled());
		assertEquals("Transistor Input", find(inputs, "hw1", JLabel.class).getText());
		assertEquals("Relay", find(outputs, "hw7", JLabel.class).getText());
		assertEquals("Not grouped", find(inputs, "def5", JLabel.class).getText());

		// Input group 2 covers inputs 5 to 8 and maps them onto bits 0 to 3, so def5 reads BIT 0
		// and def8 reads BIT 3; output group 3 covers outputs 9 to 12, so def10 reads BIT 1.
		w.choose(inputs, "group.INPUT_CHANNEL", "Group 2: Inputs 5-8");
		w.choose(outputs, "group.OUTPUT_CHANNEL", "Group 3: Outputs 9-12");
		assertEquals("Group 2 - BIT 0", find(inputs, "def5", JLabel.class).getText());
		assertEquals("Group 2 - BIT 3", find(inputs, "def8", JLabel.class).getText());
		assertEquals("Group 3 - BIT 1", find(outputs, "def10", JLabel.class).getText());
		// Indicator 1 marks the chooser as changed since the window opened.
		assertEquals(1, indicator(inputs, "groupInd.INPUT_CHANNEL"));

		// The groups are serialized into the segments and read back by the next window.
		WindowDriver next = w.reopen(w.adapter.getFieldsHandler().getWildcardsBytes());
		assertEquals(BinaryGroups.INPUT_GRP_2,
				next.adapter.getSelectedBinaryGroupItemForEntity(BinaryGroupEntities.INPUT_CHANNEL).getBinaryGroupType());
		assertEquals("Group 2: Inputs 5-8",
				String.valueOf(next.find("group.INPUT_CHANNEL", JComboBox.class).getSelectedItem()));
		assertEquals("Group 3: Outputs 9-12",
				String.valueOf(next.find("group.OUTPUT_CHANNEL", JComboBox.class).getSelectedItem()));
		// In the reopened window the group is the loaded value rather than an edit, so its
		// indicator is back at 0.
		assertEquals(0, indicator(next.frame, "groupInd.OUTPUT_CHANNEL"));

		// Edits go through the host's field delivery, and Host.settle lets the window react before
		// the assertions. SAC card option 2 disables the input group chooser and shows None as the
		// hardware label; option 1 enables it again.
		w.host.edit("convbr_hardware", "convBRSacCardOption", "2");
		Host.settle();
		assertFalse(inputGroup.isEnabled());
		assertEquals("None", find(inputs, "hw1", JLabel.class).getText());
		w.host.edit("convbr_hardware", "convBRSacCardOption", "1");
		Host.settle();
		assertTrue(inputGroup.isEnabled());
		// Dropping the mode to 1 disables both the input and the output group choosers.
		w.host.edit("convbr_wildcards", "convBRWildcard", "1");
		Host.settle();
		assertFalse(inputGroup.isEnabled());
		assertFalse(find(outputs, "group.OUTPUT_CHANNEL", JComboBox.class).isEnabled());
	}

	@Test
	void writeCheckRefusesWidebandAuxTxOnGen1AndApplyClearsIndicators() throws Exception {
		WindowDriver w = WindowDriver.openExpanded(null);
		// shown() returns the panel of the table the tab currently displays, which is table 1 in
		// this new window.
		WildcardTablePanel panel = w.shown();
		w.choose(panel, "action0", "WB + AUXTX to TX ON");
		w.choose(panel, "inaction0", "Reset");
		assertEquals(1, indicator(panel, "action0Ind"));
		File radio = dir.resolve("radio.bin").toFile();
		// With the device type set to Gen 1, the wideband AUXTX action is refused. The write
		// returns null and creates no file, a message names table 1, and the action indicator
		// moves to 2 while the inaction chooser stays at 1.
		ConnectionInfoObject.setDeviceType("convbr_gen1");
		try {
			assertNull(w.host.write(w.adapter, radio));
			assertFalse(radio.exists());
			assertTrue(Dialogs.messages().stream()
					.anyMatch(m -> m.contains("WildCard Table 1: Actions Command unsupported for XCVR Gen 1 device.")));
			assertEquals(2, indicator(panel, "action0Ind"));
			assertEquals(1, indicator(panel, "inaction0Ind"));
			// validateOnWrite with a save argument still returns true under the Gen 1 type; only
			// the write and isWriteOk refuse.
			assertTrue(w.adapter.validateOnWrite(new Object[] { "save" }));
			// a table that has no panel yet is reported too
			((WildCardModel<?>) w.adapter.getModel()).addTable(new WildCardTable()
					.setAction(Command.of(WildcardCommand.AUDIO_ROUTING).setOperand(AudioRoutingOperand.WB_AUXTX_TX_OFF)));
			// A second table added straight to the model, with no panel built for it, still fails
			// isWriteOk and is named as table 2 in the messages.
			assertFalse(w.adapter.isWriteOk(true));
			assertTrue(Dialogs.messages().stream()
					.anyMatch(m -> m.contains("WildCard Table 2: Actions Command unsupported for XCVR Gen 1 device.")));
		} finally {
			ConnectionInfoObject.setDeviceType(null);
		}
		// With the type cleared, the same write returns a 2048-byte image and resets both
		// indicators to 0.
		assertEquals(2048, w.host.write(w.adapter, radio).length);
		assertEquals(0, indicator(panel, "action0Ind"));
		assertEquals(0, indicator(panel, "inaction0Ind"));
	}

	@Test
	void reportWritesInputsOutputsAndTables() throws Exception {
		// The window opens on an image holding one RX INHIBIT table described as Reported.
		WindowDriver w = WindowDriver.openExpanded(image(table("Reported", WildcardCommand.RX_INHIBIT)));
		w.choose(w.find("inputsPage", JPanel.class), "group.INPUT_CHANNEL", "Group 1: Inputs 1-4");
		File html = dir.resolve("report.html").toFile();
		w.host.report(w.adapter, html);

		String report = Files.readString(html.toPath());
		// The fragments must appear in this order, because each search starts where the previous
		// match began, so reordering the report sections fails the test. Aux input 2 reads Group 1
		// - BIT 1 because group 1 covers inputs 1 to 4.
		List<String> inOrder = List.of("<h2>Wildcards</h2>", "TAB NAME = Inputs", "<p>Channel Select = Group 1: Inputs 1-4</p>",
				"<p>Aux input 2 (Transistor Input) = Group 1 - BIT 1</p>", "<p>Aux input 12 (Optocoupler) = Not grouped</p>",
				"TAB NAME = Outputs", "<p>Channel Indication = No Group</p>", "<p>Aux output 7 (Relay) = Not grouped</p>",
				"TAB NAME = Tables", "<B>Table 1 of 1</B>", "Description = Reported", "States and Conditions = Input 1",
				"Actions = <br /> &nbsp &nbspRX INHIBIT");
		int from = 0;
		for (String part : inOrder) {
			int at = report.indexOf(part, from);
			assertTrue(at >= 0, part);
			from = at;
		}
	}

	@Test
	void treeHasATabItemPerTabAndComparesTwoRadios() throws Exception {
		// The two images differ only in the action of table 2, RESET against TX_INHIBIT.
		byte[] first = image(table("Same", WildcardCommand.RX_INHIBIT), table("Other", WildcardCommand.RESET));
		byte[] changed = image(table("Same", WildcardCommand.RX_INHIBIT), table("Other", WildcardCommand.TX_INHIBIT));
		WindowDriver w = WindowDriver.open(first);
		// Two translations of the same bytes must compare as the same, while the translation of
		// the changed image must not.
		TreeItem one = w.host.translateWildcards(first);
		TreeItem two = w.host.translateWildcards(first);
		TreeItem three = w.host.translateWildcards(changed);

		Map<String, ? extends TreeItem> tabs = one.getChildItems();
		// The tree must list its tabs in the order tables, inputs, outputs, as given by the key
		// order of the child map.
		assertEquals(List.of("wildcardTables", "wildcardInputs", "wildcardOutputs"), List.copyOf(tabs.keySet()));
		assertEquals("Tables", tabs.get("wildcardTables").getLabel());
		TreeItem table2 = tabs.get("wildcardTables").getChildItems().get("table2");
		assertEquals("Other", table2.getChildItems().get("description").getValue());
		// The first action of table 2 is keyed actions1 and holds the display text Reset.
		assertEquals("Reset", table2.getChildItems().get("actions").getChildItems().get("actions1").getValue());
		assertEquals("No Group", tabs.get("wildcardInputs").getChildItems().get("INPUT_CHANNEL").getValue());

		assertTrue(one.isTheSameAs(two));
		assertFalse(one.isTheSameAs(three));
	}
}

/*
 * Drives the Swing tables tab through WindowDriver and checks what the user sees against the
 * wildcard model and the bytes it writes. The tests walk the table chooser with its previous and
 * next buttons, and edit states, conditions, actions and the description, reading the result back
 * from the written segments along with its change indicators. They also check refused values and
 * commands, creating and deleting tables within the 2048-byte space, loading the default tables,
 * and importing tables from an S-record codeplug file through a replaced file chooser.
 * Confirmation answers are set and dialog messages read through Dialogs.
 */
package css.metadata.common_br.wildcard.view;

import static css.metadata.common_br.wildcard.view.WindowDriver.image;
import static css.metadata.common_br.wildcard.view.WindowDriver.indicator;
import static css.metadata.common_br.wildcard.view.WindowDriver.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.metadata.common_br.wildcard.field.ComparatorType;
import css.metadata.common_br.wildcard.model.Command;
import css.metadata.common_br.wildcard.model.ConditionSpot;
import css.metadata.common_br.wildcard.model.ConditionType;
import css.metadata.common_br.wildcard.model.State;
import css.metadata.common_br.wildcard.model.StateSpot;
import css.metadata.common_br.wildcard.model.WildCardModel;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.StopTimerOperand;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.common_br.wildcard.model.state.WildcardState;
import css.metadata.convbr.wildcard.storage.ConvBRTableStorage;
import css.metadata.convbr.wildcard.view.ConvBRTablesTab;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pnm.host.Dialogs;

class TablesTabTest {

	@TempDir
	Path dir;

	/**
	 * Builds a table with a description, a first state and one action, enough to tell tables apart
	 * by what the tab shows.
	 */
	private static WildCardTable table(String description, WildcardState state, WildcardCommand action) {
		return new WildCardTable().setDescription(description).setState(State.of(state), StateSpot.FIRST)
				.setAction(Command.of(action));
	}

	/**
	 * Collects descriptions in model order, so a whole table list can be compared at once.
	 */
	private static List<String> descriptions(WildCardModel<?> model) {
		List<String> result = new ArrayList<>();
		for (int idx = 0; idx < model.getTablesCount(); idx++) {
			result.add(model.getTable(idx).getDescription());
		}
		return result;
	}

	@Test
	void chooserPreviousNextAndTotalFollowTheModel() throws IOException {
		// Three tables, so the first and the last position each disable one of the two step
		// buttons.
		WindowDriver w = WindowDriver.open(image(table("One", WildcardState.INPUT_1, WildcardCommand.RX_INHIBIT),
				table("Two", WildcardState.INPUT_2, WildcardCommand.TX_INHIBIT),
				table("Three", WildcardState.INPUT_3, WildcardCommand.RESET)));
		JComboBox<?> chooser = w.find("tablesCombo", JComboBox.class);

		assertEquals("of 3", w.find("totalTablesLabel", JLabel.class).getText());
		assertEquals(3, chooser.getItemCount());
		assertEquals("One", text(w.shown(), "description"));
		assertEquals("Input 1", String.valueOf(WindowDriver.find(w.shown(), "state0", JComboBox.class).getSelectedItem()));
		assertFalse(w.find("prevButton", JButton.class).isEnabled());

		// Next and the chooser both move the shown table and keep each other in step; selecting
		// index 2 through the combo shows Three and, as it is the last table, disables next.
		w.click("nextButton");
		assertEquals("Two", text(w.shown(), "description"));
		assertEquals(1, chooser.getSelectedIndex());
		w.run(() -> chooser.setSelectedIndex(2));
		assertEquals("Three", text(w.shown(), "description"));
		assertFalse(w.find("nextButton", JButton.class).isEnabled());
		w.click("prevButton");
		assertEquals("Two", text(w.shown(), "description"));
	}

	@Test
	void editsRewriteTheSegmentsAndShowChangeIndicators() {
		// Expanded mode without an image starts from one empty table, and every edit below goes to
		// its panel.
		WindowDriver w = WindowDriver.openExpanded(null);
		WildcardTablePanel panel = w.shown();

		w.choose(panel, "state0", "TRC Function Tone");
		// 18 is out of range for TRC Function Tone, so the field returns to the shown 1; the 5
		// typed next is accepted.
		w.type(panel, "state0Value", "18");
		assertEquals("1", text(panel, "state0Value"), "out of range goes back");
		w.type(panel, "state0Value", "5");
		w.choose(panel, "condition0", "OR");
		w.choose(panel, "state1", "Input 2");
		// Three actions are chosen, then the first is changed and the second blanked. Choosing the
		// empty item removes RX + AUXRX ON, so WAIT 500 moves up from slot 2 to slot 1 and slot 2
		// shows empty, as the expected table and the action2 check show.
		w.choose(panel, "action0", "Start Timer 3");
		w.choose(panel, "action1", "RX + AUXRX ON");
		w.choose(panel, "action2", "WAIT (1..1000 msec)");
		w.type(panel, "action2Value", "500");
		w.choose(panel, "action0", "Abort Timer 2");
		w.choose(panel, "action1", "");
		w.choose(panel, "inaction0", "Reset");
		// The 18 typed characters are cut to the 14 the description keeps.
		w.type(panel, "description", "Edited description");

		assertEquals("Edited descrip", text(panel, "description"));
		WildCardTable expected = new WildCardTable().setDescription("Edited descrip")
				.setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(5), StateSpot.FIRST)
				.setCondition(ConditionType.OR, ConditionSpot.FIRST)
				.setState(State.of(WildcardState.INPUT_2), StateSpot.SECOND)
				.setAction(Command.of(WildcardCommand.ABORT_TIMER).setOperand(StopTimerOperand.TWO))
				.setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(500))
				.setInaction(Command.of(WildcardCommand.RESET));
		// Reopening from the written bytes shows that the edits reached the segments and not only
		// the model.
		WildCardModel<?> readBack = w.reopen(w.adapter.getFieldsHandler().getWildcardsBytes()).adapter
				.getWildCardModel();
		assertEquals(List.of(expected), List.of(readBack.getTable(0)));
		// Each touched control shows an indicator of 1; action1ValueInd is set because WAIT's
		// value now sits in slot 1, while state2, never touched, stays at 0.
		for (String ind : List.of("descriptionInd", "state0Ind", "state0ValueInd", "condition0Ind", "state1Ind",
				"action0Ind", "action1Ind", "action1ValueInd", "inaction0Ind")) {
			assertEquals(1, indicator(panel, ind), ind);
		}
		assertEquals(0, indicator(panel, "state2Ind"));
		assertEquals("", String.valueOf(WindowDriver.find(panel, "action2", JComboBox.class).getSelectedItem()));
	}

	@Test
	void refusedValuesAndCommandsLeaveTableAndControlsAsTheyWere() throws IOException {
		// fullTables fills the space to a few bytes below 2048, so an added command cannot fit.
		WindowDriver w = WindowDriver.openExpanded(image(WindowDriver.fullTables().toArray(new WildCardTable[0])));
		WildcardTablePanel panel = w.shown();
		WildCardTable table = w.adapter.getWildCardModel().getTable(0);

		// Hexadecimal values: typed and shown in hex, checked against the range 0..FFF.
		w.choose(panel, "state0", "RX NAC");
		w.type(panel, "state0Value", "0x2a5");
		assertEquals(0x2A5, table.getState(StateSpot.FIRST).getValue());
		assertEquals("2A5", text(panel, "state0Value"));
		// As hex, 1000 is 0x1000, past FFF; xyz is not hex, and an empty text is refused as well.
		// Each of them leaves 2A5 in the field.
		for (String refused : List.of("1000", "xyz", "")) {
			w.type(panel, "state0Value", refused);
			assertEquals("2A5", text(panel, "state0Value"));
		}
		// Typing into the value field of a command that takes no value changes nothing, and the
		// field stays disabled.
		w.type(panel, "action0Value", "7");
		assertFalse(WindowDriver.find(panel, "action0Value", JTextField.class).isEnabled(), "RESET takes no value");

		// A command that would pass 2048 bytes is refused and the chooser goes back.
		int actions = table.getActions().size();
		// actions is the index of the first empty action slot, where a new command would be
		// appended.
		w.choose(panel, "action" + actions, "WAIT (1..1000 msec)");
		assertTrue(Dialogs.messages().contains("Cannot update command. Maximum Wildcard space would be exceeded."));
		assertEquals(actions, table.getActions().size());
		assertEquals("", String.valueOf(WindowDriver.find(panel, "action" + actions, JComboBox.class).getSelectedItem()));
	}

	@Test
	void createAndDeleteTablesAndRefuseACreatePastTheSpace() throws IOException {
		// A window without an image has one table; create adds a second and selects it at index 1.
		WindowDriver w = WindowDriver.open(null);
		w.click("createButton");
		assertEquals(2, w.adapter.getTableCount());
		assertEquals("of 2", w.find("totalTablesLabel", JLabel.class).getText());
		assertEquals(1, w.find("tablesCombo", JComboBox.class).getSelectedIndex());

		// answerYesNo sets the answer to the next confirmation: No keeps both tables and Yes
		// deletes one.
		Dialogs.answerYesNo(false);
		w.click("deleteButton");
		assertEquals(2, w.adapter.getTableCount());
		Dialogs.answerYesNo(true);
		w.click("deleteButton");
		assertEquals(1, w.adapter.getTableCount());
		assertFalse(w.find("deleteButton", JButton.class).isEnabled(), "the last table stays");

		// Tables filled with commands up to a few bytes below 2048: an empty table no longer fits.
		List<WildCardTable> tables = WindowDriver.fullTables();
		// The near-full image accepts no create: the count and the label keep the fullTables size,
		// and the space message is raised.
		WindowDriver full = WindowDriver.open(image(tables.toArray(new WildCardTable[0])));
		full.click("createButton");
		assertEquals(tables.size(), full.adapter.getTableCount());
		assertEquals("of " + tables.size(), full.find("totalTablesLabel", JLabel.class).getText());
		assertTrue(Dialogs.messages().contains("Cannot add a new table. Maximum Wildcard space would be exceeded."));
	}

	@Test
	void defaultLoadsTheTablesTheFieldsChooseAfterConfirmation() throws IOException {
		// Declining the confirmation keeps the single table Mine.
		WindowDriver w = WindowDriver.open(image(table("Mine", WildcardState.INPUT_1, WildcardCommand.RESET)));
		Dialogs.answerYesNo(false);
		w.click("defaultButton");
		assertEquals(List.of("Mine"), descriptions(w.adapter.getWildCardModel()));

		Dialogs.answerYesNo(true);
		// Accepting replaces the tables with three predefined groups in this order: the defaults,
		// the simulcast-disabled tables, then the TRC tables for ComparatorType.NONE. The first
		// table shown is In-cabinet RPT.
		w.click("defaultButton");
		// Basic mode, simulcast disabled, an analog station without DFSI and comparator NONE (field defaults).
		ConvBRTableStorage storage = new ConvBRTableStorage();
		List<WildCardTable> expected = new ArrayList<>(storage.createDefaultTables());
		expected.addAll(storage.createSimulcastDisabledTables());
		expected.addAll(storage.createTrcTablesFor(ComparatorType.NONE));
		WildCardModel<?> model = w.adapter.getWildCardModel();
		List<WildCardTable> actual = new ArrayList<>();
		for (int idx = 0; idx < model.getTablesCount(); idx++) {
			actual.add(model.getTable(idx));
		}
		assertEquals(expected, actual);
		assertEquals("of " + expected.size(), w.find("totalTablesLabel", JLabel.class).getText());
		assertEquals("In-cabinet RPT", text(w.shown(), "description"));
	}

	@Test
	void importTakesTheChosenCodeplugAfterConfirmation() throws Exception {
		// The wildcards section is the serialized bytes of a two-table model.
		byte[] wildcards = WindowDriver.model(table("First", WildcardState.INPUT_4, WildcardCommand.RX_INHIBIT),
				table("Second", WildcardState.INPUT_5, WildcardCommand.TX_INHIBIT)).serialize();
		// The codeplug holds an S0 header, 200 zero bytes in S1 records, the marker comment line,
		// the wildcard bytes in S1 records and an S8 end record; only the two tables come back, so
		// the bytes before the marker are not read as tables.
		StringBuilder cp = new StringBuilder("S0030000FC\n");
		appendRecords(cp, new byte[200]);
		cp.append("// WILDCARD VERSION 01 00\n");
		appendRecords(cp, wildcards);
		cp.append("S804000000FB\n");
		File codeplug = dir.resolve("radio.cp").toFile();
		Files.writeString(codeplug.toPath(), cp);

		WindowDriver w = WindowDriver.open(null);
		ConvBRTablesTab tab = (ConvBRTablesTab) w.frame.getWildCardTablesTab();
		// fileChooser is private, so reflection swaps in a chooser that selects the codeplug file
		// and returns APPROVE_OPTION without showing a dialog.
		Field chooser = ConvBRTablesTab.class.getDeclaredField("fileChooser");
		chooser.setAccessible(true);
		chooser.set(tab, new JFileChooser() {
			@Override
			public int showOpenDialog(java.awt.Component parent) {
				setSelectedFile(codeplug);
				return APPROVE_OPTION;
			}
		});
		w.click("importButton");

		assertTrue(Dialogs.messages().stream().anyMatch(m -> m.contains("WinRSS codeplug")));
		// WinRSS descriptions are the 16 bytes as they are (here the type code and the text), cut to 14.
		assertEquals(List.of("DFirst", "DSecond"), descriptions(w.adapter.getWildCardModel()));
		assertEquals("of 2", w.find("totalTablesLabel", JLabel.class).getText());
		assertEquals("DFirst", text(w.shown(), "description"));
		assertEquals("Input 4", String.valueOf(WindowDriver.find(w.shown(), "state0", JComboBox.class).getSelectedItem()));
	}

	/** S1 records of 32 data bytes with their checksums. */
	private static void appendRecords(StringBuilder cp, byte[] data) {
		// Each record carries up to 32 data bytes, so the 200 leading bytes give six full records
		// and one of 8.
		for (int start = 0; start < data.length; start += 32) {
			int len = Math.min(32, data.length - start);
			// Addresses start at 0x1000 on every call, so both sections reuse the same addresses;
			// CodePlugInputStream skips address bytes and passes on only the data.
			int address = 0x1000 + start;
			// The count byte is len + 3, covering the two address bytes, the data and the
			// checksum.
			StringBuilder record = new StringBuilder(String.format("S1%02X%04X", len + 3, address));
			// The checksum is the ones' complement of the low byte of the sum of the count,
			// address and data bytes, which CodePlugInputStream checks. For the last 8 zero bytes
			// at 0x10C0, 11 + 0x10 + 0xC0 = 219 (0xDB) gives 0x24.
			int sum = len + 3 + (address >> 8) + (address & 0xFF);
			for (int idx = start; idx < start + len; idx++) {
				record.append(String.format("%02X", data[idx] & 0xFF));
				sum += data[idx] & 0xFF;
			}
			cp.append(record).append(String.format("%02X", ~sum & 0xFF)).append('\n');
		}
	}
}

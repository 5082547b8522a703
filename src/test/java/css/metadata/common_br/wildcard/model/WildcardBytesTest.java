/*
 * Checks the wildcard byte image of an expanded-mode host window in both directions. Tables and
 * binary group selections written into the 2048-byte segments must come back equal, whether
 * reopened or parsed with WildCardBytesParser. A hand-built image must open into the expected
 * model and be written back byte for byte, and broken images must fall back to one empty table
 * with a single corruption dialog. Further tests cover the 2048-byte space check on adding tables
 * and changing commands, the table byte layout from serialize, indexed action edits against the
 * reference copy, command equality and ordering, and which states count as expanded.
 */
package css.metadata.common_br.wildcard.model;

import static css.metadata.common_br.wildcard.model.WildcardImage.frame;
import static css.metadata.common_br.wildcard.model.WildcardImage.noGroups;
import static css.metadata.common_br.wildcard.model.WildcardImage.pad;
import static css.metadata.common_br.wildcard.model.WildcardImage.words;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.metadata.common_br.wildcard.adapter.IListItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroups;
import css.metadata.common_br.wildcard.model.command.AudioRoutingOperand;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.common_br.wildcard.model.state.StateModel;
import css.metadata.common_br.wildcard.model.state.WildcardState;
import css.metadata.convbr.validation.field.LimitedCommandsAndStates;
import css.metadata.convbr.validation.field.WildcardType;
import css.metadata.convbr.wildcard.ConvBRWildCardAdapter;
import css.metadata.convbr.wildcard.storage.ConvBRTableStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pnm.host.Dialogs;
import pnm.host.Host;

class WildcardBytesTest {

	/**
	 * The exact dialog text a corrupt image must raise; it is compared whole, so any change in
	 * wording has to be made here too.
	 */
	private static final String CORRUPT = "The wildcards data is corrupted.\nNo tables have been retrieved. "
			+ "Defaulting to one empty table.";
	private Host host;

	/**
	 * Code 2 of the convBRWildcard field is WildcardType.EXPANDED, so every test runs with
	 * expanded states and commands available. Clearing Dialogs first keeps messages from earlier
	 * tests out of the assertions.
	 */
	@BeforeEach
	void expandedHost() {
		Dialogs.clear();
		host = new Host();
		host.edit(Host.WILDCARDS_WINDOW, "convBRWildcard", "2");
	}

	/**
	 * Reads the window's tables in index order so they can be compared with an expected list
	 * through equals.
	 */
	private static List<WildCardTable> tables(ConvBRWildCardAdapter window) {
		List<WildCardTable> tables = new ArrayList<>();
		for (int i = 0; i < window.getTableCount(); i++) {
			tables.add(window.getWildCardModel().getTable(i));
		}
		return tables;
	}

	@Test
	void everyPredefinedTableAndTheBinaryGroupsComeBackFromTheSegments() throws Exception {
		ConvBRWildCardAdapter window = host.openWildcardWindow(null);
		BinaryGroupItem in = BinaryGroupItem.createItem(BinaryGroups.INPUT_GRP_2, BinaryGroupEntities.INPUT_CHANNEL);
		BinaryGroupItem out = BinaryGroupItem.createItem(BinaryGroups.OUTPUT_GRP_3, BinaryGroupEntities.OUTPUT_CHANNEL);
		List<WildCardTable> all = new ArrayList<>(new ConvBRTableStorage().allPredefinedTables());
		// Splits the predefined tables into consecutive runs, each as long as fits; the inner loop
		// leaves to at the first table that does not fit, and that table starts the next run.
		for (int from = 0, to; from < all.size(); from = to) {
			// as many tables as fit in 2048 bytes beside the 8-byte header and the two 26-byte group tables
			int size = 60;
			for (to = from; to < all.size() && size + all.get(to).getTableSize() <= 2048; to++) {
				size += all.get(to).getTableSize();
			}
			List<WildCardTable> part = all.subList(from, to);
			WildCardModel<?> model = window.getWildCardModel();
			model.deleteAllTables();
			part.forEach(model::addTable);
			// One input and one output group are selected so that both selections must survive the
			// round trip alongside the tables.
			window.performBinaryGroupItemUpdate(in);
			window.performBinaryGroupItemUpdate(out);
			// The model's own size count must equal the sum built here, 60 plus each table's
			// getTableSize.
			assertEquals(size, model.getLastSerializedSize());

			byte[] image = window.getFieldsHandler().getWildcardsBytes();
			ConvBRWildCardAdapter reopened = host.openWildcardWindow(image);
			assertEquals(part, tables(reopened));
			assertEquals(in, reopened.getSelectedBinaryGroupItemForEntity(BinaryGroupEntities.INPUT_CHANNEL));
			assertEquals(out, reopened.getSelectedBinaryGroupItemForEntity(BinaryGroupEntities.OUTPUT_CHANNEL));

			// The same image is parsed again by WildCardBytesParser alone into an emptied model,
			// which checks the parser apart from the window's opening path.
			reopened.getWildCardModel().deleteAllTables();
			new WildCardBytesParser(new ByteArrayInputStream(image)).parseModel(reopened.getWildCardModel());
			assertEquals(part, tables(reopened));
		}
	}

	@Test
	void openHoldsTheTablesAndGroupsOfTheImage() {
		// The first of the 16 description bytes is the table type code: 'M' reads back as
		// MAIN_TABLE_TYPE, and the zero-padded rest gives the description Gate.
		byte[] table = new byte[16];
		System.arraycopy("MGate".getBytes(StandardCharsets.US_ASCII), 0, table, 0, 5);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.writeBytes(table);
		// channel 64 goes out zero-based; RX NAC 0xABC; an empty third state
		bytes.writeBytes(words(WildcardState.CURRENT_CHANNEL.getCode(), 63, WildcardState.RX_NAC.getCode(), 0xABC, 0, 0));
		// OR, then AND before the empty state (read back as no condition)
		bytes.writeBytes(new byte[] { 1, 0 });
		// action WAIT 500 (two-byte value), then the last inaction of the last table: channel 1
		bytes.writeBytes(new byte[] { (byte) 0x88, 0x48, 0x01, (byte) 0xF4, 0x64, 0x07, 0x00 });
		// Input group table with a slot count of 12 and 12 slot words; the window reads this
		// pattern as INPUT_GRP_2, while the output table from noGroups reads as EMPTY_GRP.
		byte[] inputs = words(12, 0, 0, 0, 0, 0x480, 0x480, 0x480, 0x480, 0, 0, 0, 0);

		// frame writes the header, then input groups, output groups and tables; pad fills to 2048
		// with zeros, and the write-back check below compares all 2048 bytes, padding included.
		byte[] image = pad(frame(inputs, noGroups(), bytes.toByteArray()));
		ConvBRWildCardAdapter window = host.openWildcardWindow(image);

		WildCardTable expected = new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE)
				.setDescription("Gate")
				.setState(State.of(WildcardState.CURRENT_CHANNEL).setValue(64), StateSpot.FIRST)
				.setState(State.of(WildcardState.RX_NAC).setValue(0xABC), StateSpot.SECOND)
				.setCondition(ConditionType.OR, ConditionSpot.FIRST)
				.setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(500))
				.setInaction(Command.of(WildcardCommand.CHANNEL).setValue(1));
		assertEquals(List.of(expected), tables(window));
		assertEquals(BinaryGroups.INPUT_GRP_2,
				window.getSelectedBinaryGroupItemForEntity(BinaryGroupEntities.INPUT_CHANNEL).getBinaryGroupType());
		assertEquals(BinaryGroups.EMPTY_GRP,
				window.getSelectedBinaryGroupItemForEntity(BinaryGroupEntities.OUTPUT_CHANNEL).getBinaryGroupType());
		assertTrue(Dialogs.messages().isEmpty());
		// the window writes its model back into the segments: the same bytes
		assertArrayEquals(image, window.getFieldsHandler().getWildcardsBytes());
	}

	@Test
	void emptyOrCorruptSegmentsOpenOneEmptyTable() {
		// good is a valid frame with both group tables empty and no tables; it only serves as the
		// base the three broken images are cut from.
		byte[] good = pad(frame(noGroups(), noGroups()));
		byte[] zeroChecksum = good.clone();
		// Zeroing the checksum word makes it disagree with the 16-bit sum of the bytes after it.
		zeroChecksum[0] = zeroChecksum[1] = 0;
		byte[] shortLength = good.clone();
		// Bytes 2 to 5 hold the 32-bit length; 6 covers only the checksum and length fields,
		// against the 60 bytes frame wrote (8 header bytes plus two 26-byte group tables).
		System.arraycopy(new byte[] { 0, 0, 0, 6 }, 0, shortLength, 2, 4);
		// An input group table of a single word, slot count 0, instead of the 13 words noGroups
		// writes.
		byte[] noGroupTable = pad(frame(words(0), noGroups()));

		// Opening without an image is not an error: it gives one default table and no dialog.
		assertEquals(List.of(new WildCardTable()), tables(host.openWildcardWindow(null)));
		assertTrue(Dialogs.messages().isEmpty());
		// The log is cleared before each broken image, so each open must raise exactly one CORRUPT
		// message.
		for (byte[] image : Arrays.asList(zeroChecksum, shortLength, noGroupTable)) {
			Dialogs.clear();
			assertEquals(List.of(new WildCardTable()), tables(host.openWildcardWindow(image)));
			assertEquals(List.of(CORRUPT), Dialogs.messages());
		}
	}

	@Test
	void memoryCheckRefusesTablesAndCommandsThatPass2048Bytes() {
		ConvBRWildCardAdapter window = host.openWildcardWindow(null);
		// addTable returns a negative index once a new table would not fit; every accepted add
		// must stay silent.
		while (window.addTable() >= 0) {
			assertTrue(Dialogs.messages().isEmpty());
		}
		// 60 bytes of header and groups plus 62 empty tables of 32 bytes
		assertEquals(62, window.getTableCount());
		// 60 + 62 × 32 = 2044 leaves 4 bytes free, and a 63rd table would need 2076.
		assertEquals(2044, window.getWildCardModel().getLastSerializedSize());
		assertEquals(List.of("Cannot add a new table. Maximum Wildcard space would be exceeded."), Dialogs.messages());

		Dialogs.clear();
		List<IListItem> items = window.getAllCommandListItems(true, 0);
		// items.get(0) is taken as the empty choice; with 4 bytes free, changing it to a WAIT
		// command is allowed, but Start Timer 1 is refused with the update message.
		IListItem none = items.get(0);
		IListItem wait = items.stream().filter(i -> i.toString().startsWith("WAIT")).findFirst().get();
		IListItem timer = items.stream().filter(i -> i.toString().equals("Start Timer 1")).findFirst().get();
		assertTrue(window.isCommandChangeAllowed(none, wait));
		assertFalse(window.isCommandChangeAllowed(none, timer));
		assertEquals(List.of("Cannot update command. Maximum Wildcard space would be exceeded."), Dialogs.messages());
	}

	@Test
	void serializeMarksActionsTheLastCommandAndTheLastTable() throws Exception {
		// A 17-character description is written as the type code D plus its first 15 characters,
		// filling the 16 bytes.
		WildCardTable first = new WildCardTable().setDescription("ABCDEFGHIJKLMNOPQ");
		WildCardTable last = new WildCardTable().setAction(Command.of(WildcardCommand.RX_INHIBIT))
				.setInaction(Command.of(WildcardCommand.RX_ENABLE));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the second call passes true, marking that table as the last one.
		first.serialize(out, false);
		last.serialize(out, true);
		// The first table takes bytes 0 to 31: 16 description, 12 state and 2 condition bytes,
		// then the 2-byte NULL command. In the second table, starting at 32, bytes 62 to 65 hold
		// the RX_INHIBIT action and the RX_ENABLE inaction.
		byte[] bytes = out.toByteArray();

		assertEquals("DABCDEFGHIJKLMNO", new String(bytes, 0, 16, StandardCharsets.ISO_8859_1));
		// a table without commands ends with the NULL command
		assertArrayEquals(new byte[] { (byte) 0xC0, 0x20 }, Arrays.copyOfRange(bytes, 30, 32));
		// only the last command of the last table carries the last-table bit
		assertArrayEquals(new byte[] { (byte) 0x80, 0x2A, 0x60, 0x29 }, Arrays.copyOfRange(bytes, 62, 66));
		// getTableSize must count exactly what serialize writes, so sums of it, as in the first
		// test, match the written bytes.
		assertEquals(bytes.length, first.getTableSize() + last.getTableSize());
	}

	@Test
	void indexedSetActionReplacesAppendsAndAnEmptyCommandRemoves() {
		Command empty = CommandType.createEmptyType().createCommand();
		WildCardTable table = new WildCardTable().setAction(Command.of(WildcardCommand.RX_INHIBIT))
				.setAction(Command.of(WildcardCommand.TX_INHIBIT));
		table.setReferenceValuesFromTable(table);
		// Index 1 replaces TX_INHIBIT, and index 2 appends SCAN_OFF. The empty command at index 0
		// removes RX_INHIBIT, and the expected list holds no RESET, so nothing at index 2 or
		// beyond survives the last empty command.
		table.setAction(1, Command.of(WildcardCommand.SCAN_ON)).setAction(2, Command.of(WildcardCommand.SCAN_OFF))
				.setAction(5, Command.of(WildcardCommand.RESET)).setAction(0, empty).setAction(2, empty);

		assertEquals(List.of(Command.of(WildcardCommand.SCAN_ON), Command.of(WildcardCommand.SCAN_OFF)),
				table.getActions());
		// the reference is a copy taken before the edits
		assertEquals(List.of(Command.of(WildcardCommand.RX_INHIBIT), Command.of(WildcardCommand.TX_INHIBIT)),
				table.getRefTable().getActions());
		assertNotEquals(table, table.getRefTable());
	}

	@Test
	void commandsEqualOnlyCommandsAndARoutingItemWithoutOperandSortsFirst() {
		Command reset = Command.of(WildcardCommand.RESET);
		// equals holds only between Commands: null and the WildcardCommand constant itself are
		// both unequal.
		assertFalse(reset.equals(null));
		assertFalse(reset.equals(WildcardCommand.RESET));
		CommandItem routing = new CommandItem(new WildCardTable(), CommandType.createType(WildcardCommand.AUDIO_ROUTING), true);
		CommandItem wideband = new CommandItem(new WildCardTable(), CommandType.createType(WildcardCommand.AUDIO_ROUTING), true);
		wideband.setOperand(AudioRoutingOperand.WB_AUXTX_TX_ON);
		// A routing item with no operand orders before one that has an operand.
		assertTrue(routing.compareTo(wideband) < 0);
	}

	@Test
	void expandedStatesAreThoseOutsideTheBasicGeneralSet() {
		Set<StateModel> basic = LimitedCommandsAndStates.GENERAL.getDefinedStatesSet(WildcardType.BASIC);
		for (WildcardState state : WildcardState.values()) {
			// isExpanded must be true exactly for the states, EMPTY aside, that the basic GENERAL
			// set lacks; the state name labels any failing case.
			assertEquals(state != WildcardState.EMPTY && !basic.contains(state), state.isExpanded(), state.name());
		}
	}
}

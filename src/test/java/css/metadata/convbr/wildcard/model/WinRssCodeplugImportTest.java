/*
 * Tests the wildcard window's import of a WinRSS codeplug, a text file of Motorola S-records. The
 * helpers build the file in layers: single records with checksums, runs of 16-byte records, table
 * images with a description written over their first 16 bytes, and a whole codeplug made of a
 * header record, 170 header bytes, the wildcard marker line, a section and two end records. Each
 * test gets a fresh Host and opens the window before importing. It imports on the Swing event
 * thread and then settles the host's queued field deliveries before reading the window's tables
 * and the convBRWildcard field. The last test also checks that a failed import leaves the model
 * alone and logs the cause.
 */
package css.metadata.convbr.wildcard.model;

import static css.metadata.common_br.wildcard.model.WildcardImage.frame;
import static css.metadata.common_br.wildcard.model.WildcardImage.noGroups;
import static css.metadata.common_br.wildcard.model.WildcardImage.words;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroups;
import css.metadata.common_br.wildcard.model.Command;
import css.metadata.common_br.wildcard.model.ConditionSpot;
import css.metadata.common_br.wildcard.model.ConditionType;
import css.metadata.common_br.wildcard.model.State;
import css.metadata.common_br.wildcard.model.StateSpot;
import css.metadata.common_br.wildcard.model.WildCardModel;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.common_br.wildcard.model.state.WildcardState;
import css.metadata.convbr.wildcard.ConvBRWildCardAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pnm.host.Host;

class WinRssCodeplugImportTest {

	/**
	 * JUnit gives each test its own directory, so radio.cp and plain.cp never carry over between
	 * tests.
	 */
	@TempDir
	Path dir;
	private Host host;

	/**
	 * A new Host reloads every field at its default and becomes Host.current, so no field edit
	 * leaks from one test into the next.
	 */
	@BeforeEach
	void newHost() {
		host = new Host();
	}

	/** One S-record: type 0..3 (2, 2, 3 or 4 address bytes), count, address, data, one's complement checksum. */
	static String record(int type, int address, byte[] data) {
		// Types 0 and 1 both use 2 address bytes, type 2 uses 3 and type 3 uses 4.
		int addressSize = type == 0 ? 2 : type + 1;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The count covers the address, the data and the checksum byte, but not the count byte
		// itself.
		bytes.write(addressSize + data.length + 1);
		for (int i = addressSize - 1; i >= 0; i--) {
			// The address is written high byte first; ByteArrayOutputStream.write keeps only the
			// low 8 bits of each shifted value.
			bytes.write(address >> (8 * i));
		}
		bytes.writeBytes(data);
		// The count byte is part of the sum. For example, the end record S9030000FC sums to 03,
		// and the low byte of its complement is FC.
		int sum = 0;
		for (byte b : bytes.toByteArray()) {
			sum += b & 0xFF;
		}
		bytes.write(~sum);
		StringBuilder line = new StringBuilder("S" + type);
		// Each byte becomes two uppercase hex digits, so the checksum is always the last two
		// characters before the newline.
		for (byte b : bytes.toByteArray()) {
			line.append(String.format("%02X", b));
		}
		return line.append('\n').toString();
	}

	static String records(int type, byte[] bytes) {
		StringBuilder text = new StringBuilder();
		// Each record's address is its offset. For example, 170 bytes give 11 records, and the
		// last one starts at 160 and holds 10 bytes.
		for (int at = 0; at < bytes.length; at += 16) {
			text.append(record(type, at, Arrays.copyOfRange(bytes, at, Math.min(at + 16, bytes.length))));
		}
		return text.toString();
	}

	/** A table as WinRSS writes it: a 16-character description, no type code, then states, conditions, commands. */
	static byte[] rssTable(String description, WildCardTable table, boolean last) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		table.serialize(out, last);
		byte[] bytes = out.toByteArray();
		// Zero-filling pads a short description such as "Gate"; a description longer than 16 bytes
		// makes arraycopy throw.
		Arrays.fill(bytes, 0, 16, (byte) 0);
		byte[] text = description.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(text, 0, bytes, 0, text.length);
		return bytes;
	}

	/** A codeplug: 170 bytes whose 167th holds the mode bits, the wildcard header line, the section, its end. */
	File codeplug(int modeByte, String section) throws IOException {
		byte[] head = new byte[170];
		head[166] = (byte) modeByte;
		// The header runs as S1 records from address 0 to 160. The S8 and S9 end records follow
		// the same checksum rule (count 04 gives FB, count 03 gives FC).
		String text = record(0, 0, "RSS".getBytes(StandardCharsets.US_ASCII)) + records(1, head)
				+ "\n// WILDCARD VERSION 01 02\n" + section + "S804000000FB\nS9030000FC\n";
		// Every call writes the same file name, so a second codeplug in one test replaces the
		// first.
		return Files.writeString(dir.resolve("radio.cp"), text).toFile();
	}

	private static List<WildCardTable> tables(ConvBRWildCardAdapter window) {
		List<WildCardTable> tables = new ArrayList<>();
		for (int i = 0; i < window.getTableCount(); i++) {
			tables.add(window.getWildCardModel().getTable(i));
		}
		return tables;
	}

	/** As the Import button does: on the Swing event thread, so the host's field deliveries run after it. */
	private static void importFile(ConvBRWildCardAdapter window, File file) throws Exception {
		// invokeAndWait blocks until the import has run; the deliveries that the import queues
		// with invokeLater run after it.
		SwingUtilities.invokeAndWait(() -> window.loadFromWinRSSCodeplug(file));
		// settle repeats empty event-queue round trips until the host's pending delivery count is
		// zero.
		Host.settle();
	}

	private String mode() {
		// Reads the host's registry value, not what the window displays.
		return host.field(Host.WILDCARDS_WINDOW, "convBRWildcard").get_current_value();
	}

	@Test
	void importTakesTheTablesWithRssDescriptionsWithoutGroupsAndTheExpandedBit() throws Exception {
		// A null image opens the window on four empty segments.
		ConvBRWildCardAdapter window = host.openWildcardWindow(null);
		WildCardTable lock = new WildCardTable().setState(State.of(WildcardState.INPUT_5), StateSpot.FIRST)
				.setAction(Command.of(WildcardCommand.TX_INHIBIT)).setInaction(Command.of(WildcardCommand.TX_ENABLE));
		WildCardTable gate = new WildCardTable().setState(State.of(WildcardState.STATION_KEYED), StateSpot.FIRST)
				.setState(State.of(WildcardState.RX_QUALIFIERS_MET), StateSpot.SECOND)
				.setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
				.setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(3))
				.setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(100));
		byte[] inputs = words(12, 0, 0, 0, 0, 0x480, 0x480, 0x480, 0x480, 0, 0, 0, 0);
		// The first description fills all 16 bytes. Without its leading space it has 15
		// characters, and the expected "SITE LOCK 1234" keeps the first 14. Only the second table
		// is serialized with last set to true.
		File file = codeplug(0x08, records(2, frame(inputs, noGroups(), rssTable(" SITE LOCK 12345", lock, false),
				rssTable("Gate", gate, true))));

		importFile(window, file);

		// more than 14 characters: the first space goes, then the rest is cut to 14
		assertEquals(List.of(lock.setDescription("SITE LOCK 1234"), gate.setDescription("Gate")), tables(window));
		// The codeplug holds noGroups() for the groups, so the input channel's selection is
		// expected to end empty.
		assertEquals(BinaryGroups.EMPTY_GRP,
				window.getSelectedBinaryGroupItemForEntity(BinaryGroupEntities.INPUT_CHANNEL).getBinaryGroupType());
		assertEquals("2", mode());
	}

	@Test
	void expandedItemsRaiseTheModeWithoutTheBitAndBasicOnesDoNot() throws Exception {
		// The edit comes before the window opens, so the window receives "3" as an initialization
		// value.
		host.edit(Host.WILDCARDS_WINDOW, "limitedCommandsAndStates", "3");
		ConvBRWildCardAdapter window = host.openWildcardWindow(null);
		WildCardTable wildcard = new WildCardTable().setDescription("Wildcard")
				.setState(State.of(WildcardState.WILDCARD_1), StateSpot.FIRST)
				.setAction(Command.of(WildcardCommand.RX_INHIBIT));
		// The same 0x04 mode byte is used for both tables here. Only the WILDCARD_1 state
		// separates the expected "2" from the Basic table's "1" below.
		importFile(window, codeplug(0x04, records(3, frame(noGroups(), noGroups(), rssTable("Wildcard", wildcard, true)))));
		assertEquals(List.of(wildcard), tables(window));
		assertEquals("2", mode());

		// The new host brings limitedCommandsAndStates back to its default and replaces
		// Host.current, while the first window stays on the old host.
		host = new Host();
		window = host.openWildcardWindow(null);
		WildCardTable basic = new WildCardTable().setDescription("Basic")
				.setState(State.of(WildcardState.INPUT_1), StateSpot.FIRST)
				.setAction(Command.of(WildcardCommand.RX_INHIBIT));
		importFile(window, codeplug(0x04, records(3, frame(noGroups(), noGroups(), rssTable("Basic", basic, true)))));
		assertEquals(List.of(basic), tables(window));
		assertEquals("1", mode());
	}

	@Test
	void aFileWithoutTheSectionOrWithABadRecordLeavesTheModelAndLogsWhy() throws Exception {
		ConvBRWildCardAdapter window = host.openWildcardWindow(null);
		WildCardModel<?> before = window.getWildCardModel();
		// A concurrent list, because publish may be called on the event thread, where the import
		// runs.
		List<String> log = new CopyOnWriteArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord logRecord) {
				log.add(logRecord.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The handler is attached to the java.util.logging logger named after the adapter class,
		// where both failures are expected to be reported.
		Logger logger = Logger.getLogger(ConvBRWildCardAdapter.class.getName());
		logger.addHandler(handler);
		try {
			// This file has a header record and 170 header bytes but no marker line and no
			// section.
			importFile(window, Files.writeString(dir.resolve("plain.cp"),
					record(0, 0, new byte[] { 1 }) + records(1, new byte[170])).toFile());
			// data 01 02 03 04 at address 0 sums (with the count 08) to 0x12: checksum ED, not 00
			String badRecord = record(2, 0, new byte[] { 1, 2, 3, 4 }).replace("ED\n", "00\n");
			importFile(window, codeplug(0x08, badRecord));
		} finally {
			// The logger is global, so the handler is removed even when an import throws.
			logger.removeHandler(handler);
		}
		// The same model instance must remain, meaning neither failed import replaced it.
		assertSame(before, window.getWildCardModel());
		assertEquals(List.of(new WildCardTable()), tables(window));
		assertEquals("1", mode());
		// One message per failed import, in import order.
		assertEquals(2, log.size());
		assertTrue(log.get(0).contains("Wild Card section missing"), log.get(0));
		assertTrue(log.get(1).contains("wrong S-record checksum"), log.get(1));
	}
}

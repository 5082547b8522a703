/*
 * Checks how edits to configuration fields in other windows reach an open wildcard window. It
 * looks at which predefined table types are added or removed, whether the stored wildcard bytes
 * are rewritten, whether a warning is shown, and when the binary group choosers are enabled. Each
 * test opens a fresh Host and a window on empty segments. Edits go through edit, which settles the
 * host after each one. Table counts come from grouping every table of the adapter's model by type.
 * The import test builds its codeplug from S1 records, so the adapter's import runs on a known
 * image.
 */
package css.metadata.convbr.wildcard;

import static css.metadata.common_br.wildcard.model.WildCardTable.Type.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.view.WildCardFrame;
import css.metadata.convbr.wildcard.storage.ConvBRTableStorage;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import pnm.host.Dialogs;
import pnm.host.Host;

/** Configuration field changes reaching the wildcard window through the start program's field delivery. */
class ConvBRWildCardAdapterFieldsTest {

	/**
	 * Prefix of the dialog text shown when a removed predefined table had been changed.
	 */
	private static final String WARNING = "WildCard tables have been set to default";
	private Host host;
	private ConvBRWildCardAdapter adapter;

	@BeforeEach
	void open() {
		Dialogs.clear();
		host = new Host();
		adapter = host.openWildcardWindow(null);
		Host.settle();
	}

	/** Edits "window.field=value" entries, short window names wc, infra, hw, in order. */
	private void edit(String... edits) {
		for (String entry : edits) {
			// Splitting on the dot and the equals sign gives window, field and value; for example
			// "infra.convBRMainStandby=1" gives br_infrastructure, convBRMainStandby and 1.
			String[] parts = entry.split("[.=]");
			String window = Map.of("wc", "convbr_wildcards", "infra", "br_infrastructure", "hw", "convbr_hardware")
					.get(parts[0]);
			// Every edit must be accepted; a refused edit fails the test with the entry as the
			// message.
			assertTrue(host.edit(window, parts[1], parts[2]), entry);
			Host.settle();
		}
	}

	private Map<WildCardTable.Type, Long> types() {
		// A type with no tables is absent from the map, and count turns that into 0.
		return IntStream.range(0, adapter.getTableCount()).mapToObj(i -> adapter.getModel().getTable(i).getTableType())
				.collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
	}

	private long count(WildCardTable.Type type) {
		return types().getOrDefault(type, 0L);
	}

	private boolean groupChooserEnabled() {
		return find(adapter.getJInternalFrame(), "group.INPUT_CHANNEL").isEnabled();
	}

	private static Component find(Container root, String name) {
		for (Component child : root.getComponents()) {
			if (name.equals(child.getName())) {
				return child;
			}
			Component found = child instanceof Container ? find((Container) child, name) : null;
			if (null != found) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Each row holds space-separated edits, then a table type and its expected count. All edits
	 * but the last set up the state, and only the last is checked. For example, mode 2 then phone
	 * patch 1 must leave 10 phone patch tables.
	 */
	@ParameterizedTest(name = "{0}")
	@CsvSource(delimiter = '|', value = {
			"wc.convBRWildcard=2 infra.convBRMainStandby=1 wc.convBRWildcard=1 | MAIN_TABLE_TYPE | 0",
			"wc.convBRWildcard=2 infra.convBRMainStandby=1 infra.convBRMainStandby=2 | MAIN_TABLE_TYPE | 0",
			"wc.convBRWildcard=2 infra.convBRPhonePatch=1 | PHONEPATCH_TABLE_TYPE | 10",
			"wc.convBRWildcard=2 hw.brStationType=2 | TRC_TABLE_TYPE | 0",
			"infra.convBRComparator=1 infra.convBRAnalogRepeaterAccess=2 | RPTR_ACC_TABLE_TYPE | 1",
			"infra.convbrInfraInter=2 infra.convBRAnalogRepeaterAccess=2 infra.convbrInfraInter=1 | TWO_WIRE_RPTR_ACC_TABLE_TYPE | 0",
			"infra.convBRSimulcastOpt=1 | EXT_PTT_TABLE_TYPE | 1",
			"wc.convBRWildcard=2 infra.convBRMainStandby=1 wc.limitedCommandsAndStates=2 | MAIN_TABLE_TYPE | 0",
			"infra.convBRComparator=1 | TRC_TABLE_TYPE | 5" })
	void eachConfigurationFieldReachesItsAction(String edits, WildCardTable.Type type, long expected) {
		String[] steps = edits.split(" ");
		edit(Arrays.copyOf(steps, steps.length - 1));
		long before = count(type);
		// Counts and bytes are taken, and messages cleared, after the setup, so only the effects
		// of the last edit are compared.
		byte[] bytesBefore = adapter.getFieldsHandler().getWildcardsBytes();
		Dialogs.clear();

		edit(steps[steps.length - 1]);

		assertEquals(expected, count(type));
		// The count must actually change, so a row whose setup already gives the expected count
		// fails.
		assertNotEquals(before, expected);
		// segments rewritten, screen rebuilt, predefined tables removed without a warning
		assertFalse(Arrays.equals(bytesBefore, adapter.getFieldsHandler().getWildcardsBytes()));
		WildCardFrame frame = (WildCardFrame) adapter.getJInternalFrame();
		// The tables tab must have a panel for the last table and none past it, which shows the
		// screen was rebuilt for the new count.
		assertNotNull(frame.getWildCardTablesTab().getPanelForTableIdx(adapter.getTableCount() - 1));
		assertNull(frame.getWildCardTablesTab().getPanelForTableIdx(adapter.getTableCount()));
		assertFalse(Dialogs.messages().stream().anyMatch(m -> m.startsWith(WARNING)), Dialogs.messages()::toString);
	}

	@Test
	void removingAChangedTableWarns() {
		// With expanded mode and main standby 1, the last table is a main table; changing its
		// description and applying makes it differ from the predefined one.
		edit("wc.convBRWildcard=2", "infra.convBRMainStandby=1");
		WildCardTable main = adapter.getModel().getTable(adapter.getTableCount() - 1);
		assertEquals(MAIN_TABLE_TYPE, main.getTableType());
		main.setDescription("Changed");
		adapter.applyChanges();

		// Switching to 2 removes the main table and adds 21 standby tables; the warning appears
		// because the removed table had been changed.
		edit("infra.convBRMainStandby=2");

		assertEquals(0, count(MAIN_TABLE_TYPE));
		assertEquals(21, count(STANDBY_TABLE_TYPE));
		assertTrue(Dialogs.messages().stream().anyMatch(m -> m.startsWith(WARNING)));
	}

	@Test
	void binaryGroupChoosersFollowModeInitCopyAndSacCard() {
		// The fresh window starts in basic mode with the chooser disabled; mode 2 enables it, and
		// SAC card option 2 disables it again.
		assertFalse(groupChooserEnabled());
		edit("wc.convBRWildcard=2");
		assertTrue(groupChooserEnabled());
		edit("hw.convBRSacCardOption=2");
		assertFalse(groupChooserEnabled());
		edit("hw.convBRSacCardOption=1");
		assertTrue(groupChooserEnabled());

		// a window opened with expanded mode takes it from the WildcardReadOnly_init copy
		host = new Host();
		host.field("convbr_wildcards", "convBRWildcard").set_current_value("2");
		host.field("convbr_wildcards", "WildcardReadOnly_init").set_current_value("2");
		adapter = host.openWildcardWindow(null);
		Host.settle();
		assertTrue(groupChooserEnabled());
	}

	@Test
	void defaultTablesFollowTheFields() {
		edit("wc.convBRWildcard=2", "infra.convBRMainStandby=2", "infra.convBRPhonePatch=1", "infra.convBRComparator=1",
				"infra.convbrInfraInter=2", "infra.convBRAnalogRepeaterAccess=2", "infra.convBRSimulcastOpt=1");
		// Deleting all tables first makes loadDefaultTables build the whole set from the current
		// field values alone.
		adapter.getModel().deleteAllTables();

		adapter.loadDefaultTables(true);

		assertEquals(Map.of(DEFAULT_TABLE_TYPE, 4L, STANDBY_TABLE_TYPE, 21L, PHONEPATCH_TABLE_TYPE, 10L,
				RPTR_ACC_TABLE_TYPE, 1L, TWO_WIRE_RPTR_ACC_TABLE_TYPE, 1L, EXT_PTT_TABLE_TYPE, 1L, TRC_TABLE_TYPE, 5L),
				types());
		WildCardTable extPtt = IntStream.range(0, adapter.getTableCount()).mapToObj(adapter.getModel()::getTable)
				.filter(t -> t.getTableType() == EXT_PTT_TABLE_TYPE).findFirst().get();
		// The external PTT table must equal the first simulcast table built by a new
		// ConvBRTableStorage.
		assertEquals(new ConvBRTableStorage().createSimulcastEnabledTables().get(0), extPtt);
	}

	@Test
	void basicModeAddsNoMainStandbyOrPhonePatchTables() {
		// The fresh window is in basic mode, and these edits must leave its stored bytes
		// identical.
		byte[] bytes = adapter.getFieldsHandler().getWildcardsBytes();
		edit("infra.convBRMainStandby=2", "infra.convBRPhonePatch=1");
		assertArrayEquals(bytes, adapter.getFieldsHandler().getWildcardsBytes());

		adapter.loadDefaultTables(true);
		// In basic mode the defaults are 4 default tables, one external PTT table and 5 TRC
		// tables, with no standby or phone patch tables.
		assertEquals(Map.of(DEFAULT_TABLE_TYPE, 4L, EXT_PTT_TABLE_TYPE, 1L, TRC_TABLE_TYPE, 5L), types());
	}

	@Test
	void valuesOtherThanOneDigitChangeNothing() {
		edit("wc.convBRWildcard=2", "infra.convBRComparator=1", "infra.convbrInfraInter=2",
				"infra.convBRAnalogRepeaterAccess=2");
		Map<WildCardTable.Type, Long> types = types();
		byte[] bytes = adapter.getFieldsHandler().getWildcardsBytes();

		// Non-digit and two-digit values are all accepted as edits, but they leave the table types
		// and the bytes unchanged.
		edit("infra.convBRMainStandby=x", "infra.convBRAnalogRepeaterAccess=x", "infra.convbrInfraInter=x",
				"infra.convBRSimulcastOpt=x", "infra.convBRMainStandby=12", "infra.convBRAnalogRepeaterAccess=11");

		assertEquals(types, types());
		assertArrayEquals(bytes, adapter.getFieldsHandler().getWildcardsBytes());
	}

	@Test
	void comparatorNoneDropsRepeaterAccessAndTrcTablesOnEthernet() {
		edit("infra.convBRComparator=1", "infra.convBRAnalogRepeaterAccess=2");
		assertEquals(1, count(RPTR_ACC_TABLE_TYPE));
		assertEquals(5, count(TRC_TABLE_TYPE));

		// Comparator 3 removes the repeater access table and the TRC tables; once convbrInfraInter
		// is 2, comparator 3 gives 5 TRC tables.
		edit("infra.convBRComparator=3");
		assertEquals(0, count(RPTR_ACC_TABLE_TYPE));
		assertEquals(0, count(TRC_TABLE_TYPE));

		edit("infra.convbrInfraInter=2", "infra.convBRComparator=3");
		assertEquals(5, count(TRC_TABLE_TYPE));
	}

	@Test
	void gtrLimitsKeepTrcTablesOnlyForGrvComparatorUnderGrvLimit() {
		// Comparator 7 with limit 2 gives 4 TRC tables and no external PTT table; limit 3, or
		// comparator 1 under limit 2, leaves no TRC tables.
		edit("infra.convBRComparator=7", "wc.limitedCommandsAndStates=2");
		assertEquals(4, count(TRC_TABLE_TYPE));
		assertEquals(0, count(EXT_PTT_TABLE_TYPE));

		edit("wc.limitedCommandsAndStates=3");
		assertEquals(0, count(TRC_TABLE_TYPE));

		edit("wc.limitedCommandsAndStates=2", "infra.convBRComparator=1");
		assertEquals(0, count(TRC_TABLE_TYPE));
	}

	@Test
	void expandedCodeplugImportRaisesTheModeAndKeepsItsTables(@TempDir Path dir) throws Exception {
		// After one table is added, the wildcard bytes are taken as the image to import, and the
		// import is expected to end with 2 tables.
		adapter.addTable();
		byte[] wildcards = adapter.getFieldsHandler().getWildcardsBytes();
		byte[] head = new byte[200];
		head[166] = 0x08; // expanded mode bit of the 167th byte
		// The codeplug holds the 200-byte head as S1 records, a wildcard version line, the
		// wildcard bytes as S1 records starting again at address 0, and a closing S8 record.
		StringBuilder cp = new StringBuilder(sRecords(head)).append("// WILDCARD VERSION 01 02\n")
				.append(sRecords(wildcards)).append("S804000000FB\n");
		File file = Files.writeString(dir.resolve("radio.cp"), cp).toFile();

		// on the event queue, as the Import button runs it
		SwingUtilities.invokeAndWait(() -> adapter.loadFromWinRSSCodeplug(file));
		Host.settle();

		// The import raises the mode and its computed read-only copy to 2 and enables the group
		// chooser.
		assertEquals("2", host.field("convbr_wildcards", "convBRWildcard").get_current_value());
		assertEquals("2", host.field("convbr_wildcards", "WildcardReadOnly").get_current_value());
		assertEquals(2, adapter.getTableCount());
		assertTrue(groupChooserEnabled());
	}

	/** S1 records of 32 data bytes each. */
	private static String sRecords(byte[] data) {
		StringBuilder out = new StringBuilder();
		// Each record holds up to 32 data bytes, and the last one is shorter when the length is
		// not a multiple of 32; for example, 200 bytes give six full records and one of 8.
		for (int address = 0; address < data.length; address += 32) {
			byte[] chunk = Arrays.copyOfRange(data, address, Math.min(data.length, address + 32));
			// The count byte covers two address bytes, the data and the checksum, hence the length
			// plus 3. The checksum is the ones' complement of the low byte of the sum of the
			// count, address and data bytes. For 32 bytes at address 32 the sum starts at 35 + 0 +
			// 32.
			int sum = chunk.length + 3 + (address >> 8) + (address & 0xFF);
			StringBuilder line = new StringBuilder(String.format("S1%02X%04X", chunk.length + 3, address));
			for (byte b : chunk) {
				line.append(String.format("%02X", b & 0xFF));
				sum += b & 0xFF;
			}
			out.append(line).append(String.format("%02X%n", ~sum & 0xFF));
		}
		return out.toString();
	}
}

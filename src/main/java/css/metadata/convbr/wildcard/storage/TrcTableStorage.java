/*
 * Defines the TRC wildcard tables as two alternative lists, one named for the GRV comparator type
 * and one for other types. Both lists hold only TRC_TABLE_TYPE tables, and each table tests a
 * single state with no condition. In both lists, TRC_FUNCTION_TONE values 1, 2, 3 and 8 lead to
 * MONITOR and to CHANNEL 1, 2 and 3. The lists differ in how a channel keys, KEY_FROM_IP against
 * KEY_FROM_WIRELINE, and in the extra Dekey LLGT table in the second list. Nothing here chooses
 * between them.
 */
package css.metadata.convbr.wildcard.storage;

import css.metadata.common_br.wildcard.model.Command;
import css.metadata.common_br.wildcard.model.State;
import css.metadata.common_br.wildcard.model.StateSpot;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.common_br.wildcard.model.state.WildcardState;

import java.util.Arrays;
import java.util.List;

/**
 * Package-private and stateless; each method call creates its WildCardTable objects with new, so
 * the two lists never share a table and every call returns a separate set.
 */
class TrcTableStorage {

    /**
     * Four tables: tone value 1 leads to MONITOR, and values 2, 3 and 8 lead to CHANNEL 1, 2 and
     * 3, each followed by KEY_FROM_IP. Channel 3 uses tone 8 rather than 4, so the tone number
     * does not track the channel number. The other method repeats these values, so a tone changed
     * here is not changed there.
     */
    List<WildCardTable> getTablesForGRVComparatorType() {
        // Arrays.asList gives a fixed-size list in the order Monitor, Channel 1, Channel 2,
        // Channel 3; add or remove throws UnsupportedOperationException.
        return Arrays.asList(
                // Monitor
                new WildCardTable()
                        .setTableType(WildCardTable.Type.TRC_TABLE_TYPE)
                        .setDescription("Monitor")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(1), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.MONITOR)),
                // Channel 1
                new WildCardTable()
                        .setTableType(WildCardTable.Type.TRC_TABLE_TYPE)
                        .setDescription("Channel 1")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(2), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.CHANNEL).setValue(1))
                        .setAction(Command.of(WildcardCommand.KEY_FROM_IP)),
                // Channel 2
                new WildCardTable()
                        .setTableType(WildCardTable.Type.TRC_TABLE_TYPE)
                        .setDescription("Channel 2")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(3), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.CHANNEL).setValue(2))
                        .setAction(Command.of(WildcardCommand.KEY_FROM_IP)),
                // Channel 3
                new WildCardTable()
                        .setTableType(WildCardTable.Type.TRC_TABLE_TYPE)
                        .setDescription("Channel 3")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(8), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.CHANNEL).setValue(3))
                        .setAction(Command.of(WildcardCommand.KEY_FROM_IP))
        );
    }

    /**
     * Five tables: the same tone values 1, 2, 3 and 8 as the GRV list, but each channel keys with
     * KEY_FROM_WIRELINE, and a Dekey LLGT table sits between Channel 1 and Channel 2. That table
     * tests LLGT_DETECT and has only an inaction, DEKEY_FROM_WIRELINE. It is the only table in
     * either list with no action.
     */
    List<WildCardTable> getTablesForOtherComparatorType() {
        // The order here is Monitor, Channel 1, Dekey LLGT, Channel 2, Channel 3, so every entry
        // after the second sits one position later than in the four-entry GRV list.
        return Arrays.asList(
                // Monitor
                new WildCardTable()
                        .setTableType(WildCardTable.Type.TRC_TABLE_TYPE)
                        .setDescription("Monitor")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(1), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.MONITOR)),
                // Channel 1
                new WildCardTable()
                        .setTableType(WildCardTable.Type.TRC_TABLE_TYPE)
                        .setDescription("Channel 1")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(2), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.CHANNEL).setValue(1))
                        .setAction(Command.of(WildcardCommand.KEY_FROM_WIRELINE)),
                // Dekey LLGT
                new WildCardTable()
                        .setTableType(WildCardTable.Type.TRC_TABLE_TYPE)
                        .setDescription("Dekey LLGT")
                        // States
                        .setState(State.of(WildcardState.LLGT_DETECT), StateSpot.FIRST)
                        // Inactions
                        .setInaction(Command.of(WildcardCommand.DEKEY_FROM_WIRELINE)),
                // Channel 2
                new WildCardTable()
                        .setTableType(WildCardTable.Type.TRC_TABLE_TYPE)
                        .setDescription("Channel 2")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(3), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.CHANNEL).setValue(2))
                        .setAction(Command.of(WildcardCommand.KEY_FROM_WIRELINE)),
                // Channel 3
                new WildCardTable()
                        .setTableType(WildCardTable.Type.TRC_TABLE_TYPE)
                        .setDescription("Channel 3")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(8), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.CHANNEL).setValue(3))
                        .setAction(Command.of(WildcardCommand.KEY_FROM_WIRELINE))
        );
    }
}

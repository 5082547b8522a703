/*
 * Builds the fixed set of phone-patch wildcard tables. Each table is a WildCardTable stamped with
 * PHONEPATCH_TABLE_TYPE and carries a description, one to three states in numbered spots,
 * condition types joining those states, an action command and, for most tables, an inaction
 * command. The one method builds them with the tables' fluent setters and returns them in the
 * order they are written. Two tables are linked: the first "Rx Carrier" table sets and clears
 * event flag 6, and the second reads EVENT_FLAG_6. The flag number must therefore stay the same in
 * both.
 */
package css.metadata.convbr.wildcard.storage;

import css.metadata.common_br.wildcard.model.Command;
import css.metadata.common_br.wildcard.model.ConditionSpot;
import css.metadata.common_br.wildcard.model.ConditionType;
import css.metadata.common_br.wildcard.model.State;
import css.metadata.common_br.wildcard.model.StateSpot;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.AudioRoutingOperand;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.common_br.wildcard.model.state.WildcardState;

import java.util.Arrays;
import java.util.List;

/**
 * Has no fields; everything it returns is created inside getTables, so one instance can serve any
 * number of calls.
 */
class PhonePatchTableStorage {

    /**
     * Creates new WildCardTable objects on every call, so changes a caller makes to the returned
     * tables do not reach later calls. The list comes from Arrays.asList, which allows set but
     * throws UnsupportedOperationException on add or remove, so a caller that needs to grow or
     * shrink it must copy it first.
     */
    List<WildCardTable> getTables() {
        // Every state spot after the first is paired with one condition spot. Three states use the
        // FIRST and SECOND conditions, and two states use FIRST only. For example, Rx Audio reads
        // WARM_RESET, COLD_RESET and RX_QUALIFIERS_MET joined by OR and then AND. Inhibit and
        // Enable both target output 1: function tone 6 sets it and tone 7 clears it, and neither
        // has an inaction. The description "Rx Carrier" appears twice, so a description does not
        // identify a single table.
        return Arrays.asList(
                new WildCardTable()
                        .setTableType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE)
                        .setDescription("Call Request")
                        .setState(State.of(WildcardState.INPUT_1), StateSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.PHONE_PATCH_PTT_ON))
                        .setInaction(Command.of(WildcardCommand.PHONE_PATCH_PTT_OFF)),

                new WildCardTable()
                        .setTableType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE)
                        .setDescription("Inhibit")
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(6), StateSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(1)),

                new WildCardTable()
                        .setTableType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE)
                        .setDescription("Enable")
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(7), StateSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(1)),

                new WildCardTable()
                        .setTableType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE)
                        .setDescription("PL Strip")
                        .setState(State.of(WildcardState.INPUT_9), StateSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.TX_PL_DISABLE))
                        .setInaction(Command.of(WildcardCommand.TX_PL_ENABLE)),

                new WildCardTable()
                        .setTableType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE)
                        .setDescription("Monitor")
                        .setState(State.of(WildcardState.INPUT_10), StateSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.MONITOR))
                        .setInaction(Command.of(WildcardCommand.RECEIVE_QUALIFIERS_NORM)),

                new WildCardTable()
                        .setTableType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE)
                        .setDescription("Rx Audio")
                        .setState(State.of(WildcardState.WARM_RESET), StateSpot.FIRST)
                        .setState(State.of(WildcardState.COLD_RESET), StateSpot.SECOND)
                        .setState(State.of(WildcardState.RX_QUALIFIERS_MET), StateSpot.THIRD)
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        .setAction(Command.of(WildcardCommand.AUDIO_ROUTING)
                                .setOperand(AudioRoutingOperand.RX_PLUS_AUXRX_ON))
                        .setInaction(Command.of(WildcardCommand.AUDIO_ROUTING)
                                .setOperand(AudioRoutingOperand.RX_PLUS_AUXRX_OFF)),

                new WildCardTable()
                        .setTableType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE)
                        .setDescription("WL Audio")
                        .setState(State.of(WildcardState.PHONE_PATCH_PTT), StateSpot.FIRST)
                        .setState(State.of(WildcardState.ANALOG_WIRELINE_PTT), StateSpot.SECOND)
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.AUDIO_ROUTING)
                                .setOperand(AudioRoutingOperand.WL1_PLUS_AUXRX_ON))
                        .setInaction(Command.of(WildcardCommand.AUDIO_ROUTING)
                                .setOperand(AudioRoutingOperand.WL1_PLUS_AUXRX_OFF)),

                new WildCardTable()
                        .setTableType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE)
                        .setDescription("Rx Carrier")
                        .setState(State.of(WildcardState.STATION_KEYED), StateSpot.FIRST)
                        .setState(State.of(WildcardState.PHONE_PATCH_PTT), StateSpot.SECOND)
                        .setState(State.of(WildcardState.ANALOG_WIRELINE_PTT), StateSpot.THIRD)
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        .setAction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(6))
                        .setInaction(Command.of(WildcardCommand.CLEAR_EVENT_FLAG).setValue(6)),

                new WildCardTable()
                        .setTableType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE)
                        .setDescription("Rx Carrier")
                        .setState(State.of(WildcardState.RX_QUALIFIERS_MET), StateSpot.FIRST)
                        .setState(State.of(WildcardState.EVENT_FLAG_6), StateSpot.SECOND)
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(2))
                        .setInaction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(2)),

                new WildCardTable()
                        .setTableType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE)
                        .setDescription("Tx Audio to WL")
                        .setState(State.of(WildcardState.PHONE_PATCH_PTT), StateSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.AUDIO_ROUTING)
                                .setOperand(AudioRoutingOperand.AUXTX_WL2_ON))
                        .setInaction(Command.of(WildcardCommand.AUDIO_ROUTING)
                                .setOperand(AudioRoutingOperand.AUXTX_WL2_OFF))
        );
    }
}

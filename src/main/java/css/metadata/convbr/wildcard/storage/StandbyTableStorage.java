/*
 * Builds the fixed set of twenty-one standby wildcard tables. Each one is a STANDBY_TABLE_TYPE
 * WildCardTable that chained setters give a description, one to three states in StateSpot FIRST to
 * THIRD, the condition types between those states, and lists of actions and inactions. No table
 * refers to another. They are tied only by shared numbers: event flags, outputs and timers written
 * by one table's commands come back as states that other tables read. For example, flag 9 is
 * written by MAIN/STANDBY21 and read by ten other tables. Changing one such number can therefore
 * break or rewire a chain that runs across several tables.
 */
package css.metadata.convbr.wildcard.storage;

import css.metadata.common_br.wildcard.model.Command;
import css.metadata.common_br.wildcard.model.ConditionSpot;
import css.metadata.common_br.wildcard.model.ConditionType;
import css.metadata.common_br.wildcard.model.State;
import css.metadata.common_br.wildcard.model.StateSpot;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.StartTimerOperand;
import css.metadata.common_br.wildcard.model.command.StopTimerOperand;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.common_br.wildcard.model.state.WildcardState;

import java.util.Arrays;
import java.util.List;

/**
 * Package-private with no fields, so only classes in this storage package can ask for the tables.
 * Nothing is cached: getTables creates each WildCardTable with new on every call, so two calls
 * never hand out the same table object. Every table has one setCondition fewer than it has states:
 * two ConditionSpots for three states, one for two states, and none for the single-state tables
 * MAIN/STANDBY12, 14 and 15. All twenty-one tables follow this count, so adding a state breaks it
 * unless a condition is added along with it.
 */
class StandbyTableStorage {

    /**
     * Arrays.asList keeps the written order, with STANDBY STA first and MAIN/STANDBY21 last, and
     * gives a fixed-size list whose add and remove throw UnsupportedOperationException. Command
     * runs repeat across tables. MAIN/STANDBY3 has exactly the seven STANDBY STA actions, and
     * tables 8, 11 and 16 have them without CLEAR_OUTPUT 4. The STA inactions pair those steps
     * with opposite-named commands in nearly reverse order: SET_OUTPUT 4 and 8, TX_ENABLE,
     * RX_WIRELINE_ENABLE, CLEAR_OUTPUT 1, then MAIN. Table 4 reuses that run with SET_EVENT_FLAG 8
     * added, and tables 7, 9 and 10 use it without SET_OUTPUT 4. Editing one copy leaves the
     * others unchanged.
     */
    List<WildCardTable> getTables() {
        // Traced flag chain: MAIN/STANDBY17, 18 and 19 each OR their alarm states, set event flag
        // 1, 2 or 3 as an action and clear it as an inaction. MAIN/STANDBY20 ORs EVENT_FLAG_1 to 3
        // the same way into flag 4, which is the first state of tables 2, 3 and 4. Timers pair by
        // operand. Table 6 starts timer ONE at 1800 on a warm or cold reset, and STANDBY STA reads
        // TIMER_DONE_1. Table 14 starts timer TWO at 500 on flag 8, and table 15 answers
        // TIMER_DONE_2 with tones separated by waits totalling 500 + 250 + 500 = 1250, then clears
        // flag 8.
        return Arrays.asList(
                // STANDBY STA
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("STANDBY STA")
                        // States
                        .setState(State.of(WildcardState.EVENT_FLAG_5), StateSpot.FIRST)
                        .setState(State.of(WildcardState.INPUT_2), StateSpot.SECOND)
                        .setState(State.of(WildcardState.TIMER_DONE_1), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.STANDBY))
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(1))
                        .setAction(Command.of(WildcardCommand.RX_WIRELINE_MUTE))
                        .setAction(Command.of(WildcardCommand.TX_INHIBIT))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(30))
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(4))
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(8))
                        // Inactions
                        .setInaction(Command.of(WildcardCommand.SET_OUTPUT).setValue(4))
                        .setInaction(Command.of(WildcardCommand.SET_OUTPUT).setValue(8))
                        .setInaction(Command.of(WildcardCommand.WAIT_MSEC).setValue(30))
                        .setInaction(Command.of(WildcardCommand.TX_ENABLE))
                        .setInaction(Command.of(WildcardCommand.RX_WIRELINE_ENABLE))
                        .setInaction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(1))
                        .setInaction(Command.of(WildcardCommand.MAIN)),
                // MAIN/STANDBY2
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY2")
                        // States
                        .setState(State.of(WildcardState.EVENT_FLAG_4), StateSpot.FIRST)
                        .setState(State.of(WildcardState.OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(WildcardState.EVENT_FLAG_9), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(4)),
                // MAIN/STANDBY3
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY3")
                        // States
                        .setState(State.of(WildcardState.EVENT_FLAG_4), StateSpot.FIRST)
                        .setState(State.of(WildcardState.OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(WildcardState.EVENT_FLAG_9), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.STANDBY))
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(1))
                        .setAction(Command.of(WildcardCommand.RX_WIRELINE_MUTE))
                        .setAction(Command.of(WildcardCommand.TX_INHIBIT))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(30))
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(4))
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(8)),
                // MAIN/STANDBY4
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY4")
                        // States
                        .setState(State.of(WildcardState.EVENT_FLAG_4), StateSpot.FIRST)
                        .setState(State.of(WildcardState.OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(WildcardState.EVENT_FLAG_9), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setCondition(ConditionType.OR, ConditionSpot.SECOND)
                        // Inactions
                        .setInaction(Command.of(WildcardCommand.SET_OUTPUT).setValue(4))
                        .setInaction(Command.of(WildcardCommand.SET_OUTPUT).setValue(8))
                        .setInaction(Command.of(WildcardCommand.WAIT_MSEC).setValue(30))
                        .setInaction(Command.of(WildcardCommand.TX_ENABLE))
                        .setInaction(Command.of(WildcardCommand.RX_WIRELINE_ENABLE))
                        .setInaction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(1))
                        .setInaction(Command.of(WildcardCommand.MAIN))
                        .setInaction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(8)),
                // MAIN/STANDBY5
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY5")
                        // States
                        .setState(State.of(WildcardState.EVENT_FLAG_9), StateSpot.FIRST)
                        .setState(State.of(WildcardState.OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(WildcardState.EVENT_FLAG_4), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(4)),
                // MAIN/STANDBY6
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY6")
                        // States
                        .setState(State.of(WildcardState.WARM_RESET), StateSpot.FIRST)
                        .setState(State.of(WildcardState.COLD_RESET), StateSpot.SECOND)
                        // Conditions combination
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.START_TIMER)
                                .setValue(1800)
                                .setOperand(StartTimerOperand.ONE))
                        .setAction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(5)),
                // MAIN/STANDBY7
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY7")
                        // States
                        .setState(State.of(WildcardState.OUTPUT_4), StateSpot.FIRST)
                        .setState(State.of(WildcardState.EVENT_FLAG_9), StateSpot.SECOND)
                        // Conditions combination
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(8))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(30))
                        .setAction(Command.of(WildcardCommand.TX_ENABLE))
                        .setAction(Command.of(WildcardCommand.RX_WIRELINE_ENABLE))
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(1))
                        .setAction(Command.of(WildcardCommand.MAIN))
                        .setAction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(8)),
                // MAIN/STANDBY8
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY8")
                        // States
                        .setState(State.of(WildcardState.EVENT_FLAG_9), StateSpot.FIRST)
                        .setState(State.of(WildcardState.OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(WildcardState.INPUT_2), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.STANDBY))
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(1))
                        .setAction(Command.of(WildcardCommand.RX_WIRELINE_MUTE))
                        .setAction(Command.of(WildcardCommand.TX_INHIBIT))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(30))
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(8)),
                // MAIN/STANDBY9
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY9")
                        // States
                        .setState(State.of(WildcardState.EVENT_FLAG_9), StateSpot.FIRST)
                        .setState(State.of(WildcardState.OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(WildcardState.INPUT_2), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(8))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(30))
                        .setAction(Command.of(WildcardCommand.TX_ENABLE))
                        .setAction(Command.of(WildcardCommand.RX_WIRELINE_ENABLE))
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(1))
                        .setAction(Command.of(WildcardCommand.MAIN))
                        .setAction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(8)),
                // MAIN/STANDBY10
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY10")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(4), StateSpot.FIRST)
                        .setState(State.of(WildcardState.OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(WildcardState.EVENT_FLAG_9), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(8))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(30))
                        .setAction(Command.of(WildcardCommand.TX_ENABLE))
                        .setAction(Command.of(WildcardCommand.RX_WIRELINE_ENABLE))
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(1))
                        .setAction(Command.of(WildcardCommand.MAIN))
                        .setAction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(8)),
                // MAIN/STANDBY11
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY11")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(5), StateSpot.FIRST)
                        .setState(State.of(WildcardState.OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(WildcardState.EVENT_FLAG_9), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.STANDBY))
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(1))
                        .setAction(Command.of(WildcardCommand.RX_WIRELINE_MUTE))
                        .setAction(Command.of(WildcardCommand.TX_INHIBIT))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(30))
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(8)),
                // MAIN/STANDBY12
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY12")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(15), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.RESET)),
                // MAIN/STANDBY13
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY13")
                        // States
                        .setState(State.of(WildcardState.TRC_FUNCTION_TONE).setValue(14), StateSpot.FIRST)
                        .setState(State.of(WildcardState.STATION_KEYED), StateSpot.SECOND)
                        .setState(State.of(WildcardState.RX_QUALIFIERS_MET), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.ABORT_TIMER).setOperand(StopTimerOperand.TWO))
                        .setAction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(8)),
                // MAIN/STANDBY14
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY14")
                        // States
                        .setState(State.of(WildcardState.EVENT_FLAG_8), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.START_TIMER).setValue(500).setOperand(StartTimerOperand.TWO)),
                // MAIN/STANDBY15
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY15")
                        // States
                        .setState(State.of(WildcardState.TIMER_DONE_2), StateSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.WIRELINE_TONE_ON_HZ).setValue(950))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(500))
                        .setAction(Command.of(WildcardCommand.WIRELINE_TONE_OFF))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(250))
                        .setAction(Command.of(WildcardCommand.WIRELINE_TONE_ON_HZ).setValue(950))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(500))
                        .setAction(Command.of(WildcardCommand.WIRELINE_TONE_OFF))
                        .setAction(Command.of(WildcardCommand.CLEAR_EVENT_FLAG).setValue(8)),
                // MAIN/STANDBY16
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY16")
                        // States
                        .setState(State.of(WildcardState.EVENT_FLAG_9), StateSpot.FIRST)
                        .setState(State.of(WildcardState.OUTPUT_4), StateSpot.SECOND)
                        // Conditions combination
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.STANDBY))
                        .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(1))
                        .setAction(Command.of(WildcardCommand.RX_WIRELINE_MUTE))
                        .setAction(Command.of(WildcardCommand.TX_INHIBIT))
                        .setAction(Command.of(WildcardCommand.WAIT_MSEC).setValue(30))
                        .setAction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(8)),
                // MAIN/STANDBY17
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY17")
                        // States
                        .setState(State.of(WildcardState.BATTERY_OVERVOLTAGE_ALARM), StateSpot.FIRST)
                        .setState(State.of(WildcardState.EXCITER_ALARM), StateSpot.SECOND)
                        .setState(State.of(WildcardState.FORWARD_POWER_ALARM), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setCondition(ConditionType.OR, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(1))
                        // Inactions
                        .setInaction(Command.of(WildcardCommand.CLEAR_EVENT_FLAG).setValue(1)),
                // MAIN/STANDBY18
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY18")
                        // States
                        .setState(State.of(WildcardState.PA_ALARM), StateSpot.FIRST)
                        .setState(State.of(WildcardState.REFLECTED_POWER_ALARM), StateSpot.SECOND)
                        .setState(State.of(WildcardState.RX_ALARM), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setCondition(ConditionType.OR, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(2))
                        // Inactions
                        .setInaction(Command.of(WildcardCommand.CLEAR_EVENT_FLAG).setValue(2)),
                // MAIN/STANDBY19
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY19")
                        // States
                        .setState(State.of(WildcardState.POWER_SUPPLY_ALARM), StateSpot.FIRST)
                        .setState(State.of(WildcardState.TRNCVR_OPTION_CARD_ALARM), StateSpot.SECOND)
                        // Conditions combination
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(3))
                        // Inactions
                        .setInaction(Command.of(WildcardCommand.CLEAR_EVENT_FLAG).setValue(3)),
                // MAIN/STANDBY20
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY20")
                        // States
                        .setState(State.of(WildcardState.EVENT_FLAG_1), StateSpot.FIRST)
                        .setState(State.of(WildcardState.EVENT_FLAG_2), StateSpot.SECOND)
                        .setState(State.of(WildcardState.EVENT_FLAG_3), StateSpot.THIRD)
                        // Conditions combination
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setCondition(ConditionType.OR, ConditionSpot.SECOND)
                        // Actions
                        .setAction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(4))
                        // Inactions
                        .setInaction(Command.of(WildcardCommand.CLEAR_EVENT_FLAG).setValue(4)),
                // MAIN/STANDBY21
                new WildCardTable()
                        .setTableType(WildCardTable.Type.STANDBY_TABLE_TYPE)
                        .setDescription("MAIN/STANDBY21")
                        // States
                        .setState(State.of(WildcardState.INPUT_8), StateSpot.FIRST)
                        .setState(State.of(WildcardState.INPUT_4), StateSpot.SECOND)
                        // Conditions combination
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        // Actions
                        .setAction(Command.of(WildcardCommand.CLEAR_EVENT_FLAG).setValue(9))
                        // Inactions
                        .setInaction(Command.of(WildcardCommand.SET_EVENT_FLAG).setValue(9))
        );
    }
}

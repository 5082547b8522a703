/*
 * Builds a fixed set of 21 rule tables, all of type MAIN_TABLE_TYPE, and hands them out as one
 * list. Each table names up to three states in FIRST, SECOND and THIRD spots, condition types
 * joining them, and two command sequences set through setAction and setInaction. The tables depend
 * on one another through numbered event flags and timers: some tables set or clear a flag or start
 * a timer, and others test the EVENT_FLAG_n or TIMER_DONE_n state with the same number. No state
 * is held between calls, so every call builds the whole set anew.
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

import java.util.Arrays;
import java.util.List;

import static css.metadata.common_br.wildcard.model.command.WildcardCommand.ABORT_TIMER;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.CLEAR_EVENT_FLAG;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.CLEAR_OUTPUT;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.MAIN;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.RESET;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.RX_WIRELINE_ENABLE;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.RX_WIRELINE_MUTE;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.SET_EVENT_FLAG;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.SET_OUTPUT;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.STANDBY;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.START_TIMER;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.TX_ENABLE;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.TX_INHIBIT;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.WAIT_MSEC;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.WIRELINE_TONE_OFF;
import static css.metadata.common_br.wildcard.model.command.WildcardCommand.WIRELINE_TONE_ON_HZ;
import static css.metadata.common_br.wildcard.model.state.WildcardState.BATTERY_OVERVOLTAGE_ALARM;
import static css.metadata.common_br.wildcard.model.state.WildcardState.COLD_RESET;
import static css.metadata.common_br.wildcard.model.state.WildcardState.EVENT_FLAG_1;
import static css.metadata.common_br.wildcard.model.state.WildcardState.EVENT_FLAG_2;
import static css.metadata.common_br.wildcard.model.state.WildcardState.EVENT_FLAG_3;
import static css.metadata.common_br.wildcard.model.state.WildcardState.EVENT_FLAG_4;
import static css.metadata.common_br.wildcard.model.state.WildcardState.EVENT_FLAG_5;
import static css.metadata.common_br.wildcard.model.state.WildcardState.EVENT_FLAG_8;
import static css.metadata.common_br.wildcard.model.state.WildcardState.EVENT_FLAG_9;
import static css.metadata.common_br.wildcard.model.state.WildcardState.EXCITER_ALARM;
import static css.metadata.common_br.wildcard.model.state.WildcardState.FORWARD_POWER_ALARM;
import static css.metadata.common_br.wildcard.model.state.WildcardState.INPUT_2;
import static css.metadata.common_br.wildcard.model.state.WildcardState.INPUT_4;
import static css.metadata.common_br.wildcard.model.state.WildcardState.INPUT_8;
import static css.metadata.common_br.wildcard.model.state.WildcardState.OUTPUT_4;
import static css.metadata.common_br.wildcard.model.state.WildcardState.PA_ALARM;
import static css.metadata.common_br.wildcard.model.state.WildcardState.POWER_SUPPLY_ALARM;
import static css.metadata.common_br.wildcard.model.state.WildcardState.REFLECTED_POWER_ALARM;
import static css.metadata.common_br.wildcard.model.state.WildcardState.RX_ALARM;
import static css.metadata.common_br.wildcard.model.state.WildcardState.RX_QUALIFIERS_MET;
import static css.metadata.common_br.wildcard.model.state.WildcardState.STATION_KEYED;
import static css.metadata.common_br.wildcard.model.state.WildcardState.TIMER_DONE_1;
import static css.metadata.common_br.wildcard.model.state.WildcardState.TIMER_DONE_2;
import static css.metadata.common_br.wildcard.model.state.WildcardState.TRC_FUNCTION_TONE;
import static css.metadata.common_br.wildcard.model.state.WildcardState.TRNCVR_OPTION_CARD_ALARM;
import static css.metadata.common_br.wildcard.model.state.WildcardState.WARM_RESET;

/**
 * Has no fields and no constructor of its own, and is visible only inside its package. Tables are
 * plain data here, so a new rule means adding one more entry to the list in getTables, with the
 * numbering of flags and timers kept in step with the tables that read them. For example,
 * STANDBY20 tests EVENT_FLAG_1 to EVENT_FLAG_3, which STANDBY17, STANDBY18 and STANDBY19 set with
 * values 1, 2 and 3.
 */
class MainTableStorage {
    /**
     * Every call makes new WildCardTable, State and Command objects, so a caller may change what
     * it gets without touching later results. The list comes from Arrays.asList, so its size is
     * fixed: set works, while add or remove throws UnsupportedOperationException. Entries keep the
     * order written here. In each table, a two-state entry sets only ConditionSpot.FIRST, a
     * three-state entry sets FIRST and SECOND, and a one-state entry, such as STANDBY12, STANDBY14
     * or STANDBY15, sets no condition. So there is always one condition fewer than there are
     * states.
     */
    List<WildCardTable> getTables() {

        // Some command sequences recur across entries and must be edited together. STANDBY,
        // SET_OUTPUT 1, RX_WIRELINE_MUTE, TX_INHIBIT, WAIT_MSEC 30 and CLEAR_OUTPUT 8 appear in
        // STANDBY3, 9, 11 and 16, and in the MAIN STA inaction list with SET_OUTPUT 4 added. The
        // opposite run ending in MAIN appears in MAIN STA and STANDBY4, 5, 7, 8 and 10. Timer
        // steps chain through flags: STANDBY6 starts timer ONE at 3000 and sets flag 5, and MAIN
        // STA tests EVENT_FLAG_5 and TIMER_DONE_1. STANDBY13 sets flag 8, STANDBY14 starts timer
        // TWO at 500, and STANDBY15 clears flag 8.
        return Arrays.asList(
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN STA")
                        .setState(State.of(EVENT_FLAG_5), StateSpot.FIRST)
                        .setState(State.of(INPUT_2), StateSpot.SECOND)
                        .setState(State.of(TIMER_DONE_1), StateSpot.THIRD)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        .setAction(Command.of(SET_OUTPUT).setValue(4))
                        .setAction(Command.of(SET_OUTPUT).setValue(8))
                        .setAction(Command.of(WAIT_MSEC).setValue(30))
                        .setAction(Command.of(TX_ENABLE))
                        .setAction(Command.of(RX_WIRELINE_ENABLE))
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(1))
                        .setAction(Command.of(MAIN))
                        .setInaction(Command.of(STANDBY))
                        .setInaction(Command.of(SET_OUTPUT).setValue(1))
                        .setInaction(Command.of(RX_WIRELINE_MUTE))
                        .setInaction(Command.of(TX_INHIBIT))
                        .setInaction(Command.of(WAIT_MSEC).setValue(30))
                        .setInaction(Command.of(CLEAR_OUTPUT).setValue(8))
                        .setInaction(Command.of(SET_OUTPUT).setValue(4)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY2")
                        .setState(State.of(EVENT_FLAG_4), StateSpot.FIRST)
                        .setState(State.of(OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(EVENT_FLAG_9), StateSpot.THIRD)
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.SECOND)
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(4)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY3")
                        .setState(State.of(EVENT_FLAG_4), StateSpot.FIRST)
                        .setState(State.of(OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(EVENT_FLAG_9), StateSpot.THIRD)
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        .setAction(Command.of(STANDBY))
                        .setAction(Command.of(SET_OUTPUT).setValue(1))
                        .setAction(Command.of(RX_WIRELINE_MUTE))
                        .setAction(Command.of(TX_INHIBIT))
                        .setAction(Command.of(WAIT_MSEC).setValue(30))
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(4))
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY4")
                        .setState(State.of(EVENT_FLAG_4), StateSpot.FIRST)
                        .setState(State.of(OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(EVENT_FLAG_9), StateSpot.THIRD)
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setCondition(ConditionType.OR, ConditionSpot.SECOND)
                        .setInaction(Command.of(SET_OUTPUT).setValue(4))
                        .setInaction(Command.of(SET_OUTPUT).setValue(8))
                        .setInaction(Command.of(WAIT_MSEC).setValue(30))
                        .setInaction(Command.of(TX_ENABLE))
                        .setInaction(Command.of(RX_WIRELINE_ENABLE))
                        .setInaction(Command.of(CLEAR_OUTPUT).setValue(1))
                        .setInaction(Command.of(MAIN))
                        .setInaction(Command.of(SET_EVENT_FLAG).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY5")
                        .setState(State.of(EVENT_FLAG_9), StateSpot.FIRST)
                        .setState(State.of(OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(EVENT_FLAG_4), StateSpot.THIRD)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.SECOND)
                        .setAction(Command.of(SET_OUTPUT).setValue(4))
                        .setAction(Command.of(SET_OUTPUT).setValue(8))
                        .setAction(Command.of(WAIT_MSEC).setValue(30))
                        .setAction(Command.of(TX_ENABLE))
                        .setAction(Command.of(RX_WIRELINE_ENABLE))
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(1))
                        .setAction(Command.of(MAIN))
                        .setAction(Command.of(SET_EVENT_FLAG).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY6")
                        .setState(State.of(WARM_RESET), StateSpot.FIRST)
                        .setState(State.of(COLD_RESET), StateSpot.SECOND)
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setAction(Command.of(START_TIMER).setValue(3000).setOperand(StartTimerOperand.ONE))
                        .setAction(Command.of(SET_EVENT_FLAG).setValue(5)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY7")
                        .setState(State.of(OUTPUT_4), StateSpot.FIRST)
                        .setState(State.of(EVENT_FLAG_9), StateSpot.SECOND)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        .setAction(Command.of(SET_OUTPUT).setValue(8))
                        .setAction(Command.of(WAIT_MSEC).setValue(30))
                        .setAction(Command.of(TX_ENABLE))
                        .setAction(Command.of(RX_WIRELINE_ENABLE))
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(1))
                        .setAction(Command.of(MAIN))
                        .setAction(Command.of(SET_EVENT_FLAG).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY8")
                        .setState(State.of(EVENT_FLAG_9), StateSpot.FIRST)
                        .setState(State.of(OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(INPUT_2), StateSpot.THIRD)
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.SECOND)
                        .setAction(Command.of(SET_OUTPUT).setValue(8))
                        .setAction(Command.of(WAIT_MSEC).setValue(30))
                        .setAction(Command.of(TX_ENABLE))
                        .setAction(Command.of(RX_WIRELINE_ENABLE))
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(1))
                        .setAction(Command.of(MAIN))
                        .setAction(Command.of(SET_EVENT_FLAG).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY9")
                        .setState(State.of(EVENT_FLAG_9), StateSpot.FIRST)
                        .setState(State.of(OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(INPUT_2), StateSpot.THIRD)
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        .setAction(Command.of(STANDBY))
                        .setAction(Command.of(SET_OUTPUT).setValue(1))
                        .setAction(Command.of(RX_WIRELINE_MUTE))
                        .setAction(Command.of(TX_INHIBIT))
                        .setAction(Command.of(WAIT_MSEC).setValue(30))
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY10")
                        .setState(State.of(TRC_FUNCTION_TONE).setValue(5), StateSpot.FIRST)
                        .setState(State.of(OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(EVENT_FLAG_9), StateSpot.THIRD)
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        .setAction(Command.of(SET_OUTPUT).setValue(8))
                        .setAction(Command.of(WAIT_MSEC).setValue(30))
                        .setAction(Command.of(TX_ENABLE))
                        .setAction(Command.of(RX_WIRELINE_ENABLE))
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(1))
                        .setAction(Command.of(MAIN))
                        .setAction(Command.of(SET_EVENT_FLAG).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY11")
                        .setState(State.of(TRC_FUNCTION_TONE).setValue(4), StateSpot.FIRST)
                        .setState(State.of(OUTPUT_4), StateSpot.SECOND)
                        .setState(State.of(EVENT_FLAG_9), StateSpot.THIRD)
                        .setCondition(ConditionType.AND, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND, ConditionSpot.SECOND)
                        .setAction(Command.of(STANDBY))
                        .setAction(Command.of(SET_OUTPUT).setValue(1))
                        .setAction(Command.of(RX_WIRELINE_MUTE))
                        .setAction(Command.of(TX_INHIBIT))
                        .setAction(Command.of(WAIT_MSEC).setValue(30))
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY12")
                        .setState(State.of(TRC_FUNCTION_TONE).setValue(15), StateSpot.FIRST)
                        .setAction(Command.of(RESET)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY13")
                        .setState(State.of(TRC_FUNCTION_TONE).setValue(14), StateSpot.FIRST)
                        .setState(State.of(STATION_KEYED), StateSpot.SECOND)
                        .setState(State.of(RX_QUALIFIERS_MET), StateSpot.THIRD)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.SECOND)
                        .setAction(Command.of(ABORT_TIMER).setOperand(StopTimerOperand.TWO))
                        .setAction(Command.of(SET_EVENT_FLAG).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY14")
                        .setState(State.of(EVENT_FLAG_8), StateSpot.FIRST)
                        .setAction(Command.of(START_TIMER).setValue(500).setOperand(StartTimerOperand.TWO)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY15")
                        .setState(State.of(TIMER_DONE_2), StateSpot.FIRST)
                        .setAction(Command.of(WIRELINE_TONE_ON_HZ).setValue(950))
                        .setAction(Command.of(WAIT_MSEC).setValue(500))
                        .setAction(Command.of(WIRELINE_TONE_OFF))
                        .setAction(Command.of(CLEAR_EVENT_FLAG).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY16")
                        .setState(State.of(EVENT_FLAG_9), StateSpot.FIRST)
                        .setState(State.of(OUTPUT_4), StateSpot.SECOND)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        .setAction(Command.of(STANDBY))
                        .setAction(Command.of(SET_OUTPUT).setValue(1))
                        .setAction(Command.of(RX_WIRELINE_MUTE))
                        .setAction(Command.of(TX_INHIBIT))
                        .setAction(Command.of(WAIT_MSEC).setValue(30))
                        .setAction(Command.of(CLEAR_OUTPUT).setValue(8)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY17")
                        .setState(State.of(BATTERY_OVERVOLTAGE_ALARM), StateSpot.FIRST)
                        .setState(State.of(EXCITER_ALARM), StateSpot.SECOND)
                        .setState(State.of(FORWARD_POWER_ALARM), StateSpot.THIRD)
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setCondition(ConditionType.OR, ConditionSpot.SECOND)
                        .setAction(Command.of(SET_EVENT_FLAG).setValue(1))
                        .setInaction(Command.of(CLEAR_EVENT_FLAG).setValue(1)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY18")
                        .setState(State.of(PA_ALARM), StateSpot.FIRST)
                        .setState(State.of(REFLECTED_POWER_ALARM), StateSpot.SECOND)
                        .setState(State.of(RX_ALARM), StateSpot.THIRD)
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setCondition(ConditionType.OR, ConditionSpot.SECOND)
                        .setAction(Command.of(SET_EVENT_FLAG).setValue(2))
                        .setInaction(Command.of(CLEAR_EVENT_FLAG).setValue(2)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY19")
                        .setState(State.of(POWER_SUPPLY_ALARM), StateSpot.FIRST)
                        .setState(State.of(TRNCVR_OPTION_CARD_ALARM), StateSpot.SECOND)
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setAction(Command.of(SET_EVENT_FLAG).setValue(3))
                        .setInaction(Command.of(CLEAR_EVENT_FLAG).setValue(3)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY20")
                        .setState(State.of(EVENT_FLAG_1), StateSpot.FIRST)
                        .setState(State.of(EVENT_FLAG_2), StateSpot.SECOND)
                        .setState(State.of(EVENT_FLAG_3), StateSpot.THIRD)
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setCondition(ConditionType.OR, ConditionSpot.SECOND)
                        .setAction(Command.of(SET_EVENT_FLAG).setValue(4))
                        .setInaction(Command.of(CLEAR_EVENT_FLAG).setValue(4)),
                new WildCardTable().setTableType(WildCardTable.Type.MAIN_TABLE_TYPE).setDescription("MAIN/STANDBY21")
                        .setState(State.of(INPUT_8), StateSpot.FIRST)
                        .setState(State.of(INPUT_4), StateSpot.SECOND)
                        .setCondition(ConditionType.AND_NOT, ConditionSpot.FIRST)
                        .setAction(Command.of(CLEAR_EVENT_FLAG).setValue(9))
                        .setInaction(Command.of(SET_EVENT_FLAG).setValue(9))

        );
    }
}

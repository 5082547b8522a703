/*
 * Supplies the single repeater-access wildcard table in two forms that differ only in table type.
 * On a warm or cold reset, joined by OR, it routes Rx audio with the RX_AUXRX_ON operand, and it
 * defines no inaction command.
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

import java.util.Collections;
import java.util.List;

/**
 * Holds no state; each getter builds its table anew on every call.
 */
class RepeaterAccessTableStorage {
    /**
     * Returns an immutable one-element list tagged RPTR_ACC_TABLE_TYPE, so callers cannot add or
     * remove entries.
     */
    List<WildCardTable> getTables() {
        return Collections.singletonList(
                new WildCardTable()
                        .setTableType(WildCardTable.Type.RPTR_ACC_TABLE_TYPE)
                        .setDescription("Decode Rx Only")
                        .setState(State.of(WildcardState.WARM_RESET), StateSpot.FIRST)
                        .setState(State.of(WildcardState.COLD_RESET), StateSpot.SECOND)
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.AUDIO_ROUTING)
                                .setOperand(AudioRoutingOperand.RX_AUXRX_ON))
        );
    }

    /**
     * Repeats getTables exactly except for TWO_WIRE_RPTR_ACC_TABLE_TYPE. A change to the states,
     * condition or command made in only one method leaves the two forms different.
     */
    List<WildCardTable> getTablesForTwoWire() {
        return Collections.singletonList(
                new WildCardTable()
                        .setTableType(WildCardTable.Type.TWO_WIRE_RPTR_ACC_TABLE_TYPE)
                        .setDescription("Decode Rx Only")
                        .setState(State.of(WildcardState.WARM_RESET), StateSpot.FIRST)
                        .setState(State.of(WildcardState.COLD_RESET), StateSpot.SECOND)
                        .setCondition(ConditionType.OR, ConditionSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.AUDIO_ROUTING)
                                .setOperand(AudioRoutingOperand.RX_AUXRX_ON))
        );
    }
}

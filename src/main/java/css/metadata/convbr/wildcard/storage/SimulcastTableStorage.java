/*
 * Chooses the external-PTT wildcard table by simulcast setting. Both variants watch INPUT_5 under
 * EXT_PTT_TABLE_TYPE, but key and dekey go through the wideband commands when simulcast is enabled
 * and through the wireline commands when it is disabled.
 */
package css.metadata.convbr.wildcard.storage;

import css.metadata.common_br.wildcard.model.Command;
import css.metadata.common_br.wildcard.model.State;
import css.metadata.common_br.wildcard.model.StateSpot;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.common_br.wildcard.model.state.WildcardState;

import java.util.Collections;
import java.util.List;

class SimulcastTableStorage {

    /**
     * Returns a new immutable one-element list. Both variants share table type, description and
     * state, so only the command pair tells them apart.
     */
    List<WildCardTable> getTablesForEnabledSimulcast() {
        return Collections.singletonList(
                new WildCardTable()
                        .setTableType(WildCardTable.Type.EXT_PTT_TABLE_TYPE)
                        .setDescription("External PTT")
                        .setState(State.of(WildcardState.INPUT_5), StateSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.KEY_FROM_WIDEBAND))
                        .setInaction(Command.of(WildcardCommand.DEKEY_FROM_WIDEBAND))
        );
    }

    /**
     * Uses the same INPUT_5 state as the enabled form, with the wireline key and dekey commands in
     * place of the wideband ones.
     */
    List<WildCardTable> getTablesForDisabledSimulcast() {
        return Collections.singletonList(
                new WildCardTable()
                        .setTableType(WildCardTable.Type.EXT_PTT_TABLE_TYPE)
                        .setDescription("External PTT")
                        .setState(State.of(WildcardState.INPUT_5), StateSpot.FIRST)
                        .setAction(Command.of(WildcardCommand.KEY_FROM_WIRELINE))
                        .setInaction(Command.of(WildcardCommand.DEKEY_FROM_WIRELINE))
        );
    }
}

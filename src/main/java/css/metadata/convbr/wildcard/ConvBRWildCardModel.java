/*
 * Ties the shared wildcard model to ConvBR table storage. The constructor hands the given state
 * and command sets, plus a new ConvBRTableStorage, to the base class, and the default tables come
 * from that storage.
 */
package css.metadata.convbr.wildcard;

import css.metadata.common_br.wildcard.model.WildCardModel;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.CommandModel;
import css.metadata.common_br.wildcard.model.state.StateModel;
import css.metadata.convbr.wildcard.storage.ConvBRTableStorage;

import java.util.List;
import java.util.Set;

/**
 * Direct implementation about WildCardModel for ConvBR
 */
class ConvBRWildCardModel extends WildCardModel<ConvBRTableStorage> {

    ConvBRWildCardModel(Set<StateModel> stateModels, Set<CommandModel> commandModels) {
        super(stateModels, commandModels, new ConvBRTableStorage());
    }

    @Override
    public List<WildCardTable> getDefaultTables() {
        // Each call builds new default tables whose reference values are set from themselves,
        // rather than reusing the storage's cached list.
        return getTableStorage().createDefaultTables();
    }
}

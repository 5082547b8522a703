/*
 * Builds the predefined ConvBR wildcard tables. Four default tables are constructed here, and the
 * main, standby, simulcast, TRC, repeater access and phone patch groups come from their own
 * storage classes. Each public create method passes one group through
 * setTableReferencesToTheirSelf, so callers get tables whose reference values come from the table
 * itself. allPredefinedTables instead gathers every group and every variant into one cached list,
 * and it skips that reference step.
 */
package css.metadata.convbr.wildcard.storage;

import css.metadata.common_br.wildcard.field.ComparatorType;
import css.metadata.common_br.wildcard.model.Command;
import css.metadata.common_br.wildcard.model.State;
import css.metadata.common_br.wildcard.model.StateSpot;
import css.metadata.common_br.wildcard.model.TableStorage;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.common_br.wildcard.model.state.WildcardState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Storing all predefined wildcard tables in one spot.<br/>
 * Don't use this storage to get the predefined tables since their references are not set.<br/>
 */
public class ConvBRTableStorage implements TableStorage {

    /**
     * Lazy cache for allPredefinedTables. It is filled on the first call and returned unchanged on
     * later calls.
     */
    private final List<WildCardTable> definedTables = new ArrayList<>();

    /**
     * Tables come back in fill order: defaults, main, standby, simulcast enabled then disabled,
     * TRC GRV then other, two-wire then standard repeater access, and phone patch last.
     */
    @Override
    public Collection<WildCardTable> allPredefinedTables() {
        // An empty list means the cache has not been filled yet. If every group were empty, the
        // list would stay empty and be rebuilt on each call.
        if (definedTables.isEmpty()) {
            definedTables.addAll(createDefaultTablesWithoutReferences());
            definedTables.addAll(new MainTableStorage().getTables());
            definedTables.addAll(new StandbyTableStorage().getTables());
            // Both variants of simulcast, TRC comparator and repeater access are added, so the
            // cache holds every table that the matching create methods choose between.
            definedTables.addAll(new SimulcastTableStorage().getTablesForEnabledSimulcast());
            definedTables.addAll(new SimulcastTableStorage().getTablesForDisabledSimulcast());
            definedTables.addAll(new TrcTableStorage().getTablesForGRVComparatorType());
            definedTables.addAll(new TrcTableStorage().getTablesForOtherComparatorType());
            definedTables.addAll(new RepeaterAccessTableStorage().getTablesForTwoWire());
            definedTables.addAll(new RepeaterAccessTableStorage().getTables());
            definedTables.addAll(new PhonePatchTableStorage().getTables());
        }
        // The cached list itself is returned, not a copy.
        return definedTables;
    }

    /**
     * Each call constructs four new DEFAULT_TABLE_TYPE tables, each with one state at
     * StateSpot.FIRST, an action and an inaction. For example, the RD STAT-RX ACT table pairs
     * RX_QUALIFIERS_MET with SET_OUTPUT and CLEAR_OUTPUT, both with value 7.
     */
    private List<WildCardTable> createDefaultTablesWithoutReferences() {
        // Arrays.asList gives a fixed-size list. Callers here only copy it into definedTables or
        // stream it into a new list.
        return Arrays.asList(
            new WildCardTable().setTableType(WildCardTable.Type.DEFAULT_TABLE_TYPE)
                               .setDescription("In-cabinet RPT")
                               .setState(State.of(WildcardState.INPUT_6), StateSpot.FIRST)
                               .setAction(Command.of(WildcardCommand.IN_CABINET_REPEAT_ON))
                               .setInaction(Command.of(WildcardCommand.IN_CABINET_REPEAT_OFF)),

            new WildCardTable().setTableType(WildCardTable.Type.DEFAULT_TABLE_TYPE)
                               .setDescription("Rx Inhibit")
                               .setState(State.of(WildcardState.INPUT_7), StateSpot.FIRST)
                               .setAction(Command.of(WildcardCommand.RX_INHIBIT))
                               .setInaction(Command.of(WildcardCommand.RX_ENABLE)),

            new WildCardTable().setTableType(WildCardTable.Type.DEFAULT_TABLE_TYPE)
                               .setDescription("RD STAT-RX ACT")
                               .setState(State.of(WildcardState.RX_QUALIFIERS_MET), StateSpot.FIRST)
                               .setAction(Command.of(WildcardCommand.SET_OUTPUT).setValue(7))
                               .setInaction(Command.of(WildcardCommand.CLEAR_OUTPUT).setValue(7)),

            new WildCardTable().setTableType(WildCardTable.Type.DEFAULT_TABLE_TYPE)
                               .setDescription("Tx Inhibit")
                               .setState(State.of(WildcardState.INPUT_3), StateSpot.FIRST)
                               .setAction(Command.of(WildcardCommand.TX_INHIBIT))
                               .setInaction(Command.of(WildcardCommand.TX_ENABLE))
        );
    }

    /**
     * Calls setReferenceValuesFromTable on each table with that same table as argument, and
     * collects what each call returns into a new list in input order.
     */
    private List<WildCardTable> setTableReferencesToTheirSelf(List<WildCardTable> tables) {
        return tables.stream()
                     .map(table -> table.setReferenceValuesFromTable(table))
                     .collect(Collectors.toList());
    }

    /**
     * The default tables are built fresh here, so changing a returned table does not change the
     * cached list from allPredefinedTables.
     */
    public List<WildCardTable> createDefaultTables() {
        return setTableReferencesToTheirSelf(createDefaultTablesWithoutReferences());
    }

    /**
     * This and the group methods below each create a new storage object for their group before the
     * reference mapping.
     */
    public List<WildCardTable> createMainTables() {
        return setTableReferencesToTheirSelf(new MainTableStorage().getTables());
    }

    public List<WildCardTable> createStandbyTables() {
        return setTableReferencesToTheirSelf(new StandbyTableStorage().getTables());
    }

    public List<WildCardTable> createSimulcastEnabledTables() {
        return setTableReferencesToTheirSelf(new SimulcastTableStorage().getTablesForEnabledSimulcast());
    }

    public List<WildCardTable> createSimulcastDisabledTables() {
        return setTableReferencesToTheirSelf(new SimulcastTableStorage().getTablesForDisabledSimulcast());
    }

    /**
     * ComparatorType.GRV_8000 selects the GRV tables. Any other comparator, including null since
     * the identity check then fails, gets the other-type tables.
     */
    public List<WildCardTable> createTrcTablesFor(ComparatorType comparatorType) {
        return setTableReferencesToTheirSelf(ComparatorType.GRV_8000 == comparatorType ?
                new TrcTableStorage().getTablesForGRVComparatorType() : 
                new TrcTableStorage().getTablesForOtherComparatorType());
    }

    public List<WildCardTable> createRepeaterAccessTables() {
        return setTableReferencesToTheirSelf(new RepeaterAccessTableStorage().getTables());
    }

    /**
     * Two-wire repeater access tables come from a separate getter from the standard set returned
     * by createRepeaterAccessTables.
     */
    public List<WildCardTable> createTwoWireRepeaterAccessTables() {
        return setTableReferencesToTheirSelf(new RepeaterAccessTableStorage().getTablesForTwoWire());
    }

    public List<WildCardTable> createPhonePatchTables() {
        return setTableReferencesToTheirSelf(new PhonePatchTableStorage().getTables());
    }
}

/*
 * Keeps the wildcard tables of a conventional BR model in step with the configuration fields that
 * depend on them. Field changes arrive through the inner fields handler's pnmFieldValueSet, which
 * looks up an Action by field name. Each Action either records the wildcard type or the
 * command/state limit, or removes and appends groups of tables by type, and it returns the removed
 * tables so the handler can warn when tables that are not predefined were lost. The two volatile
 * fields wildcardType and limitedCommandsAndStates are shared state: the append helpers and
 * createWildCardModel read them, so they must be set before tables are rebuilt. loadDefaultTables
 * rebuilds every group from scratch, while the handleXxxChanged methods replace one group at a
 * time and then call applyWildcardsChangesFromDependency.
 */
package css.metadata.convbr.wildcard;

import css.core.cplconverter.cpl.model.TreeItem;
import css.core.util.CssLogger;
import css.core.util.popup.WarningPopup;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common_br.wildcard.adapter.WildCardAdapter;
import css.metadata.common_br.wildcard.adapter.WildCardFieldsHandler;
import css.metadata.common_br.wildcard.field.ComparatorType;
import css.metadata.common_br.wildcard.model.TabItem;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.view.TablesTab;
import css.metadata.convbr.validation.field.AnalogRepeaterAccsess;
import css.metadata.convbr.validation.field.DfsiCapable;
import css.metadata.convbr.validation.field.InfrastructureInterface;
import css.metadata.convbr.validation.field.LimitedCommandsAndStates;
import css.metadata.convbr.validation.field.MainStandby;
import css.metadata.convbr.validation.field.PhonePathInterface;
import css.metadata.convbr.validation.field.SimulcastOperation;
import css.metadata.convbr.validation.field.StationType;
import css.metadata.convbr.validation.field.WildcardType;
import css.metadata.convbr.wildcard.model.CodePlugParseError;
import css.metadata.convbr.wildcard.model.ConvBRWildCardBytesParser;
import css.metadata.convbr.wildcard.view.ConvBRTablesTab;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ConvBRWildCardAdapter extends WildCardAdapter<ConvBRWildCardModel> {

    private final static CssLogger LOG = CssLogger.getCssLogger(ConvBRWildCardAdapter.class);
    /**
     * Inner-class instance, so its callbacks can read and change this adapter's private state and
     * route field changes into Action.
     */
    private final ConvBRWildCardsFieldsHandler handler;
    /**
     * Stays null with the no-argument constructor until translate stores an item; getBaseTreeItem
     * returns whatever is held here.
     */
    private TreeItem baseTreeItem;
    /**
     * Used with matcher(..).matches(), so the whole value must be exactly one digit: "3" passes,
     * but "10", "" and "3a" are rejected.
     */
    private static final Pattern DECIMAL = Pattern.compile("\\d");
    /**
     * Starts at GENERAL and changes only through setCommandAndStateLimitType, which also reloads
     * the model's defined state and command sets.
     */
    private volatile LimitedCommandsAndStates limitedCommandsAndStates = LimitedCommandsAndStates.GENERAL;
    /**
     * Starts at BASIC and changes only through setWildcardType; the EXPANDED branches of the table
     * handlers and loadDefaultTables test it.
     */
    private volatile WildcardType wildcardType = WildcardType.BASIC;

    /**
     * Maps a field name, held in name and returned by toString, to the reaction to that field's
     * new value. Each handle returns the tables it removed, which pnmFieldValueSet uses to decide
     * on a warning.
     */
    private enum Action {
        /**
         * Fallback for field names that are not in the map; it returns an empty list, so
         * pnmFieldValueSet shows no popup for it.
         */
        NONE("Empty") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initial) {
                LOG.error("Cannot find action - unknown field name");
                return Collections.emptyList();
            }
        },
        /**
         * Acts only during initialization and only on a single-digit value. It records the type
         * and updates binary-group dependencies without touching the tables.
         */
        WILDCARD_MODE_OPTION_INIT("WildcardReadOnly_init") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initial) {
                if (initial && value != null && value.matches("\\d")) {
                    WildcardType wildCardType = WildcardType.getByCode(Integer.parseInt(value));
                    adapter.setWildcardType(wildCardType);
                    adapter.handleBinaryGroupsDependencies(initial, wildCardType == WildcardType.EXPANDED);
                }
                return Collections.emptyList();
            }
        },
        WILDCARD_MODE_OPTION("WildcardReadOnly") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initial) {
                // After initialization the tables are rebuilt unless the handler flagged this
                // change to be ignored and the type is unchanged. For example, after
                // setWildCardsModeField(true) while already EXPANDED, the flag is true and the
                // types match, so the rebuild is skipped.
                if (!initial && value != null && value.matches("\\d")) {
                    WildcardType newWildcardType = WildcardType.getByCode(Integer.parseInt(value));
                    List<WildCardTable> removedTables = Collections.emptyList();
                    if (!adapter.handler.ignoreModeChange() || adapter.wildcardType != newWildcardType) {
                        // The tables are reset to defaults while the type still stored is in
                        // effect. After that the new type reloads the model's defined sets and the
                        // screen is rebuilt.
                        removedTables = adapter.refreshTables(true);
                        adapter.setWildcardType(newWildcardType);
                        adapter.getWildCardFrame().buildScreen(false);
                    }
                    // Cleared on every non-initial change, so a flag set by setWildCardsModeField
                    // suppresses at most one change.
                    adapter.handler.setIgnoreModeChange(false);
                    adapter.handleBinaryGroupsDependencies(initial, newWildcardType == WildcardType.EXPANDED);
                    return removedTables;
                }
                return Collections.emptyList();
            }
        },
        TRANSCEIVER_OPTION_CARD_HARDWARE_CONFIGURATION("convBRSacCardOption_hidden3") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initial) {
                // Runs during initialization too. Only the string "1" enables the card; any other
                // value, including null, disables it.
                adapter.setSacCardEnabled("1".equals(value));
                adapter.handleBinaryGroupsDependencies(initial, adapter.wildcardType == WildcardType.EXPANDED);
                return Collections.emptyList();
            }
        },
        MAIN_STANDBY_OPTION("convBRMainStandbyReadOnly") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initial) {
                if (!initial) {
                    return adapter.handleMainStandbyModeChanged(value);
                }
                return Collections.emptyList();
            }
        },
        PHONE_PATCH_INTERFACE_OPTION("convBRPhonePatch_hidden2") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String val, boolean initial) {
                if (!initial) {
                    // The value is converted with parseInt directly, with no single-digit check
                    // first.
                    return adapter.handlePhonePatchChanged(Integer.parseInt(val));
                }
                return Collections.emptyList();
            }
        },
        STATION_TYPE_HARDWARE_CONFIGURATION("brStationType_hidden4") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initial) {
                if (!initial) {
                    return adapter.changeTRCTables();
                }
                return Collections.emptyList();
            }
        },

        ANALOG_RPTR_ACCESS_OPTION("convBRAnalogRepeaterAccess_onWcScreen") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initialization) {
                if (!initialization) {
                    return adapter.handleAnalogRptrAccessChanged(value);
                }
                return Collections.emptyList();
            }
        },
        INFRASTRUCTURE_INTERFACE("convbrInfraInter_onWcScreen") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initialization) {
                if (!initialization) {
                    return adapter.handleInfrastructureInterfaceChanged(value);
                }
                return Collections.emptyList();
            }
        },
        SIMULCAST_OPERATION_OPTION("convBRSimulcastOpt_onWcScreen") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initialization) {
                if (!initialization) {
                    return adapter.handleSimulcastOpChanged(value);
                }
                return Collections.emptyList();
            }
        },
        LIMITED_STATES_AND_COMMANDS("limitedCommandsAndStates") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initialization) {
                // A mutable list, because the non-initial path gathers removed tables from both
                // refreshTables and changeTRCTables.
                List<WildCardTable> list = new ArrayList<>();
                if (value != null && value.matches("\\d")) {
                    LimitedCommandsAndStates limitedCases = LimitedCommandsAndStates.getByCode(Integer.parseInt(value));
                    adapter.setCommandAndStateLimitType(limitedCases);
                    // True for the two GTR_INTERFERENCING limits. On a change this makes
                    // refreshTables reset to default tables; for any other limit it only rebuilds
                    // the screen and refreshes indicators.
                    boolean overScale255 = EnumSet.of(LimitedCommandsAndStates.GTR_INTERFERENCING_TO_GRV,
                            LimitedCommandsAndStates.GTR_INTERFERENCING_TO_GCD).contains(limitedCases);
                    if (!initialization) {
                        list.addAll(adapter.refreshTables(overScale255));
                        list.addAll(adapter.changeTRCTables());
                    } else {
                        // During initialization the screen is only rebuilt from the tables already
                        // present; no tables are removed.
                        adapter.getWildCardFrame().buildScreen(true);
                    }
                    adapter.handleBinaryGroupsDependencies(initialization, overScale255);
                }
                return list;
            }
        },
        COMPARATOR_TYPE("comparatorType") {
            @Override
            List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initial) {
                if (!initial) {
                    return adapter.changeTRCTables();
                }
                return Collections.emptyList();
            }
        };

        /**
         * The PNM field name used as the lookup key, which differs from the constant's own name.
         */
        private String name;

        Action(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        abstract List<WildCardTable> handle(ConvBRWildCardAdapter adapter, String value, boolean initialization);

        /**
         * Keys come from toString, which returns the field name, so each lookup uses the strings
         * given to the constructors, such as "comparatorType".
         */
        private static final Map<String, Action> stringToEnum = Stream.of(values()).collect(Collectors.toMap(Object::toString, e -> e));

        static {
            for (Action action : values()) {
                stringToEnum.put(action.name, action);
            }
        }

        /**
         * Any name not present in the map resolves to NONE instead of null, so callers can call
         * handle without a check.
         */
        static Action fromString(String value) {
            Action action = stringToEnum.get(value);
            return action != null ? action : NONE;
        }
    }

    /**
     * The model starts with the GENERAL sets for EXPANDED, while wildcardType itself starts at
     * BASIC.
     */
    public ConvBRWildCardAdapter() {
        super(new ConvBRWildCardBytesParser(), new ConvBRWildCardModel(LimitedCommandsAndStates.GENERAL.getDefinedStatesSet(WildcardType.EXPANDED),
                LimitedCommandsAndStates.GENERAL.getDefinedCommandsSet(WildcardType.EXPANDED)));
        handler = new ConvBRWildCardsFieldsHandler();
    }

    /**
     * @param baseTreeItem tree item returned by {@link #getBaseTreeItem()}
     */
    public ConvBRWildCardAdapter(TreeItem baseTreeItem) {
        // Same set-up as the no-argument constructor, and it also stores the tree item that
        // getBaseTreeItem returns.
        super(new ConvBRWildCardBytesParser(), new ConvBRWildCardModel(LimitedCommandsAndStates.GENERAL.getDefinedStatesSet(WildcardType.EXPANDED),
                LimitedCommandsAndStates.GENERAL.getDefinedCommandsSet(WildcardType.EXPANDED)));
        handler = new ConvBRWildCardsFieldsHandler();
        this.baseTreeItem = baseTreeItem;
    }

    @Override
    public WildCardFieldsHandler getFieldsHandler() {
        return handler;
    }

    @Override
    public TablesTab createTableTab() {
        return new ConvBRTablesTab(this);
    }

    @Override
    public void handleScreensReady() {
        // The type is copied before the limit, and each setter reloads the model only if its value
        // changed. The wildcard bytes are then handed over with initialization set to true, so the
        // handlers run their initial branches.
        setWildcardType(WildcardType.getField().getCurrentValue());
        setCommandAndStateLimitType(LimitedCommandsAndStates.getField().getCurrentValue());
        handleWildcardFieldsInitialized(getFieldsHandler().getWildcardsBytes(), true);
    }

    @Override
    public List<WildCardTable> loadDefaultTables(boolean setTablesAsActive) {
        // The current cursor is saved and a wait cursor is shown while the tables are rebuilt; the
        // saved cursor is put back just before returning.
        Cursor currentCursor = getWildCardFrame().getCursor();
        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        getWildCardFrame().setCursor(hourglassCursor);

        // Every table is removed and the removed list is returned to the caller, which can compare
        // it against the predefined tables.
        List<WildCardTable> removedTables = getModel().deleteAllTables();
        //append basic tables
        appendTables(getModel().getDefaultTables(), false, 0);
        // The main/standby, phone patch and repeater access groups are added only when the tables
        // become active, the type is EXPANDED and the limit is GENERAL. The simulcast and TRC
        // groups below apply their own checks.
        if(setTablesAsActive && WildcardType.EXPANDED == wildcardType && limitedCommandsAndStates == LimitedCommandsAndStates.GENERAL) {
            appendMainStanbyTables(MainStandby.getField().getCurrentValue());
            appendPhonePatchTables(PhonePathInterface.getField().getCurrentValue());
            appendRepeaterAccessTables(AnalogRepeaterAccsess.getField().getCurrentValue());
        }
        appendSimulcastTables(SimulcastOperation.getField().getCurrentValue());
        appendTRCTables(StationType.getField().getCurrentValue(), DfsiCapable.getField().getCurrentValue());

        // Guarantees that the model holds at least one table even when no group applied.
        if(getModel().getTablesCount() == 0){
            getModel().createEmptyTable();
        }

        updatePnm(true);
        // refreshTables passes false here and builds the screen itself afterwards, so the screen
        // is not built twice.
        if(setTablesAsActive) {
            getWildCardFrame().buildScreen(true);
        }

        getWildCardFrame().setCursor(currentCursor);
        return removedTables;
    }

    /**
     * MAIN adds the main tables and STANDBY the standby tables; any other value adds neither.
     */
    private void appendMainStanbyTables(MainStandby mainStandby) {
        if (mainStandby == MainStandby.MAIN) {
            List<WildCardTable> mainTables = getModel().getTableStorage().createMainTables();
            appendTables(mainTables, false, 0);
        } else if (mainStandby == MainStandby.STANDBY) {
            List<WildCardTable> standbyTables = getModel().getTableStorage().createStandbyTables();
            appendTables(standbyTables, false, 0);
        }
    }

    /**
     * NONE adds nothing. Otherwise the regular group is added when the station/DFSI/comparator
     * check passes, and the two-wire group is added when the interface is TWO_WIRE; both can be
     * added together.
     */
    private void appendRepeaterAccessTables(AnalogRepeaterAccsess currentAccess) {
        if (currentAccess != AnalogRepeaterAccsess.NONE) {
            if (isComparatorTypeAndDfsiAndStationTypeValid()) {
                appendTables(getModel().getTableStorage().createRepeaterAccessTables(), false, 0);
            }
            if (InfrastructureInterface.getField().getCurrentValue() == InfrastructureInterface.TWO_WIRE) {
                appendTables(getModel().getTableStorage().createTwoWireRepeaterAccessTables(), false, 0);
            }
        }
    }

    /**
     * Default-load rule for TRC tables: ANALOG station, DFSI not ENABLE, and a limit other than
     * GTR_INTERFERENCING_TO_GCD. The comparator's current value selects which TRC tables are
     * created.
     */
    private void appendTRCTables(StationType type, DfsiCapable dfsiCapable) {
        if (type == StationType.ANALOG && dfsiCapable != DfsiCapable.ENABLE
                && limitedCommandsAndStates != LimitedCommandsAndStates.GTR_INTERFERENCING_TO_GCD) {
            appendTables(getModel().getTableStorage().createTrcTablesFor(ComparatorType.getField().getCurrentValue()), false, 0);
        }
    }

    private void appendPhonePatchTables(PhonePathInterface phonePatch) {
        if (phonePatch == PhonePathInterface.ENABLED) {
            appendTables(getModel().getTableStorage().createPhonePatchTables(), false, 0);
        }
    }

    private void appendSimulcastTables(SimulcastOperation simulcastOp) {
        // Outside GENERAL no simulcast tables are added at all.
        if (limitedCommandsAndStates == LimitedCommandsAndStates.GENERAL) {
            if (simulcastOp == SimulcastOperation.DISABLED) {
                appendTables(getModel().getTableStorage().createSimulcastDisabledTables(), false, 0);
            } else if (simulcastOp == SimulcastOperation.ENABLED) {
                appendTables(getModel().getTableStorage().createSimulcastEnabledTables(), false, 0);
            }
        }
    }

    @Override
    protected List<WildCardTable> refreshTables(boolean removeActiveTables) {
        List<WildCardTable> removedTables = Collections.emptyList();
        if (removeActiveTables) {
            removedTables = loadDefaultTables(false);
        }
        getWildCardFrame().buildScreen(true);
        if (!removeActiveTables) { //should be refreshed as part of step above during default load
            refreshIndicators();
        }
        return removedTables;
    }

    @Override
    protected void initModelToDefault(boolean shouldUpdatePnm) {
        // The fresh model takes its state and command sets from the current limit and type. It
        // gets a single empty table so it is never left without one.
        setModel(createWildCardModel());
        getModel().createEmptyTable();
        if (shouldUpdatePnm) {
            updatePnm(false);
        }
    }

    public void loadFromWinRSSCodeplug(File winrssCodeplugFile) {
        try {
            // The cast depends on the constructors, which both pass a ConvBRWildCardBytesParser to
            // the superclass.
            ConvBRWildCardBytesParser wildCardsParser = (ConvBRWildCardBytesParser) getWildCardsParser();
            wildCardsParser.setWildCardInputFromFile(winrssCodeplugFile);
            ConvBRWildCardModel wildCardModel = createWildCardModel();
            // The file is parsed into a separate model, so if parsing throws, the current model is
            // never replaced.
            wildCardsParser.parseModel(wildCardModel);
            if (null != wildCardModel) {
                setModel(wildCardModel);
                // The file's own expanded flag takes priority. Without it, the mode is EXPANDED
                // only when the parsed model defines any expanded items; otherwise it is BASIC.
                WildcardType currentWcMode = WildcardType.EXPANDED;
                if (!wildCardsParser.getExpandedModeFromFile(winrssCodeplugFile)) {
                    currentWcMode = getModel().areAnyExpandedItemsDefined() ? WildcardType.EXPANDED : WildcardType.BASIC;
                }
                // Only a switch up to EXPANDED is applied; a file judged BASIC leaves an EXPANDED
                // adapter as it is. setWildCardsModeField sets the ignore flag first, so if the
                // broadcast comes back as a WildcardReadOnly change, the types already match and
                // the loaded tables are not reset.
                if (wildcardType != currentWcMode && currentWcMode == WildcardType.EXPANDED) {
                    setWildcardType(currentWcMode);
                    getFieldsHandler().setWildCardsModeField(true);
                }
                updatePnm(true);
                getWildCardFrame().buildScreen(true);
            } else {
                LOG.error("handleLoadWinRSSCodeplug - couldn't create model.");
            }
        } catch (IOException | CodePlugParseError e) {
            LOG.error("handleLoadWinRSSCodeplug - error while parsing win rss codeplug: " + e);
        }
    }

    @Override
    protected Set<TabItem> getTabItemsSet() {
        return EnumSet.of(TabItem.WILDCARD_TABLES, TabItem.WILDCARD_INPUTS, TabItem.WILDCARD_OUTPUTS);
    }

    @Override
    protected TreeItem getBaseTreeItem() {
        return baseTreeItem;
    }

    /**
     * Stores the item for getBaseTreeItem and returns this adapter itself as the tree item.
     */
    public TreeItem translate(TreeItem item) {
        this.baseTreeItem = item;
        return this;
    }

    @Override
    public ConvBRWildCardModel createWildCardModel() {
        // Reads both volatile fields, so the model's sets follow whichever type and limit were
        // stored last.
        return new ConvBRWildCardModel(limitedCommandsAndStates.getDefinedStatesSet(wildcardType),
                limitedCommandsAndStates.getDefinedCommandsSet(wildcardType));
    }

    private void setWildcardType(WildcardType newWildcardType) {
        // Reloads only on a real change; setting the current type again does nothing.
        if (wildcardType != newWildcardType) {
            this.wildcardType = newWildcardType;
            getModel().reload(limitedCommandsAndStates.getDefinedStatesSet(wildcardType),
                    limitedCommandsAndStates.getDefinedCommandsSet(wildcardType));
        }
    }

    private void setCommandAndStateLimitType(LimitedCommandsAndStates limitType) {
        // Same guard as setWildcardType, so repeated calls with the stored limit leave the model
        // untouched.
        if (limitedCommandsAndStates != limitType) {
            this.limitedCommandsAndStates = limitType;
            getModel().reload(limitedCommandsAndStates.getDefinedStatesSet(wildcardType),
                    limitedCommandsAndStates.getDefinedCommandsSet(wildcardType));
        }
    }

    private List<WildCardTable> handleMainStandbyModeChanged(String newValue) {
        // A value that is not a single digit is logged and ignored, and the tables are left
        // unchanged.
        if (!DECIMAL.matcher(newValue).matches()) {
            LOG.error("Number format exception.", newValue);
            return Collections.emptyList();
        }

        List<WildCardTable> removedTables = new ArrayList<>();
        // In EXPANDED, both the main and the standby groups are removed before either is added, so
        // at most one group remains afterwards.
        if (wildcardType == WildcardType.EXPANDED) {
            removedTables.addAll(removeTablesByType(WildCardTable.Type.MAIN_TABLE_TYPE));
            removedTables.addAll(removeTablesByType(WildCardTable.Type.STANDBY_TABLE_TYPE));
            int globalTablesSize = calculateTablesSize(removedTables);
            MainStandby mainStandby = MainStandby.getByCode(Integer.valueOf(newValue));
            if (mainStandby == MainStandby.STANDBY) {
                List<WildCardTable> newTables = getModel().getTableStorage().createStandbyTables();
                // The size figure passed on is the last serialized size minus the tables just
                // removed: 400 serialized with 60 removed gives 340.
                appendTables(newTables, true, getModel().getLastSerializedSize() - globalTablesSize);
            } else if (mainStandby == MainStandby.MAIN) {
                List<WildCardTable> newTables = getModel().getTableStorage().createMainTables();
                appendTables(newTables, true, getModel().getLastSerializedSize() - globalTablesSize);
            }
            applyWildcardsChangesFromDependency();
        } else {
            // In BASIC nothing is removed or added, and the empty list means no warning popup.
            LOG.error("handleMainStandbyModeChanged - Wildcard mode is basic, cannot add any main/standby tables.");
        }

        return removedTables;
    }

    private List<WildCardTable> handlePhonePatchChanged(int val) {
        List<WildCardTable> removedTables = new ArrayList<>();
        // In EXPANDED, phone patch tables are always removed first; only ENABLED adds them back,
        // so any other code leaves none.
        if (wildcardType == WildcardType.EXPANDED) {
            PhonePathInterface phonePatch = PhonePathInterface.getByCode(val);
            if (phonePatch == PhonePathInterface.ENABLED) {
                removedTables.addAll(removeTablesByType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE));
                int globalTablesSize = calculateTablesSize(removedTables);
                appendTables(getModel().getTableStorage().createPhonePatchTables(), true,
                        getModel().getLastSerializedSize() - globalTablesSize);
            } else {
                removedTables.addAll(removeTablesByType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE));
            }
            applyWildcardsChangesFromDependency();
        } else {
            LOG.warn("handleMainStandbyModeChanged - Wildcard mode is basic, cannot add Phone patch tables.");
        }
        return removedTables;
    }

    private List<WildCardTable> handleAnalogRptrAccessChanged(String newValue) {
        if (!DECIMAL.matcher(newValue).matches()) {
            LOG.error("Number format exception.", newValue);
            return Collections.emptyList();
        }
        boolean tablesChanged = false;
        List<WildCardTable> removedTables = new ArrayList<>();
        // NONE removes both repeater access groups. The dependency update runs only if a non-zero
        // size was actually removed.
        if (AnalogRepeaterAccsess.getByCode(Integer.parseInt(newValue)) == AnalogRepeaterAccsess.NONE) {
            removedTables.addAll(removeTablesByType(WildCardTable.Type.RPTR_ACC_TABLE_TYPE));
            tablesChanged = calculateTablesSize(removedTables) > 0;
            List<WildCardTable> twoWireTables = removeTablesByType(WildCardTable.Type.TWO_WIRE_RPTR_ACC_TABLE_TYPE);
            removedTables.addAll(twoWireTables);
            tablesChanged = tablesChanged || calculateTablesSize(twoWireTables) > 0;

        } else {
            // The regular group is replaced only when the check passes. If the check fails,
            // existing regular tables stay in place.
            if (isComparatorTypeAndDfsiAndStationTypeValid()) {
                removedTables.addAll(removeTablesByType(WildCardTable.Type.RPTR_ACC_TABLE_TYPE));
                int globalTablesSize = calculateTablesSize(removedTables);
                appendTables(getModel().getTableStorage().createRepeaterAccessTables(), true, getModel().getLastSerializedSize() - globalTablesSize);
                tablesChanged = true;
            }
            if (InfrastructureInterface.getField().getCurrentValue() == InfrastructureInterface.TWO_WIRE) {
                List<WildCardTable> twoWireTables = removeTablesByType(WildCardTable.Type.TWO_WIRE_RPTR_ACC_TABLE_TYPE);
                removedTables.addAll(twoWireTables);
                // This size counts only the two-wire tables removed here, not the regular group
                // handled just above.
                int globalTablesSize = calculateTablesSize(twoWireTables);
                appendTables(getModel().getTableStorage().createTwoWireRepeaterAccessTables(), true,
                        getModel().getLastSerializedSize() - globalTablesSize);
                tablesChanged = true;
            }
        }
        // Skips the dependency update when nothing was removed or added, for example when NONE is
        // chosen and no repeater tables existed.
        if (tablesChanged) {
            applyWildcardsChangesFromDependency();
        }
        return removedTables;
    }

    //TODO: change names to be more specific.
    private boolean isComparatorTypeAndDfsiAndStationTypeValid() {
        if (StationType.getField().getCurrentValue() == StationType.ANALOG) {
            if (DfsiCapable.getField().getCurrentValue() == DfsiCapable.ENABLE) {
                return false;
            }
            return ComparatorType.getField().getCurrentValue() != ComparatorType.GRV_8000
                    && ComparatorType.getField().getCurrentValue() != ComparatorType.NONE;
        }
        return true;
    }

    private List<WildCardTable> handleInfrastructureInterfaceChanged(String newValue) {
        if (!DECIMAL.matcher(newValue).matches()) {
            LOG.error("handleInfrastructureInterfaceChanged - Number format exception.", newValue);
            return Collections.emptyList();
        }
        List<WildCardTable> twoWireTables = Collections.emptyList();
        InfrastructureInterface newInfraInterface = InfrastructureInterface.getByCode(Integer.parseInt(newValue));
        // Only leaving TWO_WIRE removes two-wire tables. Selecting TWO_WIRE adds none here; they
        // are added on the repeater access path.
        if (newInfraInterface != InfrastructureInterface.TWO_WIRE) {
            twoWireTables = removeTablesByType(WildCardTable.Type.TWO_WIRE_RPTR_ACC_TABLE_TYPE);
            if (calculateTablesSize(twoWireTables) > 0) {
                applyWildcardsChangesFromDependency();
            }
        }
        return twoWireTables;
    }

    private List<WildCardTable> handleSimulcastOpChanged(String newValue) {
        // Unlike the other handlers, an invalid value is dropped without logging.
        if (!DECIMAL.matcher(newValue).matches()) {
            return Collections.emptyList();
        }
        // Starts true because EXT_PTT tables are always removed below. It becomes false only for
        // an unrecognised simulcast code in GENERAL when nothing was removed.
        boolean tablesChanged = true;
        List<WildCardTable> removedTables = removeTablesByType(WildCardTable.Type.EXT_PTT_TABLE_TYPE);
        int globalTablesSize = calculateTablesSize(removedTables);
        // Outside GENERAL the EXT_PTT tables are removed and nothing is added back, yet the
        // dependency update still runs.
        if (limitedCommandsAndStates == LimitedCommandsAndStates.GENERAL) {
            SimulcastOperation simulcastOp = SimulcastOperation.getByCode(Integer.parseInt(newValue));
            if (simulcastOp == SimulcastOperation.DISABLED) {
                List<WildCardTable> newTables = getModel().getTableStorage().createSimulcastDisabledTables();
                appendTables(newTables, true, getModel().getLastSerializedSize() - globalTablesSize);
            } else if (simulcastOp == SimulcastOperation.ENABLED) {
                List<WildCardTable> newTables = getModel().getTableStorage().createSimulcastEnabledTables();
                appendTables(newTables, true, getModel().getLastSerializedSize() - globalTablesSize);
            } else if (0 == globalTablesSize) {
                tablesChanged = false;
            }
        }
        if (tablesChanged) {
            applyWildcardsChangesFromDependency();
        }
        return removedTables;
    }

    private List<WildCardTable> changeTRCTables() {
        // TRC tables are always removed first. For a non-ANALOG station none are added back, but
        // the dependency update still runs.
        List<WildCardTable> removedTables = removeTablesByType(WildCardTable.Type.TRC_TABLE_TYPE);
        if (StationType.getField().getCurrentValue() == StationType.ANALOG) {
            UnifiedField<ComparatorType> comparator = ComparatorType.getField();
            // With comparator NONE the regular repeater access tables are removed as well. Their
            // size is included in the figure passed to appendTRCTables.
            removedTables.addAll(modifyTablesDependedOnComparatorType(comparator));
            int globalTablesSize = calculateTablesSize(removedTables);
            appendTRCTables(globalTablesSize, comparator);
        }
        applyWildcardsChangesFromDependency();
        return removedTables;
    }

    private List<WildCardTable> modifyTablesDependedOnComparatorType(UnifiedField<ComparatorType> newComparatorType) {
        // Only NONE triggers a removal; every other comparator returns an empty list.
        if(newComparatorType.getCurrentValue() == ComparatorType.NONE) {
            return removeTablesByType(WildCardTable.Type.RPTR_ACC_TABLE_TYPE);
        }
        return Collections.emptyList();
    }

    /**
     * Change-time rule for TRC tables: only when DFSI is DISABLE, and never for ETHERNET with
     * comparator NONE.
     */
    private void appendTRCTables(int globalTablesSize, UnifiedField<ComparatorType> comparator) {
        if (DfsiCapable.getField().getCurrentValue() == DfsiCapable.DISABLE) {
            if (InfrastructureInterface.getField().getCurrentValue() == InfrastructureInterface.ETHERNET
                    && comparator.getCurrentValue() == ComparatorType.NONE) {
                LOG.info("TRC tables not added");
            } else {
                // Added when the limit is neither GTR_INTERFERENCING value, or when the limit is
                // GTR_INTERFERENCING_TO_GRV and the comparator is GRV_8000. The TO_GRV limit with
                // any other comparator adds nothing.
                if (isWildcardDifferentThanGCDOrGRV() || isComparatorGRVAndLimitedWildcard(comparator)) {
                    List<WildCardTable> newTables = getModel().getTableStorage()
                            .createTrcTablesFor(comparator.getCurrentValue());
                    appendTables(newTables, true, getModel().getLastSerializedSize() - globalTablesSize);
                }
            }
        }
    }

    private boolean isWildcardDifferentThanGCDOrGRV() {
        return limitedCommandsAndStates != LimitedCommandsAndStates.GTR_INTERFERENCING_TO_GCD
                && limitedCommandsAndStates != LimitedCommandsAndStates.GTR_INTERFERENCING_TO_GRV;
    }

    private boolean isComparatorGRVAndLimitedWildcard(UnifiedField<ComparatorType> comparator) {
        return comparator.getCurrentValue() == ComparatorType.GRV_8000
                && limitedCommandsAndStates == LimitedCommandsAndStates.GTR_INTERFERENCING_TO_GRV;
    }

    /**
     * Receives field changes for this adapter. The ignore flag it reads and writes is inherited
     * from WildCardFieldsHandler.
     */
    private class ConvBRWildCardsFieldsHandler extends WildCardFieldsHandler {
        @Override
        public void setWildCardsModeField(boolean expanded) {
            // The flag is set before broadcasting, so the mode change this triggers can be
            // recognised by WILDCARD_MODE_OPTION.
            setIgnoreModeChange(true);
            WildcardType.getField().setCurrentValue(expanded ? WildcardType.EXPANDED : WildcardType.BASIC).broadcast();
        }

        @Override
        public void pnmFieldValueSet(String fieldName, String newValue, boolean initialization, boolean defaultTables,
                                     boolean tableAssociated, String currentTableName) {
            Action action = Action.fromString(fieldName);
            // The action runs for every field change, including fields mapped to NONE.
            List<WildCardTable> removedTables = action.handle(ConvBRWildCardAdapter.this, newValue, initialization);
            // Removed tables are compared through their reference tables, because the predefined
            // set holds reference tables.
            List<?> removedTablesRefTables = removedTables.stream().map(WildCardTable::getRefTable).collect(Collectors.toList());

            String MESSAGE = "WildCard tables have been set to default because of last field changes.\n" +
                    "If you want to restore previous tables read configuration from device or saved file."; //TBD GLOBALIZATION

            // The warning appears only if some removed table's reference is not among the
            // predefined tables. An empty removed list passes containsAll and shows no popup.
            if (!ConvBRWildCardAdapter.this.getModel().getTableStorage().allPredefinedTables()
                    .containsAll(removedTablesRefTables)) {
                new WarningPopup().display(MESSAGE);
            }
        }

        /**
         * Read only by WILDCARD_MODE_OPTION when deciding whether to skip a table rebuild.
         */
        private boolean ignoreModeChange() {
            return ignoreNextWcModeChange;
        }

        /**
         * Flag set when the mode between basic and expanded is changed through {@link #setWildCardsModeField(boolean)}
         *
         * @param ignoreNextWcModeChange - true if no action after this change should be invoked, false otherwise
         */
        private void setIgnoreModeChange(boolean ignoreNextWcModeChange) {
            this.ignoreNextWcModeChange = ignoreNextWcModeChange;
        }
    }
}

/*
 * Connects a wildcard tables model with its editing window, the configuration tree and the stored
 * fields; subclasses supply the model, defaults, tab set and fields handler. Stored bytes are
 * parsed into the model, or replaced by defaults. Each edit through list items, descriptions,
 * binary groups or table add and delete is written back by serializing the whole model. Every
 * table keeps a reference table: indicators show where edits differ from it, and applyChanges
 * makes the current values the new reference. Optional size checks and a device check on write
 * keep the data within WILDCARDS_BUFFER_LEN and the supported operands.
 */
package css.metadata.common_br.wildcard.adapter;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.cplconverter.cpl.model.FindItemListener;
import css.core.cplconverter.cpl.model.TreeItem;
import css.core.cplconverter.cpl.model.TreeItemTranslator;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.popup.ErrorPopup;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroups;
import css.metadata.common_br.wildcard.model.Command;
import css.metadata.common_br.wildcard.model.CommandIndicatorHandler;
import css.metadata.common_br.wildcard.model.CommandItem;
import css.metadata.common_br.wildcard.model.CommandType;
import css.metadata.common_br.wildcard.model.ConditionItem;
import css.metadata.common_br.wildcard.model.ConditionSpot;
import css.metadata.common_br.wildcard.model.ConditionType;
import css.metadata.common_br.wildcard.model.State;
import css.metadata.common_br.wildcard.model.StateIndicatorHandler;
import css.metadata.common_br.wildcard.model.StateItem;
import css.metadata.common_br.wildcard.model.StateSpot;
import css.metadata.common_br.wildcard.model.StateType;
import css.metadata.common_br.wildcard.model.TabItem;
import css.metadata.common_br.wildcard.model.WildCardBytesParser;
import css.metadata.common_br.wildcard.model.WildCardModel;
import css.metadata.common_br.wildcard.model.WildCardTable;
import css.metadata.common_br.wildcard.model.command.AudioRoutingOperand;
import css.metadata.common_br.wildcard.model.command.Operand;
import css.metadata.common_br.wildcard.model.state.StateModel;
import css.metadata.common_br.wildcard.view.BinaryGroupsGuiManager;
import css.metadata.common_br.wildcard.view.GenericTablesTab;
import css.metadata.common_br.wildcard.view.TablesTab;
import css.metadata.common_br.wildcard.view.WildCardFrame;
import css.metadata.common_br.wildcard.view.WildcardTablePanel;

import java.beans.PropertyVetoException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JInternalFrame;

import pnm.newgui.common.NewGuiUtilities;
import pnm.newgui.common.NewGuiWindow;
import pnm.newgui.common.PnmFieldsListener;
import pnm.newgui.common.PnmTablesListener;

public abstract class WildCardAdapter<T extends WildCardModel> implements NewGuiWindow, TreeItem, TreeItemTranslator {

	private static final CssLogger LOG = CssLogger.getCssLogger(WildCardAdapter.class);

	/**
	 * initModelFromWildcardBytes replaces this with a new instance, so a reference taken earlier
	 * through getModel may point to a discarded model after a reload.
	 */
	private T model;
	/**
	 * Created on the first getWildCardFrame call; most GUI-related methods go through that getter
	 * rather than this field.
	 */
	private WildCardFrame wildcardFrame = null;
	private WildCardBytesParser wildCardsParser;
	/**
	 * Read only in handleBinaryGroupsDependencies, where it is passed on to the binary groups
	 * manager.
	 */
	private boolean isSacCardEnabled = false;
	/**
	 * Owner handle passed to every warning and yes/no box opened by this class.
	 */
	private Object windowId;
	/**
	 * When true, addTable and isCommandChangeAllowed reject changes that would push the serialized
	 * size over WILDCARDS_BUFFER_LEN; appendTables uses its own checkSize flag instead.
	 */
	private boolean isMemoryCheckOn = false;

	/**
	 * Uses a fresh parser; the two-argument form lets a caller supply its own.
	 */
	public WildCardAdapter(T wildCardModel) {
		this(new WildCardBytesParser(), wildCardModel);
	}

	public WildCardAdapter(WildCardBytesParser wildCardsParser, T wildCardModel) {
		this.model = wildCardModel;
		this.wildCardsParser = wildCardsParser;
	}

	protected abstract List<WildCardTable> refreshTables(boolean updatePnm);

	protected abstract void initModelToDefault(boolean showScreen);

	protected abstract Set<TabItem> getTabItemsSet();

	protected abstract TreeItem getBaseTreeItem();

	@Override
	public abstract void handleScreensReady();

	/**
	 * Called on every load from bytes, and again after a parse error so the fallback starts from a
	 * fresh model.
	 */
	public abstract T createWildCardModel();

	public abstract List<WildCardTable> loadDefaultTables(boolean saveAsDefault);

	/**
	 * Receives every write-back from updatePnm and supplies the stored bytes that getChildItems
	 * loads.
	 */
	public abstract WildCardFieldsHandler getFieldsHandler();

    /**
     * Guarantees at least one table before serializing with size recalculation, then rebuilds the
     * screen and recomputes indicators, so both reflect the model that was just written.
     */
    protected void applyWildcardsChangesFromDependency() {
        if (0 == model.getTablesCount()) {
            model.createEmptyTable();
        }
        updatePnm(true);
        getWildCardFrame().buildScreen(true);
        refreshIndicators();
    }

    /**
     * Does nothing when the frame has no binary groups manager.
     */
    protected void handleBinaryGroupsDependencies(boolean initialization, boolean enabled) {
        BinaryGroupsGuiManager binGrpManager = getWildCardFrame().getBinGrpManager();
        if (null != binGrpManager) {
            binGrpManager.refreshDependencies(enabled, isSacCardEnabled, initialization);
        }
    }

	/**
	 * For each table, compares the edited table with its reference table: description and
	 * condition indicators become 1 where they differ and 0 where equal, while state and command
	 * indicators come from the handlers. Tables without a panel are logged and skipped.
	 */
	protected void refreshIndicators() {
		CommandIndicatorHandler cmdIndHandler = new CommandIndicatorHandler();
		StateIndicatorHandler stateIndHandler = new StateIndicatorHandler();
		for (int tableId = 0; tableId < model.getTablesCount(); tableId++) {
			WildCardTable tempTable = model.getTable(tableId);
			WildCardTable refTable = tempTable.getRefTable();
			WildcardTablePanel tablePanel = getWildCardFrame().getWildCardTablesTab().getPanelForTableIdx(tableId);
			if (null == tablePanel) {
				LOG.error("clearIndicators - couldn't fetch table panel for idx: " + tableId);
				continue;
			}
			if (!refTable.getDescription().equals(tempTable.getDescription())) {
				tablePanel.setTableDescIndicator(1);
			} else {
				tablePanel.setTableDescIndicator(0);
			}

			for (ConditionSpot spot : ConditionSpot.values()) {
				if (!refTable.getCondition(spot).equals(tempTable.getCondition(spot))) {
					tablePanel.setConditionIndicator(spot, 1);
				} else {
					tablePanel.setConditionIndicator(spot, 0);
				}
			}
			for (StateSpot spot : StateSpot.values()) {
				stateIndHandler.calculateIndicators(tempTable, spot);
				tablePanel.setStateIndicator(spot, stateIndHandler.getStateInd());
				tablePanel.setStateValueIndicator(spot, stateIndHandler.getValueInd());
			}
			// The handler gets the whole reference list plus the command's index in the edited
			// list, and its results are stored on the panel at that same index.
			int entryListIdx = 0;
			for (Command cmd : tempTable.getActions()) {
				cmdIndHandler.calculateIndicators(cmd, refTable.getActions(), entryListIdx);
				tablePanel.setCommandIndicator(true, cmdIndHandler.getCommandInd(), cmdIndHandler.getValueInd(),
						entryListIdx);
				entryListIdx++;
			}
			// The index restarts because inactions are a separate list with their own panel
			// indices.
			entryListIdx = 0;
			for (Command cmd : tempTable.getInactions()) {
				cmdIndHandler.calculateIndicators(cmd, refTable.getInactions(), entryListIdx);
				tablePanel.setCommandIndicator(false, cmdIndHandler.getCommandInd(), cmdIndHandler.getValueInd(),
						entryListIdx);
				entryListIdx++;
			}
		}
	}

	/**
	 * Walks from the last index down so a deletion never shifts indices still to be visited; for
	 * types A, B, A and type A, index 2 then index 0 are removed, and the result holds them in
	 * that reverse order.
	 */
	protected List<WildCardTable> removeTablesByType(WildCardTable.Type type) {
		List<WildCardTable> ret = new ArrayList<>();
		for (int tableIdx = getTableCount() - 1; tableIdx >= 0; tableIdx--) {
			WildCardTable table = getTableFromModel(tableIdx);
			if (null != table && table.getTableType() == type) {
				ret.add(model.deleteTable(tableIdx));
			}

		}
		return ret;
	}

	/**
	 * 
	 * @param tables
	 *            list that should be checked
	 * @return Table list total size
	 */
	protected int calculateTablesSize(List<WildCardTable> tables) {
		// An empty list yields 0 through orElse.
		return tables.stream().mapToInt(WildCardTable::getTableSize).reduce((a, b) -> a + b).orElse(0);
	}

	protected void appendTables(List<WildCardTable> tables, boolean checkSize, int tableStartSize) {
		WildCardTable[] tablesArray = new WildCardTable[tables.size()];
		tables.toArray(tablesArray);
		appendTables(tablesArray, checkSize, tableStartSize);
	}

	/**
	 * Adds tables to the wildcard model.
	 * 
	 * TODO: this method should be removed in future
	 * 
	 * @param tables
	 *            tables to append
	 * 
	 * @param checkSize
	 *            specifies if memory size is checked before appending
	 */
	@Deprecated
	private void appendTables(WildCardTable[] tables, boolean checkSize, int tableStartSize) {
		if (null == tables) {
			return;
		}
		// With checkSize false tableSize stays 0, so the limit check always passes; with it true,
		// tableStartSize plus the sum of table sizes must be strictly below WILDCARDS_BUFFER_LEN.
		int tableSize = 0;
		if (checkSize) {
			int sizeSum = 0;
			for (WildCardTable table : tables) {
				sizeSum += table.getTableSize();
			}
			tableSize = tableStartSize + sizeSum;
		}
		if (tableSize < WildCardFieldsHandler.WILDCARDS_BUFFER_LEN) {
			// An empty array or a missing model adds nothing and only logs.
			if (tables.length > 0 && model != null) {
				for (WildCardTable table : tables) {
					model.addTable(table);
				}
			} else {
				LOG.error("appendTables - error. Model is null or invalid tables array");
			}
		} else {
			NewGuiUtilities.showWarningMsgBox(
					"Wildcard tables not created. Maximum Wildcard space would be exceeded.", getWindowId());
		}
	}

	protected void handleWildcardFieldsInitialized(byte[] loadedBytes, boolean buildScreen) {
		// Null or zero-length bytes mean nothing is stored, so the subclass builds its default
		// model; otherwise the bytes are parsed. buildScreen also decides whether the parse path
		// writes back.
		if (loadedBytes == null || loadedBytes.length <= 0) {
			initModelToDefault(buildScreen);
		} else {
			initModelFromWildcardBytes(loadedBytes, buildScreen);
		}
		if (buildScreen) {
			if (null != model) {
				getWildCardFrame().buildScreen(false);
			} else {
				LOG.error("handleWildcardFieldsInitialized - error during building of wildcards model");
			}
		}
	}

	private void initModelFromWildcardBytes(byte[] loadedBytes, boolean updatePnm) {
		// The parser receives the bytes before the model exists; parseModel then fills the fresh
		// model from createWildCardModel.
		getWildCardsParser().setWildCardInput(loadedBytes);
		model = null;
		boolean updatePnmsizeIndex = false;
		try {
			model = createWildCardModel();
			getWildCardsParser().parseModel(model);
		} catch (IOException e) {
			LOG.error("handleWildcardFieldsInitialized - exception occured while parsing wildcards bytes: "
					+ Arrays.toString(loadedBytes) + ", Exception: " + e + ". Creating default model.");
			NewGuiUtilities.showWarningMsgBox(
					"The wildcards data is corrupted.\nNo tables have been retrieved. Defaulting to one empty table.",
					getWindowId());
			model = createWildCardModel();
			model.createEmptyTable();
			updatePnmsizeIndex = true;
		}
		// Callers pass their buildScreen flag here, so the tree-item load path, which passes
		// false, never writes to the fields.
		if (updatePnm) {
			updatePnm(updatePnmsizeIndex);
		}
	}

    /**
     * Sets every indicator on every table panel to 0, one command indicator per existing action
     * and inaction, then clears the frame's binary group indicators; panels that can't be found
     * are logged and skipped.
     */
    private void clearIndicators() {
        for (int tableId = 0; tableId < model.getTablesCount(); tableId++) {
            WildcardTablePanel tablePanel = getWildCardFrame().getWildCardTablesTab().getPanelForTableIdx(tableId);
            if (null == tablePanel) {
                LOG.error("clearIndicators - couldn't fetch table panel for idx: " + tableId);
                continue;
            }
            WildCardTable table = model.getTable(tableId);
            tablePanel.setTableDescIndicator(0);
            Stream.of(ConditionSpot.values())
                    .forEach(spot -> tablePanel.setConditionIndicator(spot, 0));

            for (StateSpot spot : StateSpot.values()) {
                tablePanel.setStateIndicator(spot, 0);
                tablePanel.setStateValueIndicator(spot, 0);
            }
            for (int cmdIdx = 0; cmdIdx < table.getActions().size(); cmdIdx++) {
                tablePanel.setCommandIndicator(true, 0, 0, cmdIdx);
            }
            for (int cmdIdx = 0; cmdIdx < table.getInactions().size(); cmdIdx++) {
                tablePanel.setCommandIndicator(false, 0, 0, cmdIdx);
            }
        }
        getWildCardFrame().clearBinaryGroupsIndicators();
    }

	/**
	 * Returns 0 before any model exists.
	 */
	public int getTableCount() {
		if (null != model) {
			return model.getTablesCount();
		}
		return 0;
	}

	/**
	 * Returns null, not an empty list, for an unknown table or missing model; each item's position
	 * index is the command's index within the chosen list.
	 */
	public List<IListItem> getSelectedCommands(boolean isAction, int tableId) {
		List<IListItem> ret = null;
		WildCardTable table = getTableFromModel(tableId);
		if (null != table) {
			List<Command> cmds;
			ret = new ArrayList<>();
			cmds = isAction ? table.getActions() : table.getInactions();
			for (int index = 0; index < cmds.size(); index++) {
				Command cmd = cmds.get(index);
				ret.add(createListItemForCommand(table, cmd.getType(), isAction, cmd.getOperand(), index, cmd.getValue()));
			}
		} else {
			LOG.error("getSelectedCommands - unknown table id");
		}
		return ret;
	}

	public List<IListItem> getSelectedActionCommands(int tableId) {
		return getSelectedCommands(true, tableId);
	}

	public List<IListItem> getSelectedInactionCommands(int tableId) {
		return getSelectedCommands(false, tableId);
	}

	/**
	 * One item per StateSpot in enum order, positioned at the spot's index and carrying the
	 * table's current state type and value; null for an unknown table.
	 */
	public List<IListItem> getSelectedStates(int tableId) {
		List<IListItem> ret = null;
		WildCardTable table = getTableFromModel(tableId);
		if (null != table) {
			ret = new ArrayList<>();
			State state;
			for (StateSpot spot : StateSpot.values()) {
				state = table.getState(spot);
				ret.add(createListItemForState(state.getType(), table, spot.getIndex(), state.getValue()));
			}
		} else {
			LOG.error("getSelectedStates - invalid table id");
		}
		return ret;
	}

	/**
	 * Null when the index matches no table or there is no model.
	 */
	public DescriptionItem getDescriptionItem(int tableId) {
		WildCardTable table = getTableFromModel(tableId);
		if (null != table) {
			return new DescriptionItem(table);
		}
		LOG.error("getDescriptionItem - invalid table id");
		return null;
	}

	/**
	 * One ConditionItem per ConditionSpot holding the table's current condition; null for an
	 * unknown table.
	 */
	public List<IListItem> getSelectedConditions(int tableId) {
		List<IListItem> ret = null;
		WildCardTable table = getTableFromModel(tableId);
		if (null != table) {
			ret = Stream.of(ConditionSpot.values())
					.map(spot -> new ConditionItem(table.getCondition(spot), table, spot)).collect(Collectors.toList());
		} else {
			LOG.error("getSelectedConditions - invalid table id");
		}
		return ret;
	}

	/**
	 * The empty state type comes first, then each valid type with its default value, all
	 * positioned at stateIdx. The collector's supplier returns ret itself, so the stream appends
	 * to that list instead of creating a new one.
	 */
	public ArrayList<IListItem> getAllStateListItems(int tableIdx, int stateIdx) {
		ArrayList<IListItem> ret = new ArrayList<IListItem>();
		WildCardTable table = getTableFromModel(tableIdx);
		if (table != null) {
			ret.add(createListItemForState(StateType.createEmptyType(), table, stateIdx));
			StateType.getValidStateTypes().stream().map(stateType -> createListItemForState(stateType, table, stateIdx))
					.collect(Collectors.toCollection(() -> ret));
		} else {
			LOG.error("getAllStateListItems - invalid table id");
		}
		return ret;
	}

	/**
	 * Uses the type's default value, as needed for the choice lists.
	 */
	private IListItem createListItemForState(StateType type, WildCardTable table, int positionIndex) {
		return createListItemForState(type, table, positionIndex, type.getDefaultValue().intValue());
	}

	private IListItem createListItemForState(StateType type, WildCardTable table, int positionIndex, int value) {
		StateItem item = new StateItem(table, type);
		item.setPositionIndex(positionIndex);
		item.setValue(value);
		return item;
	}

    /**
     * The item applies itself to its table first; then the whole model is serialized with size
     * recalculation.
     */
    public void performListItemUpdate(IListItem item) {
        item.processItemSelection();
        updatePnm(true);
    }

    /**
     * Same write-back as performListItemUpdate, for description edits.
     */
    public void performDescriptionItemUpdate(DescriptionItem item) {
        item.processDescriptionUpdate();
        updatePnm(true);
    }

	/**
	 * Serializes the entire model on every change and pushes the bytes to the fields handler; an
	 * IOException is only logged, so callers cannot tell the write failed.
	 */
	protected void updatePnm(boolean recalculatePnmSize) {
        try {
            getFieldsHandler().setPnmWildcardFields(model.serialize(), recalculatePnmSize);
        } catch (IOException e) {
            LOG.error("performListItemUpdate - error while serializing model.");
        }
    }

	// Maybe put this into parser?
	public ArrayList<IListItem> getAllCommandListItems(boolean isAction, int tableIdx) {
		// The list starts with an empty command type at value 0, followed by items for each
		// non-null valid type at the type's default value.
		ArrayList<IListItem> ret = new ArrayList<IListItem>();
		WildCardTable table = getTableFromModel(tableIdx);
		if (table != null) {
			ret.add(createListItemForCommand(table, CommandType.createEmptyType(), isAction, 0));
			List<CommandType> validCommandTypes = CommandType.getValidCommandTypes().stream().filter(Objects::nonNull).collect
(Collectors.toList());
			for (CommandType type : validCommandTypes) {
				// Copies the type's operands so the removals below leave the type's own list
				// untouched.
				List<Operand> operands = new ArrayList<>(type.getOperands());
				if (type.hasOperand()) {
					// Audio routing commands on devices matched by isConvBrGen1Application don't
					// offer the two WB_AUXTX operands; isWriteOk flags the same operands when
					// checking a write.
					if (type.isAudioRoutingCommand() && Devices.isConvBrGen1Application(ConnectionInfoObject.getDeviceType())) {
						operands.remove(AudioRoutingOperand.WB_AUXTX_TX_ON);
						operands.remove(AudioRoutingOperand.WB_AUXTX_TX_OFF);
					}
					// A type with operands yields one item per remaining operand, so an audio
					// routing type with three operands offers one on such a device.
					for (Operand operand : operands) {
						ret.add(createListItemForCommand(table, type, isAction, operand, type.getDefaultValue().intValue()));
					}
				} else {
					ret.add(createListItemForCommand(table, type, isAction, type.getDefaultValue().intValue()));
				}
			}
		} else {
			LOG.error("getAllCommandListItems - invalid table id");
		}
		return ret;
	}

	/**
	 * Used for commands already in a table, so it also sets the position index; the other two
	 * factories leave it unset for choice-list entries.
	 */
	private IListItem createListItemForCommand(WildCardTable table, CommandType type, boolean isAction,
			Operand operand, int positionIndex, int value) {
		CommandItem item = new CommandItem(table, type, isAction);
		item.setOperand(operand);
		item.setValue(value);
		item.setPositionIndex(positionIndex);
		return item;
	}

	private IListItem createListItemForCommand(WildCardTable table, CommandType type, boolean isAction,
			Operand operand, int value) {
		CommandItem item = new CommandItem(table, type, isAction);
		item.setOperand(operand);
		item.setValue(value);
		return item;
	}

	private IListItem createListItemForCommand(WildCardTable table, CommandType type, boolean isAction, int value) {
		CommandItem item = new CommandItem(table, type, isAction);
		item.setValue(value);
		return item;
	}

	// Maybe put this into parser?
	public List<IListItem> getAllConditionListItems(ConditionSpot spot, int tableIdx) {
		// Offers every ConditionType for the spot; an invalid table gives an immutable empty list
		// rather than null.
		WildCardTable table = getTableFromModel(tableIdx);
		if (table != null) {
			return Stream.of(ConditionType.values()).map(conditionType -> new ConditionItem(conditionType, table, spot))
					.collect(Collectors.toList());
		} else {
			LOG.error("createConditionListItems - invalid table id");
			return Collections.emptyList();
		}
	}

    /**
     * Returns the new table's index, or -1 when there is no model or the size check removes the
     * table again.
     */
    public int addTable() {
        int newTableIdx = -1;
        if (model != null) {
            newTableIdx = model.createEmptyTable();
            // The table is created first so its size can be read; with a last serialized size of
            // 900 and a new table of 150, 1050 is compared with WILDCARDS_BUFFER_LEN. A last size
            // of 0 skips the check.
            if (isMemoryCheckOn()) {
                int lastSerializedSize = model.getLastSerializedSize();
                if (lastSerializedSize > 0 && (lastSerializedSize + model.getTableSize(newTableIdx)) > WildCardFieldsHandler.WILDCARDS_BUFFER_LEN) {
                    NewGuiUtilities.showWarningMsgBox(
                            "Cannot add a new table. Maximum Wildcard space would be exceeded.", getWindowId());
                    model.deleteTable(newTableIdx);
                    newTableIdx = -1;
                }
            }
            // Only a table that was kept triggers a write-back.
            if (newTableIdx >= 0) {
                updatePnm(true);
            }
        } else {
            LOG.error("addTable - model not initialized");
        }
        return newTableIdx;
    }

	/**
	 * Writes the model back even when the index matched no table; the result reports whether one
	 * was removed.
	 */
	public boolean deleteTable(int tableIdx) {
		if (model != null) {
			WildCardTable removedTable = model.deleteTable(tableIdx);
			updatePnm(true);
			return removedTable != null;
		} else {
			LOG.error("deleteTable - model not initialized");
			return false;
		}
	}

	/**
	 * Null when no model exists; otherwise model.getTable decides what an out-of-range index
	 * returns.
	 */
	private WildCardTable getTableFromModel(int tableIdx) {
		if (null != model) {
			return model.getTable(tableIdx);
		}
		return null;
	}

	public void closeWindow() {
		getWildCardFrame().hide();
	}

	/**
	 * Makes each table its own reference, so a later refreshIndicators finds no differences, then
	 * resets every indicator to 0. Needs a model.
	 */
	public void applyChanges() {
		WildCardTable table;
		int tableCount = model.getTablesCount();
		for (int idx = 0; idx < tableCount; idx++) {
			table = model.getTable(idx);
			table.setReferenceValuesFromTable(table);
		}
		clearIndicators();
	}

	public JInternalFrame getJInternalFrame() {
		return getWildCardFrame();
	}

	public PnmFieldsListener getPnmFieldsListener() {
		return getFieldsHandler();
	}

	public PnmTablesListener getPnmTablesListener() {
		return getFieldsHandler().getTablesListener();
	}

	public String getWindowName() {
		return getWildCardFrame().getTitle();
	}

	/**
	 * Restores an iconified frame before showing and selecting it; a vetoed selection is logged
	 * and the frame stays shown.
	 */
	public void showWindow() {
		WildCardFrame wFrame = getWildCardFrame();
		if (null != wFrame) {
			try {
				if (wFrame.isIcon()) {
					wFrame.setIcon(false);
				}
				wFrame.show();
				wFrame.setSelected(true);
			} catch (PropertyVetoException e) {
				LOG.error("WildCardAdapter:showWindow - UIInternalFrame.setSelected(true) vetoed");
			}
		}
	}

	/**
	 * One item per group that BinaryGroups returns for the entity's direction, output or input.
	 */
	public ArrayList<BinaryGroupItem> getAllBinGroupsItemsForEntity(BinaryGroupEntities binGrpEntity) {
		ArrayList<BinaryGroupItem> result = new ArrayList<>();
		boolean isOutputGrp = binGrpEntity.isOutputEntity();
		BinaryGroups.getGroups(isOutputGrp).forEach(grp -> result.add(BinaryGroupItem.createItem(grp, binGrpEntity)));
		return result;
	}

	/**
	 * Falls back to an item for EMPTY_GRP when the model has no group for the entity, so callers
	 * never get null.
	 */
	public BinaryGroupItem getSelectedBinaryGroupItemForEntity(BinaryGroupEntities binGrpEntity) {
		BinaryGroupItem result = model.getBinaryGroupForEntity(binGrpEntity);
		if (result == null) {
			result = BinaryGroupItem.createItem(BinaryGroups.EMPTY_GRP, binGrpEntity);
		}
		return result;
	}

    public void performBinaryGroupItemUpdate(BinaryGroupItem item) {
        model.setBinaryGroup(item);
        updatePnm(true);
    }

    public Object getWindowId() {
		return windowId;
	}

	public void setWindowId(Object windowId) {
		this.windowId = windowId;
	}

	/**
	 * Expects at least one element, the menu option name. Only "save" and "save as" skip the
	 * checks; any other option, including a null name, runs isWriteOk's device check.
	 */
	public boolean validateOnWrite(Object[] optionalWriteArguments) {
		boolean isSelectionModified = false;
		boolean correctWriteOperation = false;
		Object writeMenuOptionName = optionalWriteArguments[0];
		correctWriteOperation = "save".equals(writeMenuOptionName)
				|| "save as".equals(writeMenuOptionName);

		if (!correctWriteOperation) {
			isSelectionModified = true;
		}

		return isWriteOk(isSelectionModified);
	}

	/**
	 * Only when asked to check and the device matches isConvBrGen1Application, scans every action
	 * and inaction. Each WB_AUXTX_TX_OFF or WB_AUXTX_TX_ON operand sets that command's indicator
	 * to 2 and adds a line with the 1-based table number, so a hit at index 0 reports "WildCard
	 * Table 1". All lines go into one popup and the result is false.
	 */
	public boolean isWriteOk(boolean isSelectionModified) {
		boolean retValue = true;
		if (isSelectionModified) {
			ErrorPopup errorPopup = new ErrorPopup();
			StringBuilder invalidActionMsg = new StringBuilder();
			if (Devices.isConvBrGen1Application(ConnectionInfoObject.getDeviceType())) {
				int tablesCount = model.getTablesCount();
				int actionsCount;
				int inactionsCount;
				for (int tableIdx = 0; tableIdx < tablesCount; tableIdx++) {
					WildcardTablePanel tablePanel = getWildCardFrame().getWildCardTablesTab()
							.getPanelForTableIdx(tableIdx);
					WildCardTable table = model.getTable(tableIdx);
					actionsCount = table.getActions().size();
					for (int actionIdx = 0; actionIdx < actionsCount; actionIdx++) {
						Operand operand = table.getActions().get(actionIdx).getOperand();
						if (operand == AudioRoutingOperand.WB_AUXTX_TX_OFF
								|| operand == AudioRoutingOperand.WB_AUXTX_TX_ON) {
							if (null != tablePanel) {
								tablePanel.setCommandIndicator(true, 2, 0, actionIdx);
							}
                            retValue = false; // Unsupported command for selected device
                            invalidActionMsg.append("WildCard Table").append(" ").append(tableIdx + 1)
                                    .append(": Actions Command unsupported for XCVR Gen 1 device.\n");
						}
					}
					inactionsCount = table.getInactions().size();
					for (int inactionIdx = 0; inactionIdx < inactionsCount; inactionIdx++) {
						Operand operand = table.getInactions().get(inactionIdx).getOperand();
						if (operand == AudioRoutingOperand.WB_AUXTX_TX_OFF
								|| operand == AudioRoutingOperand.WB_AUXTX_TX_ON) {
							if (null != tablePanel) {
								tablePanel.setCommandIndicator(false, 2, 0, inactionIdx);
							}
                            retValue = false; // Unsupported command for selected device
                            invalidActionMsg.append("WildCard Table").append(" ").append(tableIdx + 1)
                                    .append(": Inactions Command unsupported for XCVR Gen 1 device.\n");
						}
					}
				}
			}

			if (!retValue) {
				errorPopup.display(invalidActionMsg.toString());
			}
		}
		return retValue;
	}

	public boolean runPreWriteProcessing(boolean validationFlag) {
		return true;
	}

	/**
	 * With the memory check on, both items are cast to CommandItem. The new size is the last
	 * serialized size minus the old command's size plus the new one's: 500 - 4 + 6 = 502, rejected
	 * only above WILDCARDS_BUFFER_LEN. A new item with empty text skips the check.
	 */
	public boolean isCommandChangeAllowed(IListItem oldItem, IListItem newItem) {
		boolean retVal = true;
		if (isMemoryCheckOn()) {
			if (!newItem.toString().isEmpty()) {
				int lastSerializedSize = model.getLastSerializedSize();
				CommandItem oldCmdItem = (CommandItem) oldItem;
				CommandItem newCmdItem = (CommandItem) newItem;
				Command oldCmd = oldCmdItem.createCommandObject();
				Command newCmd = newCmdItem.createCommandObject();

				if ((lastSerializedSize - oldCmd.getSerializedSize() + newCmd
						.getSerializedSize()) > WildCardFieldsHandler.WILDCARDS_BUFFER_LEN) {
					NewGuiUtilities.showWarningMsgBox("Cannot update command. Maximum Wildcard space would be exceeded.",
							getWindowId());
					retVal = false;
				}
			}
		}

		return retVal;
	}

	private boolean isMemoryCheckOn() {
		return this.isMemoryCheckOn;
	}

	public void setMemoryCheckStatus(boolean isMemoryCheckOn) {
		this.isMemoryCheckOn = isMemoryCheckOn;
	}

	public boolean showYesNoMessageBox(String message) {
		return NewGuiUtilities.showYesNoBox(message, "WildCard Tables", getWindowId());
	}

	public boolean hasCustomReport() {
		return true;
	}

	/**
	 * Writes HTML fragments: the binary groups for inputs then outputs when a manager exists, then
	 * all tables; an IOException stops the report and is logged as a warning.
	 */
	public void printCustomReport(FileWriter writer) {
		try {
			BinaryGroupsGuiManager binGrpManager = getWildCardFrame().getBinGrpManager();
			if (null != binGrpManager) {
				reportPrintTabName(TabItem.WILDCARD_INPUTS.getName(), writer);
				binGrpManager.printBinaryGroups(writer, true);
				reportPrintTabName(TabItem.WILDCARD_OUTPUTS.getName(), writer);
				binGrpManager.printBinaryGroups(writer, false);
			}
			reportPrintTabName(TabItem.WILDCARD_TABLES.getName(), writer);
			reportPrintTables(writer);
		} catch (IOException e) {
			LOG.warn("Cannot print report - IOException occured");
		}
	}

	/**
	 * One block per table: a "Table n of total" header, description, type, states with conditions,
	 * actions and inactions.
	 */
	private void reportPrintTables(FileWriter writer) throws IOException {
		int tablesCount = model.getTablesCount();
		for (int tableIdx = 0; tableIdx < tablesCount; tableIdx++) {
			WildCardTable table = model.getTable(tableIdx);
			reportPrintLine(writer, "<B>Table " + (tableIdx + 1) + " of " + model.getTablesCount() + "</B>");
			reportPrintLine(writer, "Description = " + table.getDescription());
            reportPrintLine(writer, "Table Type = " + DescriptionItem.getTableTypeGuiString(table));
			reportPrintLine(writer, "States and Conditions = " + reportCreateStateCondString(tableIdx));
			reportPrintLine(writer, "Actions = " + reportCreateCmdsString(tableIdx, true));
			reportPrintLine(writer, "Inactions = " + reportCreateCmdsString(tableIdx, false));
		}
	}

	/**
	 * Each command goes on its own indented HTML line, followed by its value when the item has
	 * one.
	 */
	private String reportCreateCmdsString(int tableIdx, boolean isAction) {
		StringBuilder ret = new StringBuilder();
		for (IListItem item : getSelectedCommands(isAction, tableIdx)) {
			ret.append("<br /> &nbsp &nbsp").append(item);
			if (item.hasValue()) {
				ret.append("  ").append(item.getValue());
			}
		}
		return ret.toString();
	}

	/**
	 * Interleaves states and conditions by position, with conditions in italics; three states and
	 * two conditions give S1 C1 S2 C2 S3.
	 */
	private String reportCreateStateCondString(int tableIdx) {
		StringBuilder ret = new StringBuilder();
		List<IListItem> stateCond = getSelectedConditions(tableIdx);
		int conditionsCount = stateCond.size();
		int conditionIdx = 0;
		for (IListItem item : getSelectedStates(tableIdx)) {
			ret.append(item);
			if (item.hasValue()) {
				ret.append(" ").append(item.getValue());
			}
			ret.append("&nbsp &nbsp");

			if (conditionIdx < conditionsCount) {
				ret.append("<i>").append(stateCond.get(conditionIdx++)).append("</i>")
						.append("&nbsp &nbsp");
			}
		}
		return ret.toString();
	}

	private void reportPrintLine(FileWriter writer, String line) throws IOException {
		writer.write("<p>" + line + "</p>\n");
	}

	private void reportPrintTabName(String tabName, FileWriter writer) throws IOException {
		writer.write("\n\n<p>-------------------------------------------</p>\n");
		writer.write("<p><strong><font color=\"#0000A0\"><em>TAB NAME = " + tabName + "</em></font></strong></p>\n");
		writer.write("<p>-------------------------------------------</p>\n");
	}

	public boolean isStateValuesNeeded() {
		// True if any state model has a value; an empty list gives false through orElse.
		return ((WildCardModel<?>) model).getStateModels().stream().map(StateModel::hasValue).reduce((a, b) -> a | b).orElse(false);
	}

	/**
	 * Builds the frame from this adapter and the subclass tab set; whichever method calls first
	 * creates it.
	 */
	protected WildCardFrame getWildCardFrame() {
		if (wildcardFrame == null) {
			wildcardFrame = new WildCardFrame(this, this.getTabItemsSet());
		}
		return wildcardFrame;
	}

	public WildCardModel getWildCardModel() {
		return this.model;
	}

	/*********************************************************************************
	 * TreeItem interface implementation
	 **********************************************************************************/
	private Map<String, TreeItem> convertedChilds;

	@Override
	public String getInternalName() {
		return getBaseTreeItem().getInternalName();
	}

	/**
	 * Built once and cached in convertedChilds: the first call loads the model from the fields
	 * handler without building the screen or writing back, then converts each tab against the base
	 * tree item. The LinkedHashMap keeps the tab set's iteration order, keyed by each child's
	 * internal name, and later calls return the cache even if the model has changed.
	 */
	@Override
	public Map<String, ? extends TreeItem> getChildItems() {
		if (convertedChilds == null) {
			convertedChilds = new LinkedHashMap<>();
			handleWildcardFieldsInitialized(getFieldsHandler().getWildcardsBytes(getBaseTreeItem()), false);
			TreeItem convertedChild;
			for (TabItem tab : this.getTabItemsSet()) {
				convertedChild = tab.convert(getBaseTreeItem(), this);
				convertedChilds.put(convertedChild.getInternalName(), convertedChild);
			}
		}
		return convertedChilds;
	}

	@Override
	public String getLabel() {
		return getBaseTreeItem().getLabel();
	}

	@Override
	public String getName() {
		return getBaseTreeItem().getName();
	}

	@Override
	public String getValue() {
		return getBaseTreeItem().getValue();
	}

	/*********************************************************************************
	 * TreeItemTranslator interface implementation
	 **********************************************************************************/
	@Override
	public TreeItem find(String patternString) {
		return null;
	}

	public TreeItem find(String searchText, FindItemListener findEventListener) {
		return null;
	}

	/**
	 * Equal when internal names and values match, two nulls counting as equal, and both child maps
	 * have the same size with each child matching the other's child under the same key; a key
	 * missing from the other map passes null down. Calling getChildItems here may trigger the
	 * one-time model load.
	 */
	@Override
	public boolean isTheSameAs(TreeItem varItem) {
		if (this == varItem) {
			return true;
		}
		if (varItem == null) {
			return false;
		}
		if (getInternalName() == null) {
			if (varItem.getInternalName() != null)
				return false;
		} else if (!getInternalName().equals(varItem.getInternalName()))
			return false;
		if (getValue() == null) {
			if (varItem.getValue() != null)
				return false;
		} else if (!getValue().equals(varItem.getValue()))
			return false;
		Map<String, ? extends TreeItem> myMap = getChildItems();
		Map<String, ? extends TreeItem> varItemMap = varItem.getChildItems();
		if (myMap == null) {
			return varItemMap == null;
		} else if (varItemMap == null) {
			return false;
		}
		if (myMap.size() != varItemMap.size()) {
			return false;
		}
		for (Map.Entry<String, ? extends TreeItem> e : myMap.entrySet()) {
			if (!e.getValue().isTheSameAs(varItemMap.get(e.getKey()))) {
				return false;
			}
		}
		return true;
	}

	public T getModel() {
		return model;
	}

	public void setModel(T model) {
		this.model = model;
	}

	/**
	 * Works on a new HashSet, so neither argument changes and element order isn't kept.
	 */
	public static <E> Set<E> difference(Set<? extends E> sourceSet, Set<? extends E> toRemoveSet) {
		Set<E> result = new HashSet<>(sourceSet);
		result.removeAll(toRemoveSet);
		return result;
	}

	protected void setSacCardEnabled(boolean isSacCardEnabled) {
		this.isSacCardEnabled = isSacCardEnabled;
	}

	protected WildCardBytesParser getWildCardsParser() {
		return wildCardsParser;
	}

	/**
	 * Each call makes a new GenericTablesTab bound to this adapter.
	 */
	public TablesTab createTableTab() {
		return new GenericTablesTab(this);
	}
}

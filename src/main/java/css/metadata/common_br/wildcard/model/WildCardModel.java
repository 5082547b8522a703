package css.metadata.common_br.wildcard.model;

import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroups;
import css.metadata.common_br.wildcard.adapter.binarygrp.InputGroupItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.OutputGroupItem;
import css.metadata.common_br.wildcard.model.command.CommandModel;
import css.metadata.common_br.wildcard.model.state.StateModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * This is a class that represents a wildcard model. Wildcard model is an
 * abstract description of a wildcard configuration to be handled by the
 * wildcard engine. It holds the binary group items (input and output) and
 * the wildcard tables, and can serialize them into the binary form used by
 * the engine.
 */
public abstract class WildCardModel<T extends TableStorage> {
    /**
     * Written as the first payload word, right after the checksum and length header.
     */
    private static final short BINARY_VERSION = 0x0101;
    /**
     * Bytes ahead of the version word: 2 for the checksum plus 4 for the length.
     */
    static final int PAYLOAD_OFFSET = 6;
    
    private List<WildCardTable> tables           = new ArrayList<>();
    private List<BinaryGroupItem> binaryGroupItems = new ArrayList<>();
    private int lastSerializedSize = -1;
    private Set<StateModel> states;
    private Set<CommandModel> commands;
    private final T tableStorage;

    /**
     * reload also replaces the static state and command sets, so creating a model changes what
     * StateType and CommandType accept everywhere.
     */
    public WildCardModel(Set<StateModel> states, Set<CommandModel> commands, T tableStorage) {
        this.tableStorage = tableStorage;
        reload(states, commands);
    }

    public T getTableStorage() {
        return tableStorage;
    }

    public void addTable(WildCardTable table) {
        this.tables.add(table);
    }

    public int getTablesCount() {
        return this.tables.size();
    }

    /**
     * Out-of-range indices return null instead of throwing.
     */
    public WildCardTable getTable(int tableIndex) {
        WildCardTable table = null;
        
        if ((tableIndex >= 0) && (tableIndex < getTablesCount())) {
            table = this.tables.get(tableIndex);
        }
        
        return table;
    }

    /**
     * The list is kept, not copied, so later changes by the caller show in the model.
     */
    public void setTables(ArrayList<WildCardTable> tables) {
        this.tables = tables;
    }

    public abstract List<WildCardTable> getDefaultTables();
    
    /**
     * Composes a byte stream containing checksum, length, version, binary group
     * tables and all wildcard tables of this wildcard model.
     *
     * @return byte array filled with model data
     * @throws IOException exception: IOException
     */
    public byte[] serialize()
            throws IOException {
        // Payload order is version, input group table, output group table, then wildcard tables.
        // The length is prepended next, and the checksum is computed over length plus payload and
        // prepended last, so it covers everything except itself.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {

            WildcardUtility.serializeWord(baos, BINARY_VERSION);
            serializeInputTable(baos);
            serializeOutputTable(baos);
            serializeWildcardTables(baos);
            byte[] result = writeCheckSum(writeStreamLength(baos));
            // This equals the value written into the length field.
            lastSerializedSize = result.length;
          
            return result;
        }
    }

    private byte[] writeStreamLength(ByteArrayOutputStream baos) throws IOException {
        try (ByteArrayOutputStream baos2 = new ByteArrayOutputStream()) {
            // The length counts the whole result: a 100-byte payload gives 106, since 2 checksum
            // and 4 length bytes precede it.
            WildcardUtility.serializeInteger(baos2, baos.size() + PAYLOAD_OFFSET);
            baos.writeTo(baos2);
            return baos2.toByteArray();
        }
    }

    private byte[] writeCheckSum(byte[] byteArray) throws IOException {
        try (ByteArrayOutputStream baos2 = new ByteArrayOutputStream()) {
            WildcardUtility.serializeWord(baos2, WildcardUtility.checksum(byteArray));
            baos2.write(byteArray);
            return baos2.toByteArray();
        }
    }

    public int createEmptyTable() {
        WildCardTable newTable = new WildCardTable();
        this.tables.add(newTable.setReferenceValuesFromTable(newTable));
        // The index of the new table is always the last position.
        return this.tables.size() - 1;
    }

    int getIndexOfTable(WildCardTable table) {
        return tables.indexOf(table);
    }

    public WildCardTable deleteTable(int tableIndex) {
        // Unlike getTable, an invalid index throws IndexOutOfBoundsException.
        return this.tables.remove(tableIndex);
    }

    public List<WildCardTable> deleteAllTables() {
        // The copy is taken before clearing so the returned list keeps the removed tables.
        ArrayList<WildCardTable> removedTables = new ArrayList<>(this.tables);
        this.tables.clear();

        return removedTables;
    }

    /**
     * Only the last table carries the end-of-tables flag that stops parsing. With no tables,
     * nothing is written here.
     */
    private void serializeWildcardTables(final OutputStream output) throws IOException {
        // Serialize all tables except last one; the last one is serialized with the end-of-tables flag.
        int cnt = getTablesCount();
        if (cnt > 0) {
            for (int i = 0; i < cnt - 1; i++) {
                WildCardTable w = getTable(i);
                if (null != w) {
                    w.serialize(output, false);
                }
            }
            // Serialize last table.
            WildCardTable w = getTable(cnt - 1);
            if (null != w) {
                w.serialize(output, true);
            }
        }
    }

    void serializeInputTable(final OutputStream output) throws IOException {
        // Input and output tables both have 12 slots, and slots without an item are written as 0.
        // Each table therefore takes 26 bytes: a count word plus 12 words.
        this.serializeBinaryTable(output, InputGroupItem.TOTAL_INPUTS_COUNT, InputGroupItem.UNGROUPPED_INPUT_SERIAL_CODE, false);
    }

    void serializeOutputTable(final OutputStream output) throws IOException {
        this.serializeBinaryTable(output, OutputGroupItem.TOTAL_OUTPUTS_COUNT, OutputGroupItem.UNGROUPPED_OUTPUT_SERIAL_CODE, true);
    }

    /**
     * Serializes a binary group table (input or output) into byte output
     * stream. Basically method loops through all slots of this table (either
     * input or output) and finds corresponding item in the binary group model.
     * If such item is found then this item should be used for generation
     * (serialization) of the binary group item at that specific slot,
     * otherwise the default value is used.
     *
     * @param output output resource (stream) to write output into
     * @param maxSize maximal size of binary group table (number of slots)
     * @param defaultValue value written for slots without corresponding item
     * @param isOutput true for output binary group, false for input one
     * @throws IOException if writing to the output fails
     */
    private void serializeBinaryTable(OutputStream output, int maxSize, int defaultValue, boolean isOutput)
            throws IOException
    {
        
        WildcardUtility.serializeWord(output, maxSize);
        // Iteration through all slots. Note that slots counting starts from one.
        for (int i = 1; i <= maxSize; i++) {
            int curSerializeCode = defaultValue;
            // The first item of the matching direction that occupies the slot wins.
            for (BinaryGroupItem itm : binaryGroupItems) {
                if (((isOutput && itm.getBinaryGroupType().isOutputGroup()) ||
                    (!isOutput && itm.getBinaryGroupType().isInputGroup())) &&
                       itm.hasAuxSlot(i)) {
                    // Found corresponding item, hence use serialization code for that item.
                    curSerializeCode = itm.getSerializationCode();
                    break;
                }
            }
            WildcardUtility.serializeWord(output, curSerializeCode);
        }
    }

    /**
     * Sets binary group item inside this model. If the item is already there
     * (it is detected based on entity for which group item has been created)
     * then this method will replace old item.
     *
     * @param item item to set as new binary group item
     */
    public void setBinaryGroup(BinaryGroupItem item) {
        // At most one item is kept per entity, and an existing one is replaced. An item of type
        // EMPTY_GRP only removes the existing item and is not stored.
        if (null != item) {

            BinaryGroupEntities ent = item.getEntityType();
            BinaryGroupItem itemToBeRemoved = null;
            for (BinaryGroupItem itm : binaryGroupItems) {
                if (itm.getEntityType() == ent) {
                    itemToBeRemoved = itm;
                    break;
                }
            }
            if (null != itemToBeRemoved) {
                binaryGroupItems.remove(itemToBeRemoved);
            }
            if(null != item && item.getBinaryGroupType() != BinaryGroups.EMPTY_GRP){
                binaryGroupItems.add(item);
            }
        }
    }

    /**
     * Returns binary group item for given entity or null if there isn't any.
     *
     * @param ent entity for which it is looked for binary group item
     * @return binary group item or null
     */
    public BinaryGroupItem getBinaryGroupForEntity(BinaryGroupEntities ent) {
        BinaryGroupItem rv = null;

        for (BinaryGroupItem itm : binaryGroupItems) {
            if (itm.getEntityType() == ent) {
                rv = itm;
                break;
            }
        }

        return rv;
    }

    /**
     * Returns true if at least one expanded state is given in at least one
     * table. This method can be used by other methods to determine if particular
     * binary group item (from wildcard model for example) is used or not.
     *
     * @return true if at least one of wildcard tables uses expanded state or
     * false if none
     */
    public boolean areAnyExpandedItemsDefined() {
        boolean rv = false;
        int cnt = getTablesCount();
        for (int i = 0; i < cnt; i++) {
            WildCardTable table = getTable(i);
            if (null != table) {
                if (table.areAnyExpandedItemsDefined()) {
                    rv = true;
                    break;
                }
            }
        }

        return rv;
    }

    /**
     * Returns size of table with given index.
     *
     * @param curTableIdx index of the table for which is looking for size
     * @return size of table
     */
    public int getTableSize(int curTableIdx) {
        int tableSize = 0;
        WildCardTable currentTab = this.getTable(curTableIdx);
        
        if (null != currentTab) {
            tableSize = currentTab.getTableSize();
        }

        return tableSize;
    }

    /**
     * Returns the size in bytes of the last serialized form of this wildcard model,
     * or -1 if this wildcard model wasn't serialized before.
     * @return size of last serialized form of Wildcard model in bytes or -1 if this model wasn't serialized before
     */
    public int getLastSerializedSize() {
        return lastSerializedSize;
    }

    public Set<CommandModel> getCommandModels() {
        // These are copies, so callers cannot change the model's sets through them.
        return new HashSet<>(commands);
    }

    public Set<StateModel> getStateModels() {
        return new HashSet<>(states);
    }
    
    public void reload(Set<StateModel> states, Set<CommandModel> commands) {
        // Both sets are checked before any field changes, so a rejected reload leaves the model
        // and the static sets untouched.
        if (Objects.isNull(states)) {
            throw new IllegalArgumentException("State set cannot be null");
        }
        if (Objects.isNull(commands)) {
            throw new IllegalArgumentException("Command set cannot be null");
        }
        
        // Stored by reference, unlike the copies returned by the getters.
        this.states = states;
        this.commands = commands;
        
        StateType.init(states);
        CommandType.init(commands);
    }
}

package css.metadata.common_br.wildcard.model;

import css.core.util.CssLogger;
import css.metadata.common_br.wildcard.adapter.binarygrp.BinaryGroupItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.InputGroupItem;
import css.metadata.common_br.wildcard.adapter.binarygrp.OutputGroupItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The purpose this the class <code>WildCardBytesParser</code> is to parse byte array of wildcards and
 * fill a model representing this data.
 */
public class WildCardBytesParser {
    private static final CssLogger LOG = CssLogger.getCssLogger(WildCardBytesParser.class);

    private InputStream inputStream;

    public WildCardBytesParser() {
        this(null);
    }

    public WildCardBytesParser(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setWildCardInput(InputStream wildCardsInput) {
        this.inputStream = wildCardsInput;
    }


    /**
     * A null array makes the ByteArrayInputStream constructor throw. The exception is logged and
     * the input becomes null, so parseModel only logs an error.
     */
    public void setWildCardInput(byte[] wildCardsBytes) {
        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(wildCardsBytes);
        } catch (Exception e) {
            LOG.error("handleWildcardFieldsInitializedEvent - exception occured while creating InputStream"
                    + "from wildcards bytes.");
        }
        this.inputStream = is;
    }

    /**
     * Reads four bytes big-endian, so 00 00 01 2C gives 300. Returns -1 if the stream ends first,
     * which cannot be told apart from the value FF FF FF FF.
     */
    private static int readInteger(InputStream stream) throws IOException {
        int value = 0, input[] = new int[4];

        for (int i = 0; i < 4; i++) {
            input[i] = stream.read();
            if (input[i] == -1) return -1;
        }

        // ~0x00FFFFFF is 0xFF000000, which keeps only the top byte.
        value |= (((~0x00FFFFFF) & (input[0] << 24)) | ((0x00FF0000) & (input[1] << 16))
                | ((0x0000FF00) & (input[2] << 8)) | (0x000000FF & (input[3])));

        return value;
    }

    /**
     * Reads two bytes big-endian, giving 0 to 65535 (01 01 gives 257). Returns -1 if the stream
     * ends first.
     */
    public static int readWord(InputStream stream) throws IOException {
        int value = 0, input[] = new int[2];

        for (int i = 0; i < 2; i++) {
            input[i] = stream.read();
            if (input[i] == -1) return -1;
        }

        value |= (((0x0000FF00) & (input[0] << 8)) | (0x000000FF & (input[1])));

        return value;
    }

    /**
     * Consumes maxSize bytes unless the stream ends. Zero bytes are skipped rather than ending the
     * string, and each byte becomes one char from 0 to 255.
     */
    public static String readString(InputStream stream, int maxSize) throws IOException {
        int i;
        StringBuilder sb = new StringBuilder();

        for (i = 0; i < maxSize; i++) {
            int j = stream.read();
            if (j == -1)
                break;
            else if (j != 0)
                sb.append((char) j);
        }

        return sb.toString();
    }

    /**
     * Parse data from bytes into empty model.
     *
     * @param wildCardModel empty wild card model to be filled with parsed data
     * @throws IOException exception: IOException
     */
    public void parseModel(final WildCardModel wildCardModel) throws IOException {
        // The order follows the stream layout: header, input group table, output group table, then
        // wildcard tables until one carries the last-table flag. At least one table is always
        // added.
        if (null != inputStream) {
            checkCodeplug();

            parseBinaryGroupTable(inputStream, wildCardModel, true);
            parseBinaryGroupTable(inputStream, wildCardModel, false);

            // Let's parse other tables till we
            // reach the end of all tables
            boolean endOfTables;
            do {
                WildCardTable tmpWC = new WildCardTable();
                endOfTables = parseWildCardTable(inputStream, tmpWC);
                wildCardModel.addTable(tmpWC);
                tmpWC.setReferenceValuesFromTable(tmpWC);
            } while (false == endOfTables);
        } else {
            LOG.error("parseModel - the wildcards input has not been set.");
        }
    }

    /**
     * Read the code plug checksum and length, and skip the version
     * @throws IOException exception: IOException
     */
    public void checkCodeplug() throws IOException {

        // The header holds a checksum word, a 4-byte total length and a version word, 8 bytes in
        // all. A zero checksum is rejected.
        int checksum = readWord(inputStream);
        if (0 == checksum) {
            LOG.error("WildCardBytesParser: parseModel - checksum is zero.");
            throw new IOException("checksum is zero");
        }

        int codeplugLength = readInteger(inputStream);
        // The length includes the 6 bytes of checksum and length fields, so it must exceed 6 for
        // any payload.
        if (codeplugLength <= WildCardModel.PAYLOAD_OFFSET) {
            LOG.error("WildCardBytesParser: parseModel - codeplug length field is invalid.");
            throw new IOException("codeplug length field is invalid");
        }

        // Version word, not checked
        readWord(inputStream);
    }

    /**
     * Parse data from bytes into a wild card table.
     * @param table an empty wild card table to be filled with parsed data
     * @return true if the table was detected as the last one (therefore signaling the end of all tables ahead)
     * @throws IOException exception: IOException
     */
    private boolean parseWildCardTable(InputStream stream, WildCardTable table)
            throws IOException
    {
        // The 16-byte header holds the table type code as its first character and the description
        // after it.
        String tmpStr = readString(stream, WildCardTable.HEADER_SIZE);
        if (tmpStr.length() >= 1) {
            table.setTableType(WildCardTable.Type.getByCode(tmpStr.substring(0, 1)));
        }
        if (tmpStr.length() > 1) {
            table.setDescription(tmpStr.substring(1));
        }

        return checkIfLastTableParsed(stream, table);
    }


    /**
     * Populate the table and determine if the table is end of all tables
     * @param table : An empty table to be populated.
     * @param stream : Inputstream
     * @return : True for last table, false otherwise
     * @throws IOException exception: IOException
     */
    public boolean checkIfLastTableParsed(InputStream stream, WildCardTable table) throws IOException {
        // Each table is laid out as states, then conditions, then commands. Conditions depend on
        // the states already set.
        parseStatesAndValues(stream, table);
        parseConditions(stream, table);


        int inactionCommandIndex = 0, actionCommandIndex = 0;
        boolean isAction, isLastCommand, isLastTable, hasOperand;
        do {
            // Flag byte bits: 7 action, 6 last command, 5 last table, 4 operand byte follows, 3
            // and 2 value size. At end of stream read returns -1, whose bits are all set, so the
            // command loop and the table sequence both end.
            int intByte = stream.read();
            int commandTypeCode = stream.read();
            isAction = 0 != (intByte & 0b10000000);
            isLastCommand = 0 != (intByte & 0b01000000);
            isLastTable = 0 != (intByte & 0b00100000);
            hasOperand = 0 != (intByte & 0b00010000);

            int operand = 0;
            if (hasOperand) {
                operand = stream.read();
            }

            int intValue = 0;
            int valueSize = extractValueSize(intByte);
            if (valueSize == Byte.BYTES) {
                intValue = stream.read();
            } else if (valueSize == Short.BYTES) {
                intValue = readWord(stream);
            }

            // The cast turns type codes 128 to 255 into negative bytes. The operand and value
            // bytes are already consumed, so an unknown command is skipped without losing
            // alignment.
            Command command = CommandType.createType((byte) commandTypeCode).map(CommandType::createCommand).orElse(null);
            if (null != command) {
                if (hasOperand) {
                    command.setOperand(operand);
                }

                // A mismatch is only logged. The size from the flag byte has already decided how
                // many bytes were read.
                if (valueSize != command.getValueSize()) {
                    LOG.error("parseWildCardTable - read value size: " + valueSize + " differs from expected size: " +
                            command.getValueSize());
                }

                if (valueSize > 0) {

                    command.setValue(command.getType().getDisplayValue(intValue));
                }

                if (isAction) {
                    // Actions and inactions are numbered separately, in stream order.
                    table.setAction(actionCommandIndex, command);
                    ++actionCommandIndex;
                } else {
                    table.setInaction(inactionCommandIndex, command);
                    ++inactionCommandIndex;
                }
            } else {
                LOG.error("parseWildCardTable - couldn't create command! code: " + commandTypeCode
                        + " isAction: " + isAction);

            }

        } while (false == isLastCommand);

        return isLastTable;
    }

    private void parseConditions(InputStream stream, WildCardTable table) throws IOException {
        ConditionType conditionType;
        byte tmpByte;
        for (ConditionSpot conditionPosition : ConditionSpot.values()) {
            // One byte per condition spot is always consumed. The condition is kept only when the
            // following state spot holds a non-empty state.
            tmpByte = (byte) stream.read();

            if (!table.getState(conditionPosition.getNextStateSpot()).getType().equals(StateType.createEmptyType())) {
                conditionType = ConditionType.byCode(tmpByte);
                table.setCondition(conditionType, conditionPosition);
            } else {
                table.setCondition(ConditionType.EMPTY, conditionPosition);
            }
        }
    }

    private void parseStatesAndValues(InputStream stream, WildCardTable table) throws IOException {
        int stateCode, stateValue;
        StateType stateType;
        for (StateSpot statePosition : StateSpot.values()) {
            // Each spot takes four bytes: a state code word, then a value word. Unknown codes
            // become an empty state and their value is dropped.
            stateCode = readWord(stream);
            stateValue = readWord(stream);

            stateType = StateType.createType(stateCode);
            if (stateType != null) {
                table.setState(stateType.createState().setValue(stateType.getDisplayValue(stateValue)), statePosition);
            } else {
                table.setState(StateType.createEmptyType().createState(), statePosition);
                LOG.error("parseWildCardTable - invalid state code: " + stateCode);
            }
        }
    }

    private int extractValueSize(final int commandByte) {
        int valueSize = 0;

        // Bit 3 (two-byte value) takes precedence over bit 2 (one-byte value).
        if (0 != (commandByte & Command.TWO_BYTE_VALUE_BIT)) {
            valueSize = Short.BYTES;
        } else if (0 != (commandByte & Command.ONE_BYTE_VALUE_BIT)) {
            valueSize = Byte.BYTES;
        }

        return valueSize;
    }

    /**
     * Parse data from bytes into binary group table (input or output).
     *
     * @param bytes  stream holding the binary group table
     * @param model  model to be filled with parsed data
     * @param input  true for input table, false for output table
     * @throws IOException exception: IOException
     */
    private void parseBinaryGroupTable(InputStream bytes, WildCardModel model, boolean input)
            throws IOException
    {
        BinaryGroupItem bgItm;
        int entry;

        // Table layout is a count word followed by one word per entry.
        int tableLength = readWord(bytes);

        if (0 == tableLength) {
            LOG.error("WildCardBytesParser: parseBinaryGroupTable - length field is zero.");
            throw new IOException("Binary group table length field is zero");
        }

        Set<Integer> entitiesUsed = new HashSet<>();
        // Repeated entries are ignored after the first. Entries for which no item is created are
        // skipped but still marked as seen.
        for (int i = 0; i < tableLength; ++i) {

            entry = readWord(bytes);
            if (!entitiesUsed.contains(entry)) {
                if (input) {
                    bgItm = InputGroupItem.createItemFromSerializedSlot(entry);
                } else {
                    bgItm = OutputGroupItem.createItemFromSerializedSlot(entry);
                }
                if (null != bgItm) {
                    model.setBinaryGroup(bgItm);
                }

                entitiesUsed.add(entry);
            }
        }
    }

    /**
     * Parse data from bytes into input binary group table.
     *
     * @param bytes  stream holding the binary group table
     * @param model  model to be filled with parsed data
     * @throws IOException exception: IOException
     */
    private void parseInputTable(InputStream bytes, WildCardModel model)
            throws IOException
    {
        BinaryGroupItem bgItm;
        int entry;
        int tableLength = readWord(bytes);

        Set<Integer> entitiesUsed = new HashSet<>();
        for (int i = 0; i < tableLength; ++i) {

            entry = readWord(bytes);
            if (!entitiesUsed.contains(entry)) {
                bgItm = InputGroupItem.createItemFromSerializedSlot(entry);
                if ( null != bgItm) {
                    model.setBinaryGroup(bgItm);
                }

                entitiesUsed.add(entry);
            }
        }
    }


}

package css.metadata.common_br.wildcard.model;

import css.core.util.CssLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * One wildcard table: a type, a description, three states joined by two conditions, and the
 * commands run when the states' expression becomes true (actions) or false (inactions). A table
 * may hold a reference copy that the change indicators compare against.
 */
public class WildCardTable {
    private static final CssLogger LOG = CssLogger.getCssLogger(WildCardTable.class);

    /**
     * Bytes of the header: the type code character and up to 15 description characters.
     */
    static final int HEADER_SIZE = 16;
    /**
     * Description characters that fit in the header after the type code.
     */
    static final int MAX_DESCRIPTION_SIZE = HEADER_SIZE - 1;
    private static final int STATE_SIZE = 4;
    private static final int CONDITION_SIZE = 1;

    /**
     * Kind of table, telling which configuration field a predefined table belongs to. The code is
     * the first header character.
     */
    public enum Type {
        DEFAULT_TABLE_TYPE("D", "Default"),
        MAIN_TABLE_TYPE("M", "Main"),
        STANDBY_TABLE_TYPE("S", "Standby"),
        EXT_PTT_TABLE_TYPE("E", "External PTT"),
        PHONEPATCH_TABLE_TYPE("P", "Phone Patch"),
        RPTR_ACC_TABLE_TYPE("R", "Repeater Access"),
        TWO_WIRE_RPTR_ACC_TABLE_TYPE("W", "2-Wire Repeater Access"),
        TRC_TABLE_TYPE("T", "TRC");

        private final String code;
        private final String name;

        Type(final String code, final String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * One printable character.
         */
        public String getCode() {
            return code;
        }

        /**
         * @return the type with this code; DEFAULT_TABLE_TYPE for an unknown code or null
         */
        public static Type getByCode(final String code) {
            for (Type type : values()) {
                if (type.code.equals(code)) {
                    return type;
                }
            }
            return DEFAULT_TABLE_TYPE;
        }

        /**
         * The display name.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    private Type tableType = Type.DEFAULT_TABLE_TYPE;
    private String description = "";
    private final State[] states = new State[StateSpot.values().length];
    private final ConditionType[] conditions = new ConditionType[ConditionSpot.values().length];
    private final List<Command> actions = new ArrayList<>();
    private final List<Command> inactions = new ArrayList<>();
    private WildCardTable refTable;

    /**
     * A default table with an empty description, empty states, empty conditions, no commands and
     * no reference.
     */
    public WildCardTable() {
        for (StateSpot spot : StateSpot.values()) {
            states[spot.getIndex()] = StateType.createEmptyType().createState();
        }
        Arrays.fill(conditions, ConditionType.EMPTY);
    }

    /**
     * Deep copy of the table's contents, without its reference.
     */
    private WildCardTable(final WildCardTable other) {
        this.tableType = other.tableType;
        this.description = other.description;
        for (int i = 0; i < states.length; i++) {
            this.states[i] = new State(other.states[i]);
        }
        System.arraycopy(other.conditions, 0, this.conditions, 0, conditions.length);
        other.actions.forEach(command -> this.actions.add(new Command(command)));
        other.inactions.forEach(command -> this.inactions.add(new Command(command)));
    }

    public WildCardTable setTableType(final Type type) {
        this.tableType = type == null ? Type.DEFAULT_TABLE_TYPE : type;
        return this;
    }

    public WildCardTable setDescription(final String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    /**
     * A null state or spot is ignored.
     */
    public WildCardTable setState(final State state, final StateSpot spot) {
        if (state != null && spot != null) {
            states[spot.getIndex()] = state;
        }
        return this;
    }

    /**
     * A null condition or spot is ignored.
     */
    public WildCardTable setCondition(final ConditionType condition, final ConditionSpot spot) {
        if (condition != null && spot != null) {
            conditions[spot.getIndex()] = condition;
        }
        return this;
    }

    /**
     * Appends an action; an empty command is not added.
     */
    public WildCardTable setAction(final Command command) {
        return setAction(actions.size(), command);
    }

    /**
     * Appends an inaction; an empty command is not added.
     */
    public WildCardTable setInaction(final Command command) {
        return setInaction(inactions.size(), command);
    }

    /**
     * Replaces the action at an index below the size, appends at the size; an empty command
     * removes the action at that index instead.
     */
    public WildCardTable setAction(final int index, final Command command) {
        setCommand(actions, index, command);
        return this;
    }

    /**
     * Same rule as {@link #setAction(int, Command)} for the inactions.
     */
    public WildCardTable setInaction(final int index, final Command command) {
        setCommand(inactions, index, command);
        return this;
    }

    private static void setCommand(final List<Command> commands, final int index, final Command command) {
        if (command == null || index < 0 || index > commands.size()) {
            LOG.error("WildCardTable.setCommand - invalid command or index " + index + " for " + commands.size()
                    + " commands");
            return;
        }
        boolean empty = command.getType().isEmptyCommand();
        if (index < commands.size()) {
            if (empty) {
                commands.remove(index);
            } else {
                commands.set(index, command);
            }
        } else if (!empty) {
            commands.add(command);
        }
    }

    /**
     * Keeps a deep copy of the given table (it may be this table) as the reference.
     *
     * @return this table
     */
    public WildCardTable setReferenceValuesFromTable(final WildCardTable table) {
        this.refTable = new WildCardTable(table);
        return this;
    }

    /**
     * @return the reference copy, or null when none was set
     */
    public WildCardTable getRefTable() {
        return refTable;
    }

    public Type getTableType() {
        return tableType;
    }

    public String getDescription() {
        return description;
    }

    public State getState(final StateSpot spot) {
        return states[spot.getIndex()];
    }

    public ConditionType getCondition(final ConditionSpot spot) {
        return conditions[spot.getIndex()];
    }

    /**
     * @return the actions, read only
     */
    public List<Command> getActions() {
        return Collections.unmodifiableList(actions);
    }

    /**
     * @return the inactions, read only
     */
    public List<Command> getInactions() {
        return Collections.unmodifiableList(inactions);
    }

    /**
     * Writes the header (type code, description cut to 15 characters, zero padded to 16 bytes),
     * the three states, the two conditions, then the actions and the inactions. Each command's
     * header byte has 0x80 for an action, 0x40 on the table's last command and, when this is
     * the last table, 0x20 on that command too. A table without commands writes the NULL command
     * (as an action) as its last.
     *
     * @param stream stream to write into
     * @param lastTable true for the last table of the model
     * @return the stream
     */
    public OutputStream serialize(final OutputStream stream, final boolean lastTable) throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        byte[] text = (tableType.getCode() + cutDescription()).getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(text, 0, header, 0, text.length);
        stream.write(header);

        for (State state : states) {
            state.serialize(stream);
        }
        for (ConditionType condition : conditions) {
            condition.serialize(stream);
        }

        List<Command> commands = new ArrayList<>(actions);
        commands.addAll(inactions);
        if (commands.isEmpty()) {
            CommandType.createDefaultType().createCommand().serialize(stream, true, true, lastTable);
        } else {
            for (int i = 0; i < commands.size(); i++) {
                boolean isLastCommand = i == commands.size() - 1;
                commands.get(i).serialize(stream, i < actions.size(), isLastCommand, lastTable && isLastCommand);
            }
        }
        return stream;
    }

    private String cutDescription() {
        return description.length() > MAX_DESCRIPTION_SIZE ? description.substring(0, MAX_DESCRIPTION_SIZE) : description;
    }

    /**
     * @return the number of bytes {@link #serialize(OutputStream, boolean)} writes
     */
    public int getTableSize() {
        int size = HEADER_SIZE + states.length * STATE_SIZE + conditions.length * CONDITION_SIZE;
        if (actions.isEmpty() && inactions.isEmpty()) {
            size += CommandType.createDefaultType().createCommand().getSerializedSize();
        } else {
            size += actions.stream().mapToInt(Command::getSerializedSize).sum();
            size += inactions.stream().mapToInt(Command::getSerializedSize).sum();
        }
        return size;
    }

    /**
     * @return true if a state or a command of this table is only available in expanded mode
     */
    public boolean areAnyExpandedItemsDefined() {
        return Arrays.stream(states).anyMatch(state -> state.getType().isExpandedState())
                || actions.stream().anyMatch(Command::isExpanded)
                || inactions.stream().anyMatch(Command::isExpanded);
    }

    /**
     * Compares type, description, states, conditions, actions and inactions; not the reference.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WildCardTable)) {
            return false;
        }
        WildCardTable that = (WildCardTable) o;
        return tableType == that.tableType && description.equals(that.description)
                && Arrays.equals(states, that.states) && Arrays.equals(conditions, that.conditions)
                && actions.equals(that.actions) && inactions.equals(that.inactions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableType, description, Arrays.hashCode(states), Arrays.hashCode(conditions), actions,
                inactions);
    }
}

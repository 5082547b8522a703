package css.metadata.common_br.wildcard.model;

import css.metadata.common_br.wildcard.adapter.IListItem;
import css.metadata.common_br.wildcard.model.command.Operand;

import java.util.Objects;
import java.util.Optional;

/**
 * Class that represents model for list from the wildcard edit window.
 *
 *
 */
public class CommandItem implements IListItem {
    /**
     * True if the command is set as action, false if as inaction.
     */
    private boolean isActionCommand;
    private WildCardTable table;
    private CommandType type;
    /**
     * Command operand.
     */
    private Operand operand;
    /**
     * Current expanded command position index.
     */
    private int commandIndex;
    /**
     * Command value.
     */
    private int value;
    /**
     * Both indicators read 0 until refreshIndicators runs.
     */
    private CommandIndicatorHandler indHandler = new CommandIndicatorHandler();

    /**
     * Create object of current class.
     *
     * @param table
     *            Table pointer where current item is selected
     * @param type
     *            Item type
     * @param isActionCommand
     *            Flag indicates if the command should be set as action.
     */
    public CommandItem(WildCardTable table, final CommandType type, final boolean isActionCommand) {
        this.type = Objects.requireNonNull(type, "Error occurred during command item creation: type is not define");
        this.table = table;
        this.isActionCommand = isActionCommand;
        // The initial value is the type's minimum. For types without a value, setValue ignores it.
        setValue(this.type.getDefaultValue());
    }

    /**
     * Process selection of current item element.
     */
    public void processItemSelection() {
        if (this.isActionCommand) {
            // Writes a new Command into the edited table at this item's index, then recomputes
            // indicators against the reference table.
            table.setAction(commandIndex, this.createCommandObject());
        } else {
            table.setInaction(commandIndex, this.createCommandObject());
        }
        this.refreshIndicators();
    }

    /**
     * Create command object.
     *
     * @return Command object
     */
    public Command createCommandObject() {
        // Command.setValue and setOperand drop whatever the type does not take.
        return this.type.createCommand().setValue(this.getValue())
                .setOperand(this.operand);
    }

    /**
     * Test if the position within a table considered as the one that was
     * changed.
     */
    public void refreshIndicators() {
        // Action items compare against the reference actions and inaction items against the
        // reference inactions, both at the same index.
        if (this.isActionCommand) {
            indHandler.calculateIndicators(this.createCommandObject(),
                    table.getRefTable().getActions(), this.commandIndex);
        } else {
            indHandler.calculateIndicators(this.createCommandObject(),
                    table.getRefTable().getInactions(), this.commandIndex);
        }
    }

    /**
     * Get command value.
     *
     * @return Command value
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Check, if current command is processed as an expanded command.
     *
     * @return True if command is an expanded command
     */
    public boolean isExpanded() {
        return this.type.isExpanded();
    }

    /**
     * Set command value according to current command type. Used for the
     * commands with range of values. If command has no value, this call will
     * be omitted.
     *
     * @param val
     *            New value of command
     */
    public void setValue(final int val) {
        if (this.type.hasValue()) {
            this.value = val;
        }
    }

    /**
     * Check, if current command has a value.
     *
     * @return True if command has a value
     */
    @Override
    public boolean hasValue() {
        return this.type.hasValue();
    }

    /**
     * Set command operand according to current type of command.
     *
     * @param op
     *            Operand to be set
     */
    public void setOperand(final Operand op) {
        if (this.type.hasOperand()) {
            this.operand = op;
        }
    }

    //CHECKSTYLE.OFF: ReturnCount
    /**
     * Obtain current object presentation in form of a string.
     *
     * @return String presentation
     */
    @Override
    public String toString() {
        if (this.type.hasOperand()) {
            return this.type.getName()
                    + (null != operand ? operand.toString() : "");
        } else {
            return this.type.getName();
        }
    }
    //CHECKSTYLE.ON: ReturnCount

    /**
     * Get position index.
     *
     * @return Position index
     */
    @Override
    public int getPositionIndex() {
        return this.commandIndex;
    }

    /**
     * Set position index.
     *
     * @param index
     *            Position index
     */
    @Override
    public void setPositionIndex(final int index) {
        this.commandIndex = index;
    }

    @Override
    public IListItem copyOfItem() {
        // The constructor resets the value to the default, so position, operand and value are
        // copied afterwards.
        final CommandItem copy = new CommandItem(this.table,
                type, this.isActionCommand);
        copy.setPositionIndex(this.commandIndex);
        copy.setOperand(this.operand);
        copy.setValue(this.value);
        return copy;
    }

    @Override
    public int compareTo(final IListItem anotherItem) {
        // Items that are not CommandItems compare as 0.
        int result = 0;
        if (anotherItem instanceof CommandItem) {
            CommandItem comparableItem = (CommandItem) anotherItem;
            // Audio routing commands are not ordered by operand code; their full text (name plus
            // operand) is compared instead.
            boolean hasOperand = this.type.hasOperand()
                    && !this.type.isAudioRoutingCommand();
            boolean comparableItemHasOperand = comparableItem.type.hasOperand()
                    && !comparableItem.type.isAudioRoutingCommand();

            // When either side has a non-audio operand, names are compared ignoring case, then by
            // operand code. A null operand counts as 0.
            if (hasOperand || comparableItemHasOperand) {
                String comparableItemTypeStr =
                        comparableItem.type.getName();
                if (comparableItem.type.isAudioRoutingCommand()) {
                    comparableItemTypeStr = comparableItem.toString();
                }
                String typeStr = this.type.getName();
                if (this.type.isAudioRoutingCommand()) {
                    typeStr = this.toString();
                }
                result = typeStr.compareToIgnoreCase(comparableItemTypeStr);
                if (0 == result) {
                    byte comparableItemOperand = Optional.ofNullable(comparableItem.operand)
                            .map(Operand::getCode)
                            .orElse((byte) 0);
                    byte operand = Optional.ofNullable(this.operand)
                            .map(Operand::getCode)
                            .orElse((byte) 0);
                    // Byte minus byte cannot overflow an int. Negative codes sort first, e.g.
                    // (byte) 0x80 is -128.
                    result = operand - comparableItemOperand;
                }
            } else {
                // Items with no such operand on either side are ordered by their text, ignoring
                // case.
                result = toString().compareToIgnoreCase(anotherItem.toString());
            }
        }
        return result;
    }

    /**
     * Indicators are 0 or 1, as computed by the last refreshIndicators.
     */
    @Override
    public int getItemIndicator() {
        return this.indHandler.getCommandInd();
    }

    @Override
    public int getValueIndicator() {
        return this.indHandler.getValueInd();
    }

    @Override
    public int getMaxValue() {
        return this.type.getMaxValue();
    }

    @Override
    public int getMinValue() {
        return this.type.getMinValue();
    }

    @Override
    public boolean isHexValue() {
        return this.type.hasHexValue();
    }
}

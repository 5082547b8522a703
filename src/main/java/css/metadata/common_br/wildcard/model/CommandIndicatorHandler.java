package css.metadata.common_br.wildcard.model;

import java.util.List;

/**
 * Computes 0/1 change flags for one command against the command at the same index in a reference
 * list.
 */
public class CommandIndicatorHandler {

    /**
     * Changes indicators class.
     *
     */
    private int valueInd = 0;
    private int itemInd = 0;

    /**
     * Returns value indicator.
     *
     * @return Value indicator
     */
    public int getValueInd() {
        return this.valueInd;
    }

    /**
     * Returns item indicator.
     *
     * @return Item indicator
     */
    public int getCommandInd() {
        return this.itemInd;
    }

    /**
     * Calculates command indicators by comparing command types.
     *
     * @param command :current command
     * @param commandsList
     *            Reference table list of commands(actions or inactions)
     * @param commandIndex
     *            Position index
     */
    public void calculateIndicators(final Command command, List<Command> commandsList,
                                    final int commandIndex) {
        // Reset first, so flags from an earlier call never carry over.
        this.itemInd = 0;
        this.valueInd = 0;
        // An empty command always leaves both flags at 0.
        if (!command.getType().isEmptyCommand()) {
            // An index past the end of the reference list counts as a new command.
            if (commandsList.size() > commandIndex) {
                final Command refCommand =
                        commandsList.get(commandIndex);
                // A different type or operand sets the item flag. It also sets the value flag if
                // the command has a value. With the same type and operand, only a differing value
                // sets the value flag.
                if (!command.isEqualTo(refCommand)) {
                    this.itemInd = 1;
                    if (command.hasValue()) {
                        this.valueInd = 1;
                    }
                } else if (command.hasValue()
                        && refCommand.getValue() != command.getValue()) {
                    //set value indicator
                    this.valueInd = 1;
                }
            } else {
                this.itemInd = 1;
                if (command.getType().hasValue()) {
                    this.valueInd = 1;
                }
            }
        }
    }
}

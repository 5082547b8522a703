package css.metadata.common_br.wildcard.model;

import css.core.util.CssLogger;
import css.metadata.common_br.wildcard.model.command.CommandModel;
import css.metadata.common_br.wildcard.model.command.Operand;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class that represents command type object.
 *
 */

public class CommandType {

    private static final CssLogger LOG = CssLogger.getCssLogger(CommandType.class);
    // Contains all wildcard commands available on the equipment
    private static Set<CommandModel> commandsSet = new HashSet<>();

    /**
     * Wildcard editor command.
     */
    private final CommandModel model;

    /**
     * Constructor.
     *
     * @param model
     *            Wildcard command describing current command type.
     */
    private CommandType(final CommandModel model) {
        this.model = model;
    }

    /**
     * Initialized list of available wildcard commands according to equipment and the wildcard version
     * @param allCommands
     *      - Set of available commands
     */
    public static <E extends CommandModel> void init(final Set<E> allCommands) {
        // Replaces the whole shared set; commands from an earlier init are gone. Before any init,
        // every lookup resolves to EMPTY.
        commandsSet.clear();
        commandsSet.addAll(allCommands);
    }

    /**
     * Factory method that creates an instance of current class according to
     * command code value.
     *
     * @param code
     *            Command code
     * @return Command object
     */
    public static Optional<CommandType> createType(final byte code) {
        // A code that is unknown or not in the current set resolves to EMPTY, which is logged and
        // returned as an empty Optional.
        CommandModel command = find(code);
        if (!command.equals(WildcardCommand.EMPTY)) {
            return Optional.of(new CommandType(command));
        } else {
            LOG.error("CommandType.createType - invalid command code: " + code);
            return Optional.empty();
        }
    }

    /**
     * Factory method that creates an instance of current class according to
     * command model.
     *
     * @param command
     *            Wildcard command that describes corresponding command type behaviour
     * @return Command object
     */
    public static CommandType createType(final CommandModel command) {
        // Not checked against the available set; any model, including EMPTY, is wrapped.
        return new CommandType(command);
    }

    /**
     * Get command code by command name.
     *
     * @param name
     *            Command name
     * @return Command code
     */
    public static byte getCodeFromName(final String name) {
        // Unknown or unavailable names yield EMPTY's code.
        return find(name).getCode();
    }

    /**
     * Find command by name.
     *
     * @param name
     *            Command name
     * @return Command object
     */
    private static CommandModel find(final String name) {
        return find(WildcardCommand.fromString(name).orElse(WildcardCommand.EMPTY));
    }

    /**
     * Find command by code.
     *
     * @param code
     *            Command code
     * @return Command object
     */
    private static CommandModel find(final byte code) {
        return find(WildcardCommand.fromCode(code).orElse(WildcardCommand.EMPTY));
    }

    /**
     * Find command.
     *
     * @param target
     *            Target command
     * @return Command object
     */
    private static CommandModel find(final CommandModel target) {
    	// The hash check is a shortcut before equals. The result is the instance held in the set,
    	// or EMPTY when nothing matches.
    	return commandsSet.stream()
                .filter(command -> command.hashCode() == target.hashCode() && command.equals(target))
                .findFirst()
                .orElse(WildcardCommand.EMPTY);
    }

    /**
     * Factory method that creates an empty instance of current class.
     *
     * @return Empty command object
     */
    public static CommandType createEmptyType() {
        // Command.serialize writes nothing for this type and getSerializedSize counts 0.
        return new CommandType(WildcardCommand.EMPTY);
    }

    /**
     * Factory method that creates an default instance of current class.
     *
     * @return Default NULL command object
     */
    public static CommandType createDefaultType() {
        // NULL is a different model from EMPTY, so isEmptyCommand is false and the type is
        // serialized normally.
        return new CommandType(WildcardCommand.NULL);
    }

    /**
     * Get command name.
     *
     * @return Command name
     */
    public String getName() {
        return this.model.toString();
    }

    /**
     * Returns whether current command has two byte length.
     *
     * @return True if command has two byte length
     */
    public boolean isExpanded() {
        return this.model.isExpanded();
    }

    /**
     * Current command has operand value.
     *
     * @return True if command has operand value
     */
    public boolean hasOperand() {
        return this.model.hasOperand();
    }

    /**
     * Return list of operand values for current command type.
     *
     * @return List of operands that are available for this type of command
     */
    public List<Operand> getOperands() {
        return this.model.getOperands();
    }

    /**
     * Return operand by operand code.
     *
     * @param code
     *            Operand code
     * @return Operand
     */
    public Optional<Operand> getOperandByCode(final byte code) {
        return this.model.getOperandByCode(code);
    }

    /**
     * Current command has value.
     *
     * @return True if command has value
     */
    public boolean hasValue() {
        // A value exists exactly when the model size is positive. The size also picks 1 or 2 value
        // bytes on the wire.
        return this.model.getSize() > 0;
    }

    /**
     * Indicate, if current command can be processed as an audio routing
     * command.
     *
     * @return True if command is an audio routing command
     */
    public boolean isAudioRoutingCommand() {
        return this.model.equals(WildcardCommand.AUDIO_ROUTING);
    }

    /**
     * Get command code.
     *
     * @return Code
     */
    public byte getCode() {
        return this.model.getCode();
    }

    /**
     * Get value code size for current command.
     *
     * @return Value code size
     */
    public int getValueSize() {
        return this.model.getSize();
    }

    /**
     * Get default value for current command. Current implementation fetches the
     * smallest possible value as default.
     *
     * @return Default command value
     */
    public Integer getDefaultValue() {
        return this.getMinValue();
    }

    /**
     * Obtain list of valid supported wildcard command codes.
     *
     * @return List of codes that correspond to available commands
     */
    public static List<Integer> getValidCommandCodes() {
        if (!commandsSet.isEmpty()) {
            // Byte.intValue sign-extends, so codes above 0x7F become negative and sort first, e.g.
            // (byte) 0x81 becomes -127.
            return commandsSet.stream()
                    .map(e -> new Byte(e.getCode()).intValue())
                    .sorted()
                    .collect(Collectors.toList());
        }
        // With no commands initialised, a new list is returned.
        return new ArrayList<>();
    }

    /**
     * Obtain list of valid supported wildcard command types.
     *
     * @return List of types that correspond to available commands
     */
    public static List<CommandType> getValidCommandTypes() {
        if (!commandsSet.isEmpty()) {
            return commandsSet.stream()
                    // Do natural sorting
                    .sorted()
                    .map(e -> new CommandType(e))
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Returns true if command is processed as empty command.
     *
     * @return True if command is processed as empty command
     */
    public boolean isEmptyCommand() {
        return this.model.equals(WildcardCommand.EMPTY);
    }

    /**
     * Get serializable value for current command.
     *
     * @param value
     *            Original value
     * @return Serializable value
     */
    public int getSerializableValue(final int value) {
        // Converts a display value to the wire value; getDisplayValue does the reverse through the
        // model.
        return this.model.serialize(value);
    }

    /**
     * Get display value for current command.
     *
     * @param value
     *            Original value
     * @return Display value
     */
    public int getDisplayValue(final int value) {
        return this.model.deserialize(value);
    }

    /**
     * Get minimum value for current command.
     *
     * @return Min allowed value of the command
     */
    public int getMinValue() {
        return this.model.getMinValue();
    }

    /**
     * Get maximum value for current command.
     *
     * @return Max allowed value of the command
     */
    public int getMaxValue() {
        return this.model.getMaxValue();
    }

    /**
     * Check, if current command has Hexadecimal value.
     *
     * @return True if command has Hexadecimal value
     */
    public boolean hasHexValue() {
        return this.model.isHexadecimal();
    }

    /**
     * Factory method that creates an instance of command object.
     *
     * @return Command object instance
     */
    public Command createCommand() {
        // The new command has value 0 and a null operand until set.
        return new Command(this);
    }

    /**
     * Equals override test.
     *
     * @param obj
     *            Object to compare
     * @return Result of compare
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommandType)) {
            return false;
        }
        CommandType that = (CommandType) obj;
        // Equality and hash depend on the model alone, so types wrapping the same model are equal.
        return this.model.equals(that.model);
    }

    /**
     * Hash code override.
     *
     * @return hash code representation of this model
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.model);
    }
}

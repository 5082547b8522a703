package css.metadata.common_br.wildcard.model;

import css.core.util.CssLogger;
import css.metadata.common_br.wildcard.model.command.CommandModel;
import css.metadata.common_br.wildcard.model.command.Operand;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Class that represents wildcard command object.
 *
 */
public class Command {
    private static final CssLogger LOG = CssLogger.getCssLogger(Command.class);
    /**
     * Indicator for single byte value appending.
     */
    final static byte ONE_BYTE_VALUE_BIT = 0x04;
    /**
     * Indicator for two byte value appending.
     */
    final static byte TWO_BYTE_VALUE_BIT = 0x08;

    /**
     * Command type.
     */
    private final CommandType type;
    /**
     * Command operand.
     */
    private Operand operand;
    /**
     * Command value.
     */
    private int value;

    /**
     * Create object of current class.
     *
     * @param type
     *            Command type
     */
    Command(final CommandType type) {
        // The type is required because nearly every method dereferences it.
        this.type = Objects.requireNonNull(type, "Error occurred during command creation: type cannot be null");
    }

    /**
     * Create command instance according to command type.
     *
     * @param command
     *            The command that used to create new command
     */
    Command(final Command command) {
        // The copy gets the same type, the same value and the same operand reference.
        this(command.type);
        this.value = command.value;
        this.operand = command.operand;
    }

    /**
     * Create command object.
     *
     * @param command
     *            Wildcard command
     * @return An instance of object this class
     */
    public static Command of(final CommandModel command) {
        Objects.requireNonNull(command, "Error occurred during state creation: model cannot be null");
        // A new command starts with value 0 and a null operand; callers set them afterwards.
        return new Command(CommandType.createType(command));
    }

    /**
     * Returns true if command has two byte length code.
     *
     * @return True if command has two byte length code
     */
    public boolean isExpanded() {
        return this.type.isExpanded();
    }

    /**
     * Check, if current command has single byte value.
     *
     * @return True if command has single byte value.
     */
    public boolean hasValue() {
        return this.type.hasValue();
    }

    /**
     * Set command value according to current command type. Used for the
     * commands with range of values. If command value is undefined or has
     * single value, this call will be omitted.
     *
     * @param value
     *            Command value
     * @return Current command
     */
    public Command setValue(final int value) {
        // Types without a value drop the call, so their value stays 0.
        if (hasValue()) {
            this.value = value;
        }
        return this;
    }

    /**
     * Check, if current command has single byte operand.
     *
     * @return True if command has single byte operand
     */
    public boolean hasOperand() {
        return this.type.hasOperand();
    }

    /**
     * Set command operand according to current type of command.
     *
     * @param operand
     *            Command operand
     * @return Current command
     */
    public Command setOperand(final Operand operand) {
        if (hasOperand()) {
            this.operand = operand;
        }
        return this;
    }

    /**
     * Set command operand according to current type of command based on the
     * code.
     *
     * @param code
     *            Operand code
     * @return Current command
     */
    public Command setOperand(final int code) {
        if (hasOperand()) {
            // The code is looked up among this type's operands; a code it does not list sets the
            // operand to null.
            this.operand = this.type.getOperandByCode((byte) code).orElse(null);
        }
        return this;
    }

    /**
     * Get value code size for serialization.
     *
     * @return Value code size
     */
    public int getValueSize() {
        return this.type.getValueSize();
    }

    /**
     * Serialize command.
     *
     * @param stream
     *            Stream for serialization
     * @param hasNextCommand
     *            True, if table has next same type command
     * @param shouldAddCommandCodeInd
     *            True, if most significant bit of command code should be set to
     *            1
     * @param shouldAddValueCodeInd
     *            True, if 3 rd bit of the command code should be set to 1
     * @return Output stream with written data
     */
    public OutputStream serialize(
            final OutputStream stream,
            final boolean hasNextCommand,
            final boolean shouldAddCommandCodeInd,
            final boolean shouldAddValueCodeInd) throws IOException {

        // An empty command writes nothing and only logs; getSerializedSize returns 0 for it, so
        // the two stay in step.
        if (!this.type.isEmptyCommand()) {
            // Wire order: header byte, command code byte, an optional operand byte, then a 1 or 2
            // byte value.
            byte headerByte = getHeaderByte(hasNextCommand, shouldAddCommandCodeInd, shouldAddValueCodeInd);
            byte commandCodeByte = this.type.getCode();
            stream.write(headerByte);
            stream.write(commandCodeByte);

            if (this.type.hasOperand()) {
                stream.write(getOperand().getCode());
            }

            if (this.type.hasValue()) {
                // The model converts the stored value first. The byte cast keeps only the low 8
                // bits for a one-byte value.
                int serializableValue = this.type.getSerializableValue(this.getValue());
                switch (this.type.getValueSize()) {
                    case 1:
                        stream.write((byte) serializableValue);
                        break;
                    case 2:
                        WildcardUtility.serializeWord(stream, serializableValue);
                        break;
                    // Sizes other than 1 or 2 write no value bytes.
                    default:
                        break;
                }
            }
        } else {
            LOG.error("Command.serialize - empty command code cannot be serialized");
        }
        return stream;
    }

    /**
     * Calculate the number of bytes written by serialization.
     *
     * @return Serialized size in bytes
     */
    public int getSerializedSize() {
        // Must match serialize byte for byte. For example, a command with an operand and a
        // two-byte value gives 2 + 1 + 2 = 5 bytes.
        int result = 0;
        if (!this.type.isEmptyCommand()) {
            result++;
            result++;
            if (this.type.hasOperand()) {
                result++;
            }

            if (this.type.hasValue()) {
                switch (this.type.getValueSize()) {
                    case 1:
                        result++;
                        break;
                    case 2:
                        result++;
                        result++;
                        break;
                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Calculate header byte for command.
     *
     * @param hasNextCommand
     *            True, if table has next same type command
     * @param commandCodeInd
     *            True, if most significant bit of command code should be set to
     *            1
     * @param valueCodeInd
     *            True, if 3 rd bit of the command code should be set to 1
     * @return Calculated header byte
     */
    public byte getHeaderByte(final boolean hasNextCommand, final boolean commandCodeInd,
            final boolean valueCodeInd) {
        // Bits: 0x80 next same-type command, 0x40 command code indicator, 0x20 value code
        // indicator, 0x10 operand present, 0x08 two-byte value, 0x04 one-byte value. For example,
        // a next command with an operand and a one-byte value gives 0x80 | 0x10 | 0x04 = 0x94.
        byte headerByte = 0x00;

        // The compound |= narrows the int back to byte. 0x80 makes the byte negative, but
        // stream.write only uses the low 8 bits.
        headerByte |= (hasNextCommand ? 0x80 : 0x00);
        headerByte |= (commandCodeInd ? 0x40 : 0x00);
        headerByte |= (valueCodeInd ? 0x20 : 0x00);
        headerByte |= (this.type.hasOperand() ? 0x10 : 0x00);

        if (this.type.hasValue()) {
            if (this.type.getValueSize() == 1) {
                headerByte |= this.type.hasValue() ? ONE_BYTE_VALUE_BIT : 0x00;
            } else {
                headerByte |= this.type.hasValue() ? TWO_BYTE_VALUE_BIT : 0x00;
            }
        }

        return headerByte;
    }

    /**
     * Compare command types and operands(if have same type) of commands
     *
     * @param command
     *            Command to compare
     * @return Result of comparison
     */
    boolean isEqualTo(final Command command) {
        // different types
        boolean result = true;
        // Types are compared by code only, and operands only when the type has one. Values are not
        // compared here.
        if (this.getType().getCode() != command.getType().getCode()) {
            result = false;
        } else if (this.hasOperand()) {
            result = this.getOperand().equals(command.getOperand());
        }
        return result;
    }

    /**
     * Equals override test
     *
     * @param obj
     *            Object to compare
     * @return Result of comparison
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = obj instanceof Command;
        if (result) {
            Command command = (Command) obj;
            // equality in properties
            if (!this.isEqualTo(command)) {
                result = false;
            } else if (getType().hasValue()) {
                result = this.getValue() == command.getValue();
            }
        }
        return result;
    }

    /**
     * Hash code override.
     *
     * @return hash code representation of this model
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.operand, this.value);
    }

    //CHECKSTYLE.OFF: ReturnCount
    /**
     * Obtain command presentation in form of a string.
     *
     * @return Command presentation
     */
    @Override
    public String toString() {
        // The operand text is appended only for types that take an operand.
        return this.type.getName() + (this.type.hasOperand() ? this.operand.toString() : "");
    }
    //CHECKSTYLE.ON: ReturnCount

    /**
     * Getter method for property {@link Command#type}.
     *
     * @return Property value
     */
    public CommandType getType() {
        return this.type;
    }

    /**
     * Getter method for property {@link Command#operand}.
     *
     * @return Property value
     */
    public Operand getOperand() {
        return this.operand;
    }


    /**
     * Getter method for property {@link Command#value}.
     *
     * @return Property value
     */
    public int getValue() {
        return this.value;
    }
}

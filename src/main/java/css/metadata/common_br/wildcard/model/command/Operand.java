package css.metadata.common_br.wildcard.model.command;

/**
 * Operand of a command that takes one (timers, audio routing). toString is the full text shown
 * for the command with this operand; WildcardCommand.fromString maps it to the command, so texts
 * are unique across all operands and command names.
 */
public interface Operand {

    /**
     * Byte written after the command code.
     */
    byte getCode();
}

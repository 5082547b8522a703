/*
 * Lists the fifteen timer-start operands, each with a one-byte code equal to its timer number and
 * a display text. A static map from code to constant, filled once from values(), lets fromCode
 * turn a code read from the stream back into its operand.
 */
package css.metadata.common_br.wildcard.model.command;

import java.util.HashMap;
import java.util.Map;

/**
 * Operand of WildcardCommand.START_TIMER: which of the timers 1..15 (as the TIMER_DONE_1..15
 * states) to start. The code is the timer number.
 */
public enum StartTimerOperand implements Operand {
    ONE      ((byte) 0x01, "Start Timer 1"),
    TWO      ((byte) 0x02, "Start Timer 2"),
    THREE    ((byte) 0x03, "Start Timer 3"),
    FOUR     ((byte) 0x04, "Start Timer 4"),
    FIVE     ((byte) 0x05, "Start Timer 5"),
    SIX      ((byte) 0x06, "Start Timer 6"),
    SEVEN    ((byte) 0x07, "Start Timer 7"),
    EIGHT    ((byte) 0x08, "Start Timer 8"),
    NINE     ((byte) 0x09, "Start Timer 9"),
    TEN      ((byte) 0x0a, "Start Timer 10"),
    ELEVEN   ((byte) 0x0b, "Start Timer 11"),
    TWELVE   ((byte) 0x0c, "Start Timer 12"),
    THIRTEEN ((byte) 0x0d, "Start Timer 13"),
    FOURTEEN ((byte) 0x0e, "Start Timer 14"),
    FIFTEEN  ((byte) 0x0f, "Start Timer 15");

    /**
     * The map is keyed by boxed Byte, so the byte passed to fromCode is autoboxed and matched by
     * value.
     */
    private static final Map<Byte, StartTimerOperand> codeToEnum = new HashMap<>();

    static {
        for (StartTimerOperand operand : values()) {
            codeToEnum.put(operand.code, operand);
        }
    }

    private final byte code;
    private final String text;

    StartTimerOperand(final byte code, final String text) {
        this.code = code;
        this.text = text;
    }

    /**
     * @return the operand with this code, or null when none has it
     */
    public static StartTimerOperand fromCode(final byte code) {
        // A code outside 0x01..0x0f, such as 0 or 0x10, returns null, and callers must handle
        // that.
        return codeToEnum.get(code);
    }

    @Override
    public byte getCode() {
        return code;
    }

    @Override
    public String toString() {
        return text;
    }
}

package css.metadata.common_br.wildcard.model.command;

import java.util.HashMap;
import java.util.Map;

/**
 * Operand of WildcardCommand.ABORT_TIMER: which of the timers 1..15 (as the TIMER_DONE_1..15
 * states) to abort. The code is the timer number.
 */
public enum StopTimerOperand implements Operand {
    ONE      ((byte) 0x01, "Abort Timer 1"),
    TWO      ((byte) 0x02, "Abort Timer 2"),
    THREE    ((byte) 0x03, "Abort Timer 3"),
    FOUR     ((byte) 0x04, "Abort Timer 4"),
    FIVE     ((byte) 0x05, "Abort Timer 5"),
    SIX      ((byte) 0x06, "Abort Timer 6"),
    SEVEN    ((byte) 0x07, "Abort Timer 7"),
    EIGHT    ((byte) 0x08, "Abort Timer 8"),
    NINE     ((byte) 0x09, "Abort Timer 9"),
    TEN      ((byte) 0x0a, "Abort Timer 10"),
    ELEVEN   ((byte) 0x0b, "Abort Timer 11"),
    TWELVE   ((byte) 0x0c, "Abort Timer 12"),
    THIRTEEN ((byte) 0x0d, "Abort Timer 13"),
    FOURTEEN ((byte) 0x0e, "Abort Timer 14"),
    FIFTEEN  ((byte) 0x0f, "Abort Timer 15");

    private static final Map<Byte, StopTimerOperand> codeToEnum = new HashMap<>();

    static {
        for (StopTimerOperand operand : values()) {
            codeToEnum.put(operand.code, operand);
        }
    }

    private final byte code;
    private final String text;

    StopTimerOperand(final byte code, final String text) {
        this.code = code;
        this.text = text;
    }

    /**
     * @return the operand with this code, or null when none has it
     */
    public static StopTimerOperand fromCode(final byte code) {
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

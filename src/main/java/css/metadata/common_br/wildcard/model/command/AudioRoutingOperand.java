package css.metadata.common_br.wildcard.model.command;

import java.util.HashMap;
import java.util.Map;

/**
 * Operand of WildcardCommand.AUDIO_ROUTING: which audio path to switch on or off.
 */
public enum AudioRoutingOperand implements Operand {
    RX_PLUS_AUXRX_ON   ((byte) 0x01, "RX + AUXRX ON"),
    RX_PLUS_AUXRX_OFF  ((byte) 0x02, "RX + AUXRX OFF"),
    RX_AUXRX_ON        ((byte) 0x03, "RX to AUXRX ON"),
    WL1_PLUS_AUXRX_ON  ((byte) 0x04, "WL1 + AUXRX ON"),
    WL1_PLUS_AUXRX_OFF ((byte) 0x05, "WL1 + AUXRX OFF"),
    AUXTX_WL2_ON       ((byte) 0x06, "AUXTX to WL2 ON"),
    AUXTX_WL2_OFF      ((byte) 0x07, "AUXTX to WL2 OFF"),
    /**
     * The wideband AUXTX routings; a Gen 1 transceiver does not support them.
     */
    WB_AUXTX_TX_ON     ((byte) 0x08, "WB + AUXTX to TX ON"),
    WB_AUXTX_TX_OFF    ((byte) 0x09, "WB + AUXTX to TX OFF");

    private static final Map<Byte, AudioRoutingOperand> codeToEnum = new HashMap<>();

    static {
        for (AudioRoutingOperand operand : values()) {
            codeToEnum.put(operand.code, operand);
        }
    }

    private final byte code;
    private final String text;

    AudioRoutingOperand(final byte code, final String text) {
        this.code = code;
        this.text = text;
    }

    /**
     * @return the operand with this code, or null when none has it
     */
    public static AudioRoutingOperand fromCode(final byte code) {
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

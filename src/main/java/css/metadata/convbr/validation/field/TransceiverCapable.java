/*
 * Maps the stored integer codes of a transceiver field to three enum constants and back. It
 * exposes the field, looked up by window and field name, as a UnifiedField that converts values
 * with getByCode and getCode.
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Conventional repeater models for "Transceiver capable" field
 */
public enum TransceiverCapable {

    /**
     * Codes are 1, 3 and 5, with gaps, so getByCode(2) or getByCode(4) returns null.
     */
    EMPTY_STRING(1),
    XCVR_GEN_1(3),
    XCVR_GEN_2(5);

    private int code;

    /**
     * Collectors.toMap fails class initialization with IllegalStateException if two constants
     * share a code.
     */
    private static final Map<Integer, TransceiverCapable> codeToEnum = Arrays.stream(TransceiverCapable.values())
            .collect(Collectors.toMap(TransceiverCapable::getCode, capable -> capable));
    private static final String TRANSCEIVER_CAPABLE_FIELD_NAME = "brTransciever";
    private static final String INFRASTRUCTURE_WINDOW_NAME = "convbr_hardware";

    TransceiverCapable(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static TransceiverCapable getByCode(int code) {
        return codeToEnum.get(code);
    }

    /**
     * Stores a constant as its code text, e.g. XCVR_GEN_2 as "5".
     */
    public static UnifiedField<TransceiverCapable> getField() {
        return UnifiedField.wrap(CSSUtilities.getField(INFRASTRUCTURE_WINDOW_NAME, TRANSCEIVER_CAPABLE_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(TransceiverCapable::getByCode, transceiverCapable -> transceiverCapable.getCode().toString()));
    }
}

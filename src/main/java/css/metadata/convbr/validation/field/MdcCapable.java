/*
 * Maps the two integer codes of an enable/disable field to enum constants and back. It exposes the
 * field, looked up by window and field name, as a UnifiedField that converts values with getByCode
 * and getCode.
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * "MDC capable" field enum class from the infrastructure window
 */
public enum MdcCapable {

    ENABLE(1), DISABLE(2);

    private int code;

    /**
     * Collectors.toMap throws IllegalStateException on a repeated code during class
     * initialization, so the codes must stay distinct.
     */
    private static final Map<Integer, MdcCapable> codeToEnum = Arrays.stream(MdcCapable.values())
            .collect(Collectors.toMap(MdcCapable::getCode, capable -> capable));
    private static final String MDC_CAPABLE_FIELD_NAME = "convBRIpMDC1200Capable";
    private static final String INFRASTRUCTURE_WINDOW_NAME = "br_infrastructure";
    MdcCapable(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Returns null for any code other than 1 or 2.
     */
    public static MdcCapable getByCode(int code) {
        return codeToEnum.get(code);
    }

    /**
     * Stores a constant as its code text, e.g. DISABLE as "2".
     */
    public static UnifiedField<MdcCapable> getField() {
        return UnifiedField.wrap(CSSUtilities.getField(INFRASTRUCTURE_WINDOW_NAME, MDC_CAPABLE_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(MdcCapable::getByCode, capable -> capable.getCode().toString()));
    }
}

/*
 * Maps the analog repeater access field of the infrastructure window onto constants by integer
 * code. getField pairs the window's field with a converter that reads a code through getByCode,
 * which looks it up in codeToEnum, and writes a constant back as the text of getCode.
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * "Analog repeater access" field enum class from the infrastructure window
 */
public enum AnalogRepeaterAccsess {

    /**
     * Only the codes the project uses are named; getByCode returns null for any other code.
     */
    NONE(1);

    private int code;

    /**
     * Filled once when the enum loads, after its constant exists; a later constant reusing a code
     * already taken would make toMap throw IllegalStateException and the enum fail to load.
     */
    private static final Map<Integer, AnalogRepeaterAccsess> codeToEnum = Arrays.stream(AnalogRepeaterAccsess.values())
            .collect(Collectors.toMap(AnalogRepeaterAccsess::getCode, access -> access));
    private static final String ANALOG_REPEATER_ACCESS_FIELD_NAME = "convBRAnalogRepeaterAccess";
    private static final String INFRASTRUCTURE_WINDOW_NAME = "br_infrastructure";

    AnalogRepeaterAccsess(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static AnalogRepeaterAccsess getByCode(int code) {
        return codeToEnum.get(code);
    }

    public static UnifiedField<AnalogRepeaterAccsess> getField() {
        return UnifiedField.wrap(CSSUtilities.getField(INFRASTRUCTURE_WINDOW_NAME, ANALOG_REPEATER_ACCESS_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(AnalogRepeaterAccsess::getByCode, access -> access.getCode().toString()));
    }
}

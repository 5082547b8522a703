/*
 * Converts between the hardware window's station type codes and the constants. getField wraps that
 * host field with getByCode for code-to-constant and the decimal code for constant-to-text, both
 * using the codeToEnum map built once when the class loads.
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * "Station type" field enum class from the hardware window
 */
public enum StationType {

    /**
     * Only the codes the project uses are named; getByCode returns null for any other code.
     */
    ANALOG(1);

    private int code;

    /**
     * With ANALOG as the only constant, the map holds one entry, 1 to ANALOG. toMap would throw at
     * class load if two constants ever shared a code.
     */
    private static final Map<Integer, StationType> codeToEnum = Arrays.stream(StationType.values())
            .collect(Collectors.toMap(StationType::getCode, stationType -> stationType));
    private static final String STATION_TYPE_FIELD_NAME = "brStationType";
    private static final String HARDWARE_WINDOW_NAME = "convbr_hardware";

    StationType(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static StationType getByCode(int code) {
        return codeToEnum.get(code);
    }

    public static UnifiedField<StationType> getField() {
        // ANALOG is written as "1".
        return UnifiedField.wrap(CSSUtilities.getField(HARDWARE_WINDOW_NAME, STATION_TYPE_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(StationType::getByCode, stationType -> stationType.getCode().toString()));
    }
}

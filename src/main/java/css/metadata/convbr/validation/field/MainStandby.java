/*
 * Translates the infrastructure window's main/standby field between integer codes and the
 * constants MAIN (1) and STANDBY (2). getField wraps the field with a converter: reading passes
 * the code to getByCode, which looks it up in codeToEnum, and writing turns a constant back into
 * its code as text.
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * "Main/Standby" field enum class from the infrastructure window
 */
public enum MainStandby {

    /**
     * Only the codes the project uses are named; getByCode returns null for any other code.
     */
    MAIN(1), STANDBY(2);

    private int code;

    private static final Map<Integer, MainStandby> codeToEnum = Arrays.stream(MainStandby.values())
            .collect(Collectors.toMap(MainStandby::getCode, mainStandby -> mainStandby));
    private static final String MAIN_STANDBY_FIELD_NAME = "convBRMainStandby";
    private static final String INFRASTRUCTURE_WINDOW_NAME = "br_infrastructure";

    MainStandby(int code) {
        this.code = code;
    }

    public Integer getCode() {
        // Returns a boxed Integer so the converter in getField can call toString on it; MAIN gives
        // "1" and STANDBY gives "2".
        return code;
    }

    public static MainStandby getByCode(int code) {
        return codeToEnum.get(code);
    }

    public static UnifiedField<MainStandby> getField() {
        return UnifiedField.wrap(CSSUtilities.getField(INFRASTRUCTURE_WINDOW_NAME, MAIN_STANDBY_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(MainStandby::getByCode, mainStandby -> mainStandby.getCode().toString()));
    }
}

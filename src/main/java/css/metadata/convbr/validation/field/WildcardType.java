/*
 * Converts between the wildcards window's wildcard mode codes and the constants. getField wraps
 * that host field with getByCode for code-to-constant and the decimal code for constant-to-text,
 * both using the codeToEnum map built once when the class loads.
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * "Wildcard" mode field enum class from the wildcards window
 */
public enum WildcardType {

    /**
     * Only the codes the project uses are named; getByCode returns null for any other code.
     */
    BASIC(1), EXPANDED(2);

    private int code;

    /**
     * Holds 1 to BASIC and 2 to EXPANDED. toMap throws at class load if two constants share a
     * code.
     */
    private static final Map<Integer, WildcardType> codeToEnum = Arrays.stream(WildcardType.values())
            .collect(Collectors.toMap(WildcardType::getCode, type -> type));
    private static final String WILDCARD_FIELD_NAME = "convBRWildcard";
    private static final String WILDCARDS_WINDOW_NAME = "convbr_wildcards";

    WildcardType(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static WildcardType getByCode(int code) {
        return codeToEnum.get(code);
    }

    public static UnifiedField<WildcardType> getField() {
        // EXPANDED is written as "2", and getByCode(1) gives BASIC.
        return UnifiedField.wrap(CSSUtilities.getField(WILDCARDS_WINDOW_NAME, WILDCARD_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(WildcardType::getByCode, type -> type.getCode().toString()));
    }
}

/*
 * Converts between the integer codes of the infrastructure window's DFSI capable field and two
 * constants, ENABLE for 1 and DISABLE for 2. getField wraps that field so a stored code is read
 * through getByCode and a written constant becomes its code as text; for example DISABLE gives
 * "2".
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * "DFSI capable" field enum class from the infrastructure window
 */
public enum DfsiCapable {

    /**
     * Only the codes the project uses are named; getByCode returns null for any other code.
     */
    ENABLE(1), DISABLE(2);

    private int code;

    private static final Map<Integer, DfsiCapable> codeToEnum = Arrays.stream(DfsiCapable.values())
            .collect(Collectors.toMap(DfsiCapable::getCode, capable -> capable));
    private static final String DFSI_CAPABLE_FIELD_NAME = "convBRDfsiCapable";
    private static final String INFRASTRUCTURE_WINDOW_NAME = "br_infrastructure";

    DfsiCapable(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * The int is boxed to an Integer key; codeToEnum was filled from values() when the enum
     * loaded, so a lookup is a single hash access.
     */
    public static DfsiCapable getByCode(int code) {
        return codeToEnum.get(code);
    }

    public static UnifiedField<DfsiCapable> getField() {
        return UnifiedField.wrap(CSSUtilities.getField(INFRASTRUCTURE_WINDOW_NAME, DFSI_CAPABLE_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(DfsiCapable::getByCode, capable -> capable.getCode().toString()));
    }
}

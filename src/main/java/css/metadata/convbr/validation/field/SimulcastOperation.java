/*
 * Converts between the infrastructure window's simulcast option codes and the constants. getField
 * wraps that host field with getByCode for code-to-constant and the decimal code for
 * constant-to-text, both resting on the codeToEnum map built once when the class loads.
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * "Simulcast operation" field enum class from the infrastructure window
 */
public enum SimulcastOperation {

    /**
     * Only the codes the project uses are named; getByCode returns null for any other code.
     */
    ENABLED(1), DISABLED(2);

    private int code;

    /**
     * This is built after the constants exist, so values() is complete. toMap throws on a repeated
     * code, so two constants sharing a code would stop the class from loading.
     */
    private static final Map<Integer, SimulcastOperation> codeToEnum = Arrays.stream(SimulcastOperation.values())
            .collect(Collectors.toMap(SimulcastOperation::getCode, operation -> operation));
    private static final String SIMULCAST_OPERATION_FIELD_NAME = "convBRSimulcastOpt";
    private static final String INFRASTRUCTURE_WINDOW_NAME = "br_infrastructure";

    SimulcastOperation(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static SimulcastOperation getByCode(int code) {
        return codeToEnum.get(code);
    }

    public static UnifiedField<SimulcastOperation> getField() {
        // ENABLED is written as "1", and getByCode(2) gives DISABLED.
        return UnifiedField.wrap(CSSUtilities.getField(INFRASTRUCTURE_WINDOW_NAME, SIMULCAST_OPERATION_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(SimulcastOperation::getByCode, operation -> operation.getCode().toString()));
    }
}

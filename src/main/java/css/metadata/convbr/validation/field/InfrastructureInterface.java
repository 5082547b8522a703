/*
 * Links the infrastructure interface field of the infrastructure window to two constants, ETHERNET
 * for code 1 and TWO_WIRE for code 2. codeToEnum indexes the constants by code, getByCode reads
 * from it, and getField wraps the window's field with a converter built from getByCode and the
 * text of getCode.
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * "Infrastructure interface" field enum class from the infrastructure window
 */
public enum InfrastructureInterface {

    /**
     * Only the codes the project uses are named; getByCode returns null for any other code.
     */
    ETHERNET(1), TWO_WIRE(2);

    private int code;

    /**
     * Holds the keys 1 and 2; toMap would throw IllegalStateException while the enum loads if two
     * constants shared a code, so each new constant needs a code of its own.
     */
    private static final Map<Integer, InfrastructureInterface> codeToEnum = Arrays.stream(InfrastructureInterface.values())
            .collect(Collectors.toMap(InfrastructureInterface::getCode, infraInterface -> infraInterface));
    private static final String INFRASTRUCTURE_INTERFACE_FIELD_NAME = "convbrInfraInter";
    private static final String INFRASTRUCTURE_WINDOW_NAME = "br_infrastructure";

    InfrastructureInterface(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static InfrastructureInterface getByCode(int code) {
        return codeToEnum.get(code);
    }

    public static UnifiedField<InfrastructureInterface> getField() {
        return UnifiedField.wrap(CSSUtilities.getField(INFRASTRUCTURE_WINDOW_NAME, INFRASTRUCTURE_INTERFACE_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(InfrastructureInterface::getByCode, infraInterface -> infraInterface.getCode().toString()));
    }
}

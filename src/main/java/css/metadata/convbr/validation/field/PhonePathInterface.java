/*
 * Reads and writes the phone patch field of the infrastructure window as enum constants, of which
 * only ENABLED, code 1, is named. codeToEnum is built from values() when the enum loads, getByCode
 * looks codes up there, and getField pairs the field with that lookup and with getCode turned into
 * text for writing.
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * "Phone patch" field enum class from the infrastructure window
 */
public enum PhonePathInterface {

    /**
     * Only the codes the project uses are named; getByCode returns null for any other code.
     */
    ENABLED(1);

    private int code;

    private static final Map<Integer, PhonePathInterface> codeToEnum = Arrays.stream(PhonePathInterface.values())
            .collect(Collectors.toMap(PhonePathInterface::getCode, phonePatch -> phonePatch));
    private static final String PHONE_PATCH_FIELD_NAME = "convBRPhonePatch";
    private static final String INFRASTRUCTURE_WINDOW_NAME = "br_infrastructure";

    PhonePathInterface(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static PhonePathInterface getByCode(int code) {
        return codeToEnum.get(code);
    }

    /**
     * The field is looked up through CSSUtilities.getField by window and field name on every call;
     * its converter turns a stored 1 into ENABLED and writes ENABLED back as "1".
     */
    public static UnifiedField<PhonePathInterface> getField() {
        return UnifiedField.wrap(CSSUtilities.getField(INFRASTRUCTURE_WINDOW_NAME, PHONE_PATCH_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(PhonePathInterface::getByCode, phonePatch -> phonePatch.getCode().toString()));
    }
}

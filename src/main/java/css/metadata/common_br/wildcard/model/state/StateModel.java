package css.metadata.common_br.wildcard.model.state;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * A state a wildcard table can test. Implementations are enums, so StateType sorts them in
 * their natural (declaration) order; toString is the name shown to the user.
 */
public interface StateModel {

    /**
     * 16-bit code written with the state.
     */
    int getCode();

    /**
     * True if the state carries a value (a range from getMinValue to getMaxValue).
     */
    boolean hasValue();

    /**
     * True if the state is only available in expanded mode.
     */
    boolean isExpanded();

    /**
     * Smallest value; 0 for states without a value.
     */
    default int getMinValue() {
        return 0;
    }

    /**
     * Largest value; 0 for states without a value.
     */
    default int getMaxValue() {
        return 0;
    }

    default boolean isHexadecimal() {
        return false;
    }

    /**
     * Named values of the state; empty when the state has none.
     */
    default List<DefinedValue> getValues() {
        return Collections.emptyList();
    }

    /**
     * The named value with the given code, or empty when there is none.
     */
    default Optional<DefinedValue> getDefinedValueByCode(final int code) {
        return getValues().stream().filter(value -> value.getCode() == code).findFirst();
    }

    /**
     * Converts a shown value to the value written on the wire.
     */
    default int serialize(final int value) {
        return value;
    }

    /**
     * Converts a value read from the wire back to the shown value.
     */
    default int deserialize(final int value) {
        return value;
    }
}

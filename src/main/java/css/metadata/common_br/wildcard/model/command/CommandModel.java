/*
 * Describes a command with a byte code, optional operands, an allowed value range and a conversion
 * between shown and stored values; the defaults give no operands, no range and identity
 * conversion.
 */
package css.metadata.common_br.wildcard.model.command;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public interface CommandModel {

    byte getCode();

    default List<Operand> getOperands() {
        return Collections.emptyList();
    }

    default Optional<Operand> getOperandByCode(byte code) {
        return Optional.empty();
    }

    default int getMinValue() {
        return Integer.MIN_VALUE;
    }

    /**
     * Same sentinel as the default minimum, marking no value range; WildcardCommand.getSize turns
     * this default into 0 value bytes.
     */
    default int getMaxValue() {
        return Integer.MIN_VALUE;
    }

    boolean hasOperand();

    int  getSize();  // doesn't consider operand size

    boolean isExpanded();

    String getName(byte code);

    default boolean isHexadecimal() {
        return false;
    }

    default int serialize(int value) {
        return value;
    }

    default int deserialize(int value) {
        return value;
    }

}

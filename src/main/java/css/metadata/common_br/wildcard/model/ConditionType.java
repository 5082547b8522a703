package css.metadata.common_br.wildcard.model;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Enum present condition type of wildcard table.
 *
 */
public enum ConditionType {
    /**
     * EMPTY has its own lookup code but is never written out; serialize writes AND's code in its
     * place.
     */
    EMPTY("", (byte) 0x04),

    AND("AND", (byte) 0x00),

    OR("OR", (byte) 0x01),

    AND_NOT("AND NOT", (byte) 0x02),

    OR_NOT("OR NOT", (byte) 0x03);

    private byte code;

    private String name;

    /**
     * toMap throws on a duplicate key, so codes must stay unique.
     */
    private static final Map<Byte, ConditionType> codeToEnum =
            Stream.of(values()).collect(Collectors.toMap(e -> e.getCode(), e -> e));

    /**
     * Constructor.
     *
     * @param name : condition type name
     * @param code : code for condition type
     */
    private ConditionType(final String name, final byte code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Get condition type by code.
     *
     * @param code
     *        Code for condition type.
     * @return condition type
     */
    public static ConditionType byCode(final byte code) {
        // Unknown codes map to EMPTY, never to null.
        return Optional.ofNullable(codeToEnum.get(code)).orElse(EMPTY);
    }

    /**
     * @return Name of ConditionType
     */
    @Override
    public String toString() {
        return this.getName();
    }

    /**
     * Serialize condition type.
     *
     * @param stream
     *            Stream for serialization
     *
     * @return Output stream with written data
     */
    public OutputStream serialize(final OutputStream stream) throws IOException {
        if (this != EMPTY) {
            stream.write(this.getCode());
        } else {
            // An unset condition goes out as AND, so reading it back yields AND rather than EMPTY.
            stream.write(AND.getCode());
        }

        return stream;
    }

    // ~ Getters/setters =======================================================

    /**
     * Getter method for property code.
     *
     * @return Property value
     */
    public byte getCode() {
        return this.code;
    }

    /**
     * Getter method for property name.
     *
     * @return Property value
     */
    public String getName() {
        return this.name;
    }
}

package css.metadata.common.crossplatform.field;

import pnm.config.configwindow.XField;

/**
 * Typed view of a host field. The value stays in the host's XField as text; the converter turns it
 * into T and back.
 *
 * @param <T> type of the field value
 */
public class UnifiedField<T> {

    /**
     * Converts between the text a field holds and its typed value.
     */
    public interface Converter<T> {
        /**
         * @return the typed value, or null when the text does not stand for one
         */
        T fromFieldValue(String value);

        /**
         * @return the text written into the field; null writes null
         */
        String toFieldValue(T value);
    }

    private final XField field;
    private final Converter<T> converter;

    private UnifiedField(XField field, Converter<T> converter) {
        this.field = field;
        this.converter = converter;
    }

    /**
     * A null field (one the host does not know) reads as null and ignores writes.
     */
    public static <T> UnifiedField<T> wrap(XField field, Converter<T> converter) {
        if (converter == null) {
            throw new IllegalArgumentException("converter must not be null");
        }
        return new UnifiedField<>(field, converter);
    }

    public T getCurrentValue() {
        if (field == null) {
            return null;
        }
        return converter.fromFieldValue(field.get_current_value());
    }

    /**
     * Sets the current value only; {@link #broadcast()} passes it on.
     *
     * @return this field, so a call can be followed by broadcast()
     */
    public UnifiedField<T> setCurrentValue(T value) {
        if (field != null) {
            field.set_current_value(value == null ? null : converter.toFieldValue(value));
        }
        return this;
    }

    /**
     * Lets the host pass the current value on: its computations and copies run and every open
     * window holding the field is told of it.
     */
    public UnifiedField<T> broadcast() {
        if (field != null) {
            field.runFieldDependencies(false);
        }
        return this;
    }
}

package css.metadata.common.crossplatform.field;

import java.util.function.Function;

/**
 * Converters for {@link UnifiedField#wrap}. A field value that is null or not a decimal integer
 * reads as null.
 */
public final class UnifiedWrappers {

    private UnifiedWrappers() {
    }

    /**
     * "300" reads as 300 and 300 is written as "300".
     */
    public static UnifiedField.Converter<Integer> stringToInteger() {
        return new UnifiedField.Converter<Integer>() {
            @Override
            public Integer fromFieldValue(String value) {
                return parseInteger(value);
            }

            @Override
            public String toFieldValue(Integer value) {
                return value == null ? null : value.toString();
            }
        };
    }

    /**
     * Reads the field as an integer code and maps it through {@code from} (which may give null for an
     * unknown code); {@code to} gives the text written for a value.
     */
    public static <T> UnifiedField.Converter<T> integerCodeToType(Function<Integer, T> from, Function<T, String> to) {
        return new UnifiedField.Converter<T>() {
            @Override
            public T fromFieldValue(String value) {
                Integer code = parseInteger(value);
                return code == null ? null : from.apply(code);
            }

            @Override
            public String toFieldValue(T value) {
                return value == null ? null : to.apply(value);
            }
        };
    }

    private static Integer parseInteger(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

package css.metadata.common_br.wildcard.model.state;

import java.util.Objects;

/**
 * A named value a state may take: the code written with the state and the name shown for it.
 */
public final class DefinedValue {
    private final int code;
    private final String name;

    public DefinedValue(final int code, final String name) {
        this.code = code;
        this.name = Objects.requireNonNull(name, "Defined value name cannot be null");
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DefinedValue)) {
            return false;
        }
        DefinedValue that = (DefinedValue) o;
        return code == that.code && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, name);
    }
}

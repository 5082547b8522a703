package css.metadata.common_br.wildcard.model;

import css.metadata.common_br.wildcard.model.state.StateModel;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Condition state.
 *
 */
public class State {
    /**
     * Type of the condition. Specify a state with code of value.
     */
    private final StateType type;

    /**
     * Value of state (if any).
     */
    private int value;

    /**
     * Create object of current class.
     *
     * @param type
     *            State type
     */
    State(final StateType type) {
        // The type is required because hasValue, getCode and serialize all dereference it.
        this.type = Objects.requireNonNull(type, "Error occurred during state creation: type cannot be null");
    }

    /**
     * Create a copy of the given state.
     *
     * @param stateToCopy
     *            A state to be copied
     */
    State(final State stateToCopy) {
        this(stateToCopy.type);
        // The copy shares the type and copies the value.
        this.value = stateToCopy.value;
    }

    /**
     * Create state object.
     *
     * @param state
     *            WildCard state
     * @return An instance of object this class
     */
    public static State of(final StateModel state) {
        Objects.requireNonNull(state, "Error occurred during state creation: model cannot be null");
        // A new state starts with value 0.
        return new State(StateType.createType(state));
    }

    /**
     * Check, if current state has single byte value.
     *
     * @return True if state has single byte value
     */
    public boolean hasValue() {
        return this.type.hasValue();
    }

    /**
     * Set state value according to current state type. If the state has no
     * value, this call will be omitted.
     *
     * @param value
     *            State value
     *
     * @return Current state
     */
    public State setValue(final int value) {
        // Types without a value keep 0. That lets two such states of the same type compare equal,
        // since equals always compares the value.
        if (hasValue()) {
            this.value = value;
        }
        return this;
    }

    /**
     * Get type code.
     *
     * @return Type code
     */
    public int getCode() {
        return this.type.getCode();
    }

    /**
     * Equals override test.
     *
     * @param o Other object to test.
     *
     * @return Result of equality.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof State)) {
            return false;
        }
        State state = (State) o;
        // Unlike Command.equals, the value is compared even for types without one.
        return this.value == state.value && this.type.equals(state.type);
    }

    /**
     * Hash code override.
     *
     * @return hash code representation of this model
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.value);
    }

    /**
     * Serialize state.
     *
     * @param stream
     *            Stream for serialization
     * @return Output stream with written data
     */
    public OutputStream serialize(final OutputStream stream) throws IOException {

        // Always 4 bytes: a type code word, then a value word. This holds even for types without a
        // value, which send their stored 0 through getSerializableValue.
        WildcardUtility.serializeWord(stream, this.type.getCode());
        WildcardUtility.serializeWord(stream, this.type.getSerializableValue(this.getValue()));

        return stream;
    }

    /**
     * Getter method for property {@link State#type}.
     *
     * @return Property value
     */
    public StateType getType() {
        return this.type;
    }

    /**
     * Getter method for property {@link State#value}.
     *
     * @return Property value
     */
    public int getValue() {
        return this.value;
    }
}

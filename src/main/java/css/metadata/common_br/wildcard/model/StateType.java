package css.metadata.common_br.wildcard.model;

import css.metadata.common_br.wildcard.model.state.DefinedValue;
import css.metadata.common_br.wildcard.model.state.StateModel;
import css.metadata.common_br.wildcard.model.state.WildcardState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Wraps a state model. Which codes createType(int) accepts depends on a static set that all
 * instances share and that init replaces.
 */
public class  StateType {

    private final StateModel model;
    private static Set<StateModel> statesSet = new HashSet<>();
    
    private StateType(StateModel model) {
        this.model = model;
    }
    
    /**
     * Initializes the static set of valid states, must be called whenever Wildcard State set is recreated.
     */
    public static <E extends StateModel> void init(Set<E> states) {
        // Clearing first drops states missing from the new set. The elements are copied, so later
        // changes to the passed set have no effect here.
        statesSet.clear();
        statesSet.addAll(states);
    }
        
    /** 
     * Creates StateType from given state code (int number)
     * @param code State code to be used for creation of StateType
     * @return New StateType, or null if the code is unknown or not valid
     */
    public static StateType createType(int code) {
        WildcardState state = WildcardState.fromCode(code);
        // EMPTY is accepted even before init. Any other code must belong to the current set.
        boolean create = state != null && (state == WildcardState.EMPTY || statesSet.contains(state));
        return create ? new StateType(state) : null;
    }
    
    /** 
     * Creates StateType from given State model
     * @param model State model to be used for creation of StateType
     * @return New StateType
     */
    public static StateType createType(StateModel model) {
        // The model is not checked against the valid set.
        return new StateType(model);
    }
    
    /** 
     * Returns minimal value of this StateType.
     * @return Minimal allowed value
     */
    public int getMinValue() {
        return model.getMinValue();
    }

    /** 
     * Returns maximal value of this StateType.
     * @return Maximal allowed value
     */
    public int getMaxValue() {
        return model.getMaxValue();
    }
    
    boolean hasHexValue() {
        return model.isHexadecimal();
    }
    
    /** 
     * Creates empty StateType (empty state) 
     * @return New StateType
     */
    public static StateType createEmptyType() {
        return new StateType(WildcardState.EMPTY);
    }
    
    /** 
     * Indicates if this StateType is expanded or not.
     * @return True is returned if StateType is expanded type
     */
    public boolean isExpandedState() {
        return model.isExpanded();
    }
    
    /** 
     * Returns name of state corresponding to this state type.
     * @return name of given state type
     */
    public String getName() {
        return model.toString();
    }
    
    /** 
     * Checks if state corresponding to this state type has associated value
     * @return True if state has associated value, false otherwise
     */
    public boolean hasValue() {
        return model.hasValue();
    }
    
    /**
     * Returns list of all defined values of this state type
     * @return List of all available DefinedValue defined for this state type
     */
    public List<DefinedValue> getDefinedValues() {
        // This is a copy, so callers may change the list without affecting the model.
        return new ArrayList<>(model.getValues());
    }


    /**
     * Returns defined value of this state type with specified code or empty Optional if such value doesn't exist
     * @param code Code of defined value to be returned
     * @return Optional, not empty if defined value was found, empty otherwise
     */
    public Optional<DefinedValue> getDefinedValueByCode(int code) {
        return model.getDefinedValueByCode(code);
    }
    
    /**
     * Returns code representing this state type.
     * @return State type code
     */
    public int getCode() {
        return model.getCode();
    }

    /**
     * Returns serialized state value suitable for serialization of wildcard engine.
     * @param valueToSerialize Value to be serialized
     * @return Serialized value
     */
    int getSerializableValue(int valueToSerialize) {
        return model.serialize(valueToSerialize);
    }

    /**
     * Reverse method to getSerializableValue
     * @param serializedValue Serialized state value to be converted to display value
     * @return Display value
     */
    int getDisplayValue(int serializedValue) {
        return model.deserialize(serializedValue);
    }

    /**
     * ByteMappings have 16bit state-code | value pair. This method return true
     * state-code for the state-name
     *
     * @param name : state name
     * @return : corresponding state-code
     */
    static int getCodeFromName(final String name) {
        var s = WildcardState.fromString(name);
        // Unknown names and states outside the current set both map to the EMPTY code.
        return (statesSet.contains(s)) ? s.getCode() : WildcardState.EMPTY.getCode();
    }

    /**
     * The default is the model's minimum value.
     */
    public Integer getDefaultValue(){
        return getMinValue();
    }
    
    public static List<Integer> getValidStateCodes() {
        if (!statesSet.isEmpty()) {
            // Codes come back in ascending order.
            return statesSet.stream().map(StateModel::getCode).sorted().collect(Collectors.toList());
        } else {
            return Collections.<Integer>emptyList();
        }
    }

    /**
     * Returns all valid state types as list, in natural order of their state models.
     *
     * @return List of all valid states. Returns empty list if state types were not initialized yet.
     */
    public static List<StateType> getValidStateTypes() {
        if (!statesSet.isEmpty()) {
            // Each call creates new StateType objects. They still equal earlier ones because
            // equality depends only on the model.
            return statesSet.stream().sorted().map(StateType::new).collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Checks if "string-values" of a state gets supported
     * @param state Name of the state to be checked
     * @return Checks if string value of state is supported
     */
    public static boolean isStringValuesSupported(final String state) {
        final var s = WildcardState.fromString(state);
        // False for unknown names, for states outside the current set, and for states without
        // string values.
        return s != null && statesSet.contains(s) ? (!s.getValues().isEmpty()) : false;
    }

    /**
     * Creates new state of given state type.
     *
     * @return new state of this state type
     */
    public State createState() {
        return new State(this);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof StateType)) {
            return false;
        }

        StateType type = (StateType) object;
        // Two types are equal when their models are, whichever factory built them. hashCode uses
        // the same model.
        return model.equals(type.model);
    }

    @Override
    public int hashCode() {
        return Objects.hash(model);
    }
}

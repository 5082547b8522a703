package css.metadata.common_br.wildcard.model;

/**
 * Computes 0/1 change flags for one state spot against the reference table's state at the same
 * spot.
 */
public class StateIndicatorHandler {

    /**
     * Changes indicators class.
     *
     */
    private int valueInd = 0;
    private int itemInd = 0;

    /**
     * Returns value indicator.
     *
     * @return Value indicator
     */
    public int getValueInd() {
        return this.valueInd;
    }

    /**
     * Returns item indicator.
     *
     * @return Item indicator
     */
    public int getStateInd() {
        return this.itemInd;
    }

    /**
     * Calculates state indicators within a spot
     * by comparing state types and values in source
     * and reference wildcards.
     *
     * @param table : Wildcard table
     * @param spot : a state spot
     */
    public void calculateIndicators(WildCardTable table, StateSpot spot) {
        // Reset first, so flags from an earlier call never carry over.
        itemInd = 0;
        valueInd = 0;

        final State state = table.getState(spot);
        final State refState = table.getRefTable().getState(spot);

        // A different type sets the item flag, plus the value flag if the state takes a value.
        // With the same type, only a differing value sets the value flag.
        if (!refState.getType().equals(state.getType())) {
            itemInd = 1;
            if (state.hasValue()) {
                valueInd = 1;
            }
        } else if (state.hasValue() && refState.getValue() != state.getValue()) {
              //set value indicator
              valueInd = 1;
        }
    }
}

package css.metadata.common_br.wildcard.model;

/**
 * Class presents condition spots in wildcard table.
 *
 */
public enum ConditionSpot {
    /**
     * The first condition spot in wildcard table.
     */
    FIRST(0, StateSpot.SECOND),

    /**
     * The second condition spot in wildcard table.
     */
    SECOND(1, StateSpot.THIRD);

    /**
     * Each condition spot links to the state spot after it: FIRST to StateSpot.SECOND, SECOND to
     * StateSpot.THIRD.
     */
    private StateSpot nextStateSpot;
    private int index;

    /**
     * Constructor.
     *
     * @param index
     *        Index of condition spot.
     * @param nextSpot
     *        Next state spot connecting to condition.
     */
    private ConditionSpot(final int index, final StateSpot nextSpot) {
        // The index equals the ordinal, which is what ConditionItem reads.
        this.index = index;
        this.nextStateSpot = nextSpot;
    }

    /**
     * Getter method for property nextStateSpot.
     *
     * @return nextStateSpot
     */
    public StateSpot getNextStateSpot() {
        return nextStateSpot;
    }

    /**
     * Getter method for property index.
     *
     * @return index
     */
    public int getIndex() {
        return index;
    }
}

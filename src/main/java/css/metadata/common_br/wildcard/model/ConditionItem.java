package css.metadata.common_br.wildcard.model;

import css.metadata.common_br.wildcard.adapter.IListItem;

/**
 * Class that represents model for list from the wildcard edit window.
 *
 *
 */
public class ConditionItem implements IListItem {
    // Condition type.
    private ConditionType conditionType;

    // wildcard table.
    private WildCardTable wildCardTable;

    // position of condition item.
    private ConditionSpot position;

    /**
     * 0 or 1; only refreshIndicators sets it.
     */
    private int itemInd = 0;

    /**
     * Create object of current class.
     *
     * @param type
     *        Item type.
     * @param table
     *        Table pointer.
     * @param position
     *        Spot position of condition.
     */
    public ConditionItem(final ConditionType type, WildCardTable table, ConditionSpot position) {
        this.conditionType = type;
        this.wildCardTable = table;
        this.position = position;
    }

    // CHECKSTYLE.OFF: ReturnCount
    /**
     * Compare position, condition type and table with another condition item.
     *
     * @return Result of comparison
     */
    @Override
    public boolean equals(final Object obj) {
        // Equal only for the same spot, the same condition code and name, and the very same table
        // instance.
        boolean result = false;

        if (obj instanceof ConditionItem) {
            ConditionItem that = (ConditionItem) obj;
            if ((this.getPositionIndex() == that.getPositionIndex()) &&
                    (this.conditionType.getCode() == that.conditionType.getCode()) &&
                    (this.conditionType.getName().equals(that.conditionType.getName())) &&
                    (this.wildCardTable == that.wildCardTable)) {
                result = true;
            }
        }

        return result;
    }
    // CHECKSTYLE.ON: ReturnCount

    @Override
    public String toString() {
        return this.conditionType.getName();
    }

    @Override
    public IListItem copyOfItem() {
        return null;
    }

    @Override
    public int compareTo(final IListItem item) {
        // compare by toString() result: name of item.
        String thatStr = item.toString();
        // Ordered by condition name, case-sensitive.
        return this.toString().compareTo(thatStr);
    }

    @Override
    public void processItemSelection() {
        // Stores the condition at this spot in the edited table, then compares it with the
        // reference table at the same spot.
        this.wildCardTable.setCondition(conditionType, this.position);
        this.refreshIndicators();
    }

    @Override
    public void refreshIndicators() {
        this.itemInd = 0;
        if (!this.wildCardTable.getRefTable().getCondition(this.position).equals(
                this.wildCardTable.getCondition(this.position))) {
            // Set when the reference condition at this spot differs from the edited one.
            this.itemInd = 1;
        }
    }

    @Override
    public int getItemIndicator() {
        return this.itemInd;
    }

    /**
     * Conditions carry no value, so the value-related methods return fixed results and setValue
     * ignores its input.
     */
    @Override
    public int getValueIndicator() {
        return 0;
    }

    @Override
    public int getValue() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(final int value) { }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPositionIndex() {
        // The position index is the spot ordinal: FIRST 0, SECOND 1.
        return this.position.ordinal();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPositionIndex(final int index) {
        // Any index other than 0 maps to SECOND, e.g. 5 gives SECOND.
        this.position = index == 0 ? ConditionSpot.FIRST : ConditionSpot.SECOND;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExpanded() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasValue() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxValue() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMinValue() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHexValue() {
        return false;
    }
}

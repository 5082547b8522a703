/*
 * Represents one selectable state entry tied to a wildcard table and a state position. Selecting
 * it writes a new state of its type, carrying the stored value, into its spot of the table, then
 * recomputes the indicators that getItemIndicator and getValueIndicator report from the handler.
 * Limits, hex format and expansion come from the state type. Sorting uses the type's name and is
 * aware of a numeric suffix.
 */
package css.metadata.common_br.wildcard.model;

import css.metadata.common_br.wildcard.adapter.IListItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StateItem implements IListItem {
    private StateType stateType;
    /**
     * Stays 0 unless setValue is called on a type that carries a value.
     */
    private int stateValue = 0;
    /**
     * Left null by the two-argument constructor until setPositionIndex assigns it.
     */
    private StateSpot stateSpot;
    private WildCardTable wildCardTable;
    private StateIndicatorHandler stateIndicatorHandler = new StateIndicatorHandler();

    public StateItem(WildCardTable wildCardTable, StateType stateType) {
        this.stateType = stateType;
        this.wildCardTable = wildCardTable;
    }

    public StateItem(WildCardTable wildCardTable, StateType stateType, StateSpot stateSpot) {
        this.stateType = stateType;
        this.wildCardTable = wildCardTable;
        this.stateSpot = stateSpot;
    }

    @Override
    public void processItemSelection() {
        // The table is updated first because the indicators are calculated from the table's
        // contents at this spot.
        wildCardTable.setState(stateType.createState().setValue(getValue()), stateSpot);
        refreshIndicators();
    }

    @Override
    public void refreshIndicators() {
        stateIndicatorHandler.calculateIndicators(wildCardTable, stateSpot);
    }

    @Override
    public int getValue() {
        return stateValue;
    }

    @Override
    public boolean hasValue() {
        return stateType.hasValue();
    }

    @Override
    public String toString() {
        return stateType.getName();
    }

    @Override
    public void setValue(int value) {
        if (stateType.hasValue()) {
            stateValue = value;
        }
    }

    @Override
    public boolean isExpanded() {
        return stateType.isExpandedState();
    }

    @Override
    public int getPositionIndex() {
        return stateSpot.getIndex();
    }

    @Override
    public void setPositionIndex(int posIndex) {
        // Indices other than 0, 1 or 2 resolve to null.
        stateSpot = StateSpot.byIndex(posIndex);
    }

    @Override
    public boolean equals(final Object other) {
        boolean result = false;
        if (other instanceof StateItem) {
            var stateRef = (StateItem) other;
            // The table is matched by identity, so items that look equal but belong to two
            // distinct tables are not equal.
            if (this.stateSpot == stateRef.stateSpot &&
                    this.stateType.getCode() == stateRef.stateType.getCode() &&
                    this.stateType.getName().equals(stateRef.stateType.getName()) &&
                    wildCardTable == stateRef.wildCardTable) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public IListItem copyOfItem() {
        // No need of implementation
        return null;
    }

    /**
     * Case-sensitive and ignores a trailing number: "Input 2" and "Input 10" both reduce to
     * "Input" and compare as 0.
     */
    public int compareTo2(IListItem itm) {
        String pattern = "^.+ [0-9]+$";
        String textMe = this.toString();
        String textOther = itm.toString();
        if (textMe.matches(pattern) && textOther.matches(pattern)) {
            String[] partsMe = this.toString().split(" [0-9]+$");
            String[] partsOther = itm.toString().split(" [0-9]+$");
            return partsMe[0].compareTo(partsOther[0]);
        } else {
            return this.toString().compareTo(itm.toString());
        }
    }

    @Override
    public int compareTo(final IListItem itm) {
        // Names ending in a space and digits compare by prefix ignoring case, then by number:
        // "Input 2" against "Input 10" gives 2 - 10 = -8, so "Input 2" sorts first, where a plain
        // text comparison would put "Input 10" first.
        Pattern pattern = Pattern.compile("(^.+) ([0-9]+$)");
        Matcher matcherMe = pattern.matcher(this.toString());
        Matcher matcherOther = pattern.matcher(itm.toString());
        final boolean compValues = matcherMe.matches() && matcherOther.matches();
        if (compValues) {
            int comp = matcherMe.group(1).compareToIgnoreCase(matcherOther.group(1));
            return (0 != comp) ? comp : Integer.parseInt(matcherMe.group(2)) - Integer.parseInt(matcherOther.group(2));
        } else {
            return this.toString().compareToIgnoreCase(itm.toString());
        }
    }

    @Override
    public int getItemIndicator() {
        return stateIndicatorHandler.getStateInd();
    }

    @Override
    public int getValueIndicator() {
        return stateIndicatorHandler.getValueInd();
    }

    @Override
    public int getMaxValue() {
        return stateType.getMaxValue();
    }

    @Override
    public int getMinValue() {
        return stateType.getMinValue();
    }

    @Override
    public boolean isHexValue() {
        return stateType.hasHexValue();
    }
}

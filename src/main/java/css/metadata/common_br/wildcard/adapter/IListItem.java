package css.metadata.common_br.wildcard.adapter;

/**
 * One entry of a wildcard table chooser (a state, condition or command). toString is the text
 * shown; selecting the entry writes it into its table at its position.
 */
public interface IListItem extends Comparable<IListItem> {

    /**
     * Writes this entry into its table at its position, then refreshes the indicators.
     */
    void processItemSelection();

    /**
     * Recomputes the change indicators against the table's reference.
     */
    void refreshIndicators();

    /**
     * @return 1 when the entry differs from the reference, else 0
     */
    int getItemIndicator();

    /**
     * @return 1 when the entry's value differs from the reference, else 0
     */
    int getValueIndicator();

    int getValue();

    /**
     * Ignored by entries without a value.
     */
    void setValue(int value);

    boolean hasValue();

    int getMinValue();

    int getMaxValue();

    /**
     * @return true when the value is shown and typed in hexadecimal
     */
    boolean isHexValue();

    /**
     * @return true when the entry is only available in expanded mode
     */
    boolean isExpanded();

    int getPositionIndex();

    void setPositionIndex(int posIndex);

    /**
     * @return a copy of this entry, or null for entries that are not copied
     */
    IListItem copyOfItem();
}

/*
 * Holds an editable description for a WildCardTable, capped at 14 characters, and writes it back
 * to the table on request. After each write an indicator records whether the table's description
 * now differs from its reference table's description.
 */
package css.metadata.common_br.wildcard.adapter;

import css.metadata.common_br.wildcard.model.WildCardTable;

public class DescriptionItem {

    private WildCardTable table;
    private String description;
    private int itemInd;

    public DescriptionItem(final WildCardTable table) {
        this.table = table;
        this.description = table.getDescription();
    }

    public String getDescription() {
        return description;
    }

    public String getTableTypeGuiString() {
        return getTableTypeGuiString(table);
    }

    public static String getTableTypeGuiString(final WildCardTable table) {
        return table.getTableType().toString();
    }

    /**
     * Stores the trimmed text rather than the argument and returns it, so the caller can show what
     * was kept; the table itself is untouched until processDescriptionUpdate runs.
     */
    public String setDescription(final String desc) {
        this.description = trimDescription(desc);
        return this.description;
    }

    /**
     * Keeps at most the first 14 characters, e.g. "ABCDEFGHIJKLMNOP" (16 chars) becomes
     * "ABCDEFGHIJKLMN".
     */
    public static String trimDescription(String description) {
        if (description.length() <= 14) {
            return description;
        }
        else {
            return description.substring(0, 14);
        }
    }

    public void processDescriptionUpdate() {
        if (table != null) {
            table.setDescription(description);
            updateIndicator();
        }
    }

    private void updateIndicator() {
        //Reset indicator and update based on reference comparison.
        itemInd = 0;
        // 1 marks a description that differs from the reference table's, 0 an equal one.
        if (!table.getRefTable().getDescription().equals(table.getDescription()))
            itemInd = 1;
    }

    public int getIndicator() {
        return itemInd;
    }
}

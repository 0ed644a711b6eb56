package com.raltanix.player;

/**
 * Enum is to identify all of the possible split types for eligible receivers.
 * Each type holds the low and high eligible index the split is between.
 */
public enum SplitDifferenceType {

    /**
     * The MAX_VALUE high bound has no real eligible index; it marks the span from the end man on
     * the line to the next receiver.
     */
    DIF_EOL_1ST (0, Integer.MAX_VALUE, "Split Diff. EMOL and Next Receiver"),
    DIF_1ST_2ND (0, 1, "Split Diff. 1st and 2nd Eligible"),
    DIF_2ND_3RD (1, 2, "Split Diff. 2nd and 3rd Eligible"),
    DIF_3ND_4RD (2, 3, "Split Diff. 3rd and 4th Eligible"),
    DIF_4TH_5TH (3, 4, "Split Diff. 4th and 5th Eligible"),
    DIF_5TH_6TH (4, 5, "Split Diff. 5th and 6th Eligible");

    /**
     * Indexes are zero-based; DIF_1ST_2ND spans 0 and 1.
     */
    Integer low;
    Integer high;
    String simpleName;

    SplitDifferenceType(Integer low, Integer high, String message){
        this.low = low;
        this.high = high;
        this.simpleName = message;
    }

    /**
     * Returns the display label, not the constant name, so valueOf(toString()) does not
     * round-trip.
     */
    @Override
    public String toString() {
        return simpleName;
    }

    public Integer getLow() {
        return low;
    }

    public Integer getHigh() {
        return high;
    }
}

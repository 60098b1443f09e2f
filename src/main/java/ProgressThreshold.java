/**
 * In display order; each threshold shows as its percentage.
 */
public enum ProgressThreshold {
    /**
     * setProgress picks by ordinal, progress / 25, so the first five constants must keep this
     * order.
     */
    ZERO("0%"),
    TWENTY_FIVE("25%"),
    FIFTY("50%"),
    SEVENTY_FIVE("75%"),
    ONE_HUNDRED("100%"),
    FAILED("FAILED");

    private final String display;

    ProgressThreshold(String display) {
        this.display = display;
    }

    @Override
    public String toString() {
        return display;
    }
}

package de.talnolor.data.request.location;

public final class ErrorCodeUtils {
    public static final ErrorCodeUtils INSTANCE = new ErrorCodeUtils();

    /**
     * Anti-via slots are asked for under 400 + slot and vias under 300 + slot: the offset within
     * the class, e.g. 404 gives 4, is the slot. There is no range check.
     */
    public static final int getAntiViaIndex(int value) {
        return value - 400;
    }

    public static final int getViaIndex(int value) {
        return value - 300;
    }

    public static final boolean isAntiViaRequest(int value) {
        // Integer division truncates, so 400 to 499 match: 451 / 100 * 100 = 400. Negative values
        // never match.
        return value / 100 * 100 == 400;
    }

    public static final boolean isViaRequest(int value) {
        return value / 100 * 100 == 300;
    }
}

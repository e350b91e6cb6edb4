package de.talnolor.data.request.location;

public final class ErrorCodeUtils {
    public static final ErrorCodeUtils INSTANCE = new ErrorCodeUtils();

    /**
     * Offset within the 400 class, e.g. 404 gives 4. There is no range check.
     */
    public static final int relativeTo400(int value) {
        return value - 400;
    }

    public static final int relativeTo300(int value) {
        return value - 300;
    }

    public static final boolean is400Class(int value) {
        // Integer division truncates, so 400 to 499 match: 451 / 100 * 100 = 400. Negative values
        // never match.
        return value / 100 * 100 == 400;
    }

    public static final boolean is300Class(int value) {
        return value / 100 * 100 == 300;
    }
}

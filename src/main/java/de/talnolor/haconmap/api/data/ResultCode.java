/*
 * Result codes with integer values, looked up through an Android SparseArray that is built once
 * when the class loads.
 */
package de.talnolor.haconmap.api.data;

import android.util.SparseArray;

public enum ResultCode {
    SUCCESS(0), FAIL(1), NOT_NEEDED(2),;

    public static SparseArray<ResultCode> byCode = new SparseArray<>();

    static {
        for (ResultCode resultCode : values()) {
            byCode.put(resultCode.code, resultCode);
        }
    }

    public final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public static ResultCode[] all() {
        return new ResultCode[]{SUCCESS, FAIL, NOT_NEEDED};
    }

    /**
     * The code must not be null, since it is unboxed for the lookup, and any value other than 0, 1
     * or 2 throws IllegalArgumentException.
     */
    public static ResultCode fromCode(Integer code) {
        ResultCode resultCode = byCode.get(code);
        if (resultCode == null) {
            throw new IllegalArgumentException("" + code);
        }
        return resultCode;
    }

    public int getCode() {
        return code;
    }
}

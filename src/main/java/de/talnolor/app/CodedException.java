package de.talnolor.app;

/**
 * Custom exception that aside its message has a code field
 */
public final class CodedException extends Exception {
    public int code;
    public String detail;

    public CodedException(int code, String detail) {
        // The detail doubles as the exception message; the public fields can later diverge from
        // it.
        super(detail);
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

}

/*
 * Holds the intent action and extra keys for opening a QR scanner and reading back its result,
 * plus the scanner modes; it has no behaviour of its own.
 */
package de.talnolor.android;

public final class QrCodeScanner {
    public static final QrCodeScanner INSTANCE = new QrCodeScanner();
    public static final String ACTION_OPEN_SCANNER = "de.talnolor.actions.QRCODE";
    public static final String EXTRA_MODE = "de.talnolor.extras.QR_SCANNER_MODE";
    public static final String EXTRA_HINT_TEXT = "de.talnolor.extras.HINT_TEXT";
    public static final String EXTRA_PATTERN = "de.talnolor.extras.PATTERN";
    public static final String EXTRA_ERROR_MESSAGE = "de.talnolor.extras.ERROR_MESSAGE";
    public static final String EXTRA_RESULT = "de.talnolor.extras.QR_CODE";

    public enum Mode {
        SIMPLE,
        X_MODE
    }
}

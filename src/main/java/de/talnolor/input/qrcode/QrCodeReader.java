package de.talnolor.input.qrcode;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.framework.TalnolorView;
import de.talnolor.input.parser.QrCodeResultParser;

/**
 * Subclasses do the scanning; decoded text always ends up in the parser passed to the constructor.
 */
public abstract class QrCodeReader {

    private QrCodeResultParser parser;

    /**
     * Only the parser is kept; context and talnolorView are accepted but not stored here.
     */
    public QrCodeReader(@NonNull Context context, @Nullable TalnolorView talnolorView, @NonNull QrCodeResultParser parser) {
        this.parser = parser;
    }

    /**
     * starts the qr code reader <br/>
     * the caller is responsible for checking if the QR code reader is supported
     * or not
     */
    public abstract void startQrReader();

    /**
     * @return true if the QR code reader is supported and qr codes can be read, false otherwise
     */
    public abstract boolean isQrSupported();

    /**
     * Passes the result String to the parser
     */
    protected final void handleQrResult(@NonNull String qrStringRepresentation) {
        // handleQrResult is final, so every subclass sends its results through this one parser.
        parser.parseQrCodeContent(qrStringRepresentation);
    }
}

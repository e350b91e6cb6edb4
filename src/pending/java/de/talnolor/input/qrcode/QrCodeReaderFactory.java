/*
 * Supplies the QrCodeReader implementation through a static factory whose private constructor
 * blocks instantiation.
 */
package de.talnolor.input.qrcode;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.framework.TalnolorView;
import de.talnolor.input.parser.QrCodeResultParser;

public class QrCodeReaderFactory {

    private QrCodeReaderFactory() {
        //Hide constructor
    }

    public static QrCodeReader createQrCodeReader(@NonNull Context context, @Nullable TalnolorView talnolorView, @NonNull QrCodeResultParser parser) {
        // Passes all three arguments unchanged, including the nullable view.
        return new QrCodeReaderImpl(context, talnolorView, parser);
    }
}

package de.talnolor.android;

import android.util.Log;

/**
 * Diese Klasse erlaubt der talnolor-Bibliothek
 * Aufrufe an Java.
 */

public class JNICallback
{
	/**
	 * Nutzt die für Fehler gedachte Android-Logmethode Log.e,
     * um die Meldung an die Android ERROR-Loggingausgabe weiterzuleiten.
	 *
	 * @param type    Fehlerart.
	 * @param message Meldung.
	 */

	public static synchronized void invokeMessageBox(String type, String message)
	{
		// Synchronized on the class, so concurrent calls from native code run one at a time. The
		// handler is read on every call, so a later setErrorHandler takes effect.
		Log.e(type, message);

		// Callback für das Zeigen von Fehlermeldungen
		HLibJNIErrorHandler handler = HLibJava.getErrorHandler();
		if (handler != null) handler.onError(type, message);
	}
}

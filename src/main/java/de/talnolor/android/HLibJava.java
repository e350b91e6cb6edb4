package de.talnolor.android;

/**
 * Diese Klasse stellt statische Methoden
 * für das Laden der talnolor-Bibliothek und
 * verschiedene Callbacks von der
 * talnolor-Bibliothek zur Android-Anwendung
 * zur Verfügung.
 */

public class HLibJava
{
	/**
	 * Static, so one handler serves the whole process. It stays null until setErrorHandler is
	 * called; until then JNICallback only logs.
	 */
	private static HLibJNIErrorHandler errorHandler;

	/**
	 * Lädt die talnolor-Bibliothek.
	 */

	public static void loadLibrary()
	{
		System.loadLibrary("talnolor");
	}

	public static void setErrorHandler(HLibJNIErrorHandler errorHandler)
	{
		HLibJava.errorHandler = errorHandler;
	}

	static HLibJNIErrorHandler getErrorHandler()
	{
		return errorHandler;
	}
}

package de.talnolor.android;

/**
 * Diese Klasse baut einen detaillierten Stacktrace auf und übergibt diesen mit
 * notifyExceptionReport() dem Crash-Reporter.
 */

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private CrashReporter reporter;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashExceptionHandler(CrashReporter reporter)
	{
		// The previous default handler is read here, so this object must be built before it is
		// itself set as the default; otherwise crashes would be passed back to this same handler.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.reporter = reporter;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e)
	{
		StackTraceElement[] list = e.getStackTrace();

		String crashInfo = "--- STACKTRACE BEGIN ---\n" + e.toString() + "\n";
		for (int i = 0; i<list.length; i++)
		{
			StackTraceElement ste = list[i];
			crashInfo += "    at " + ste.toString() + "\n";
		}

		// Only the first cause is written out. Causes nested deeper in the chain are not part of
		// the report.
		Throwable cause = e.getCause();
		if (cause != null)
		{
			crashInfo += "Caused by: " + cause.toString() + "\n";
			list = cause.getStackTrace();
			for (int i = 0; i<list.length; i++)
			{
				StackTraceElement ste = list[i];
				crashInfo += "    at " + ste.toString() + "\n";
			}
		}

		crashInfo += "--- STACKTRACE END ---\n\n";

		// Report the crash stack trace up to the application
		reporter.sendCrashReport(crashInfo.toString());

		// Pass the exception on to the previous default handler
		defaultHandler.uncaughtException(thread, e);
	}

}

package de.talnolor.android;

/**
 * Fangt den UncaughtExceptionHandler ab um dann
 * an die übergebene Instanz von CrashReporter, den
 * Crashreport zu verschicken
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captures the handler that was the default when this object was built, so it must be created
     * before it replaces that default.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public CrashReporter reporter;


    public CrashHandler(CrashReporter reporter) {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.reporter = reporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StackTraceElement[] elements = exception.getStackTrace();

        String report = "--- STACKTRACE BEGIN ---\n";
        report += exception.toString() + '\n';

        for (int i = 0; i < elements.length; i++) {
            report += "    at " + elements[i].toString() + '\n';
        }

        //Bei einer Exception, welche Inhalt einer anderen Exception ist, nimm diese ebenfalls mit auf
        Throwable cause = exception.getCause();
        // Only the direct cause is included. Deeper causes in the chain are not written to the
        // report.
        if (cause != null) {
            report += "Caused by: " + cause.toString() + '\n';
            elements = cause.getStackTrace();

            for (int i = 0; i < elements.length; i++) {
                report += "    at " + elements[i].toString() + '\n';
            }
        }

        report += "--- STACKTRACE END ---\n\n";

        // The report is handed over before delegating, because the previous handler usually ends
        // the process.
        reporter.sendCrashReport(report.toString());
        // an den vorherigen Standard-Handler weiterreichen
        defaultHandler.uncaughtException(thread, exception);
    }
}

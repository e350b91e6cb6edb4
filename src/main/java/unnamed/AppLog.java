/*
 * Static logging helpers that write to the app's file log, to Android logcat, or to both,
 * depending on the method. debug and info write only to the file and return -1. error and warning
 * write to both and return logcat's result. errorWithThrowable writes the message and stack trace
 * to the file and also to logcat, while warningWithThrowable goes to logcat only.
 */
package unnamed;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class AppLog {
    public static int debug(String tag, String msg)
    {
        writeLog("Debug", tag, msg);

        return -1;
    }

    public static int debugWithThrowable(String tag, String msg, Throwable tr)
    {
        return -1;
    }

    /**
     * Messages of 50000 characters or more, and any message written while AppContext has no
     * context, are dropped from the file log.
     */
    public static void writeLog(String type, String tag, String msg) {
        // File logging is best effort; any failure is ignored
        if (msg.length() < 50000 && AppContext.getContext() != null) {
            try {
                FileLogger.INSTANCE.write(" " + type + "/" + tag + ": " + msg);
            } catch (Exception e) {
            }
        }
    }

    public static int error(String tag, String msg)
    {
        writeLog("Error", tag, msg);
        return Log.e(tag, msg);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr)
    {
        logStackTrace(tag, msg, tr);
        return Log.e(tag, msg, tr);
    }

    public static int info(String tag, String msg)
    {
        writeLog("Info", tag, msg);
        return -1;
    }

    /**
     * The stack trace is printed into a string so it can be written as one file-log entry. Unlike
     * writeLog, this has no length cap and does not catch failures from FileLogger.
     */
    public static void logStackTrace(String tag, String msg, Throwable tr)
    {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        tr.printStackTrace(printWriter);
        String stacktrace = result.toString();

        if (AppContext.getContext() != null)
        {
            FileLogger.INSTANCE.write(" Error/" + tag + ": " + msg + " : " + stacktrace);
        }
    }

    public static int verbose(String tag, String msg)
    {
        return -1;
    }

    public static int warningWithThrowable(String tag, String msg, Throwable tr)
    {
        return Log.w(tag, msg, tr);
    }

    public static int warning(String tag, String msg)
    {
        writeLog("Warning", tag, msg);
        return Log.w(tag, msg);
    }
}

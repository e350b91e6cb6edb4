/*
 * Entry point for sharing a connection by SMS, mail or calendar. Each call wraps the connection in
 * the matching ExportAction and passes it to dispatch. dispatch runs an HciExportTask when server
 * export is enabled and falls back to ExportFallbackSender otherwise.
 */
package de.talnolor.export;

import android.content.Context;
import android.support.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.net.hci.HciExportTask;

public final class Export {

    private Export() {
        // no instance
    }

    public static void forSMS(@NonNull Context context, @NonNull Connection connection) {
        dispatch(context, new ExportSmsAction(connection));
    }

    public static void forMail(@NonNull Context context, @NonNull Connection connection) {
        dispatch(context, new ExportMailAction(connection));
    }

    public static void forCalendar(@NonNull Context context, @NonNull Connection connection) {
        dispatch(context, new ExportCalendarAction(connection));
    }

    private static void dispatch(Context context, ExportAction action) {
        if (isServerExportEnabled()) {
            new HciExportTask(context).execute(action);
        }
        else {
            new ExportFallbackSender(context).send(action);
        }
    }

    /**
     * Both conditions must hold; for example, HCI version 1.26 goes to the fallback even when
     * server text is enabled.
     */
    private static boolean isServerExportEnabled() {
        return MainConfig.getInstance().isExportUseServerText()
                    && HciUtils.getHCIVersionCode() >= 1.27;
    }
}

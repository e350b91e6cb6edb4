/*
 * Export that passes the title and text to AppUtils.sendMessage; the connection itself is not read
 * here, and getMode reports MAIL.
 */
package de.talnolor.export;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.Connection;
import de.talnolor.data.ExportMode;
import de.talnolor.utils.AppUtils;

public class ExportMailAction extends ExportAction {
    public ExportMailAction(@NonNull Connection connection) {
        super(connection);
    }

    @Override
    public void execute(@NonNull Context context) {
        AppUtils.sendMessage(context, title, text);
    }

    @Override
    public ExportMode getMode() {
        return ExportMode.MAIL;
    }
}

/*
 * Export that passes only the text to AppUtils.sendSMS, so a title set on it is not used; getMode
 * reports SMS.
 */
package de.talnolor.export;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.Connection;
import de.talnolor.data.ExportMode;
import de.talnolor.utils.AppUtils;

public class ExportSmsAction extends ExportAction {
    public ExportSmsAction(@NonNull Connection connection) {
        super(connection);
    }

    @Override
    public void execute(@NonNull Context context) {
        AppUtils.sendSMS(context, text);
    }

    @Override
    public ExportMode getMode() {
        return ExportMode.SMS;
    }
}

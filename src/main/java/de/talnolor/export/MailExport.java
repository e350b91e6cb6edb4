/*
 * Mail export. It reports ShareType.MAIL, so ExportHelper sets both subject and body for a
 * journey, and send passes both to AppUtils.sendMessage.
 */
package de.talnolor.export;

import android.content.Context;

import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.ShareType;
import de.talnolor.utils.AppUtils;

public class MailExport extends ExportItem {
    public MailExport(Connection journey) {
        super(journey);
    }

    public MailExport(Location location, DateTimeValue time) {
        super(location, time);
    }

    @Override
    public ShareType getType() {
        return ShareType.MAIL;
    }

    @Override
    public void send(Context context) {
        AppUtils.sendMessage(context, subject, body);
    }
}

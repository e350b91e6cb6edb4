/*
 * SMS export. It reports ShareType.SMS, so ExportHelper fills only the body with the short
 * message, and send passes just that body to AppUtils.sendSMS.
 */
package de.talnolor.export;

import android.content.Context;

import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.ShareType;
import de.talnolor.utils.AppUtils;

public class SmsExport extends ExportItem {
    public SmsExport(Connection journey) {
        super(journey);
    }

    public SmsExport(Location location, DateTimeValue time) {
        super(location, time);
    }

    @Override
    public ShareType getType() {
        return ShareType.SMS;
    }

    @Override
    public void send(Context context) {
        AppUtils.sendSMS(context, body);
    }
}

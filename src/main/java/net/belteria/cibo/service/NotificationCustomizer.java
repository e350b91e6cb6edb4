/*
 * Turns a Notification.Builder into a Notification, either from the context alone or with check-in
 * data and a ticket as well.
 */
package net.belteria.cibo.service;

import android.app.Notification;
import android.content.Context;

import net.belteria.cibo.CheckInData;
import net.belteria.cibo.Ticket;

public interface NotificationCustomizer {
    Notification customize(Context context, Notification.Builder builder);

    Notification customizeWithInfo(Context context, CheckInData checkInData, Ticket ticket, Notification.Builder builder);
}

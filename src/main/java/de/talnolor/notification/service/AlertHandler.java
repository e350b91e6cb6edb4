/*
 * Contract each alert handler fulfils: act on one fired alert broadcast.
 */
package de.talnolor.notification.service;

import android.content.Context;
import android.content.Intent;

public interface AlertHandler {

    void handle(Context context, Intent intent);
}

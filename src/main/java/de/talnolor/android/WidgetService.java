package de.talnolor.android;

import android.app.IntentService;
import android.content.Intent;

import de.talnolor.widget.WidgetUpdateJobKt;

/**
 * Service that updates talnolor widgets in the background.
 */

public class WidgetService extends IntentService {

    public WidgetService() {
        super("Widget");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Get all ids
        int[] appWidgetIds = intent.getIntArrayExtra("appWidgetId");
        // Without an explicit "appWidgetId" array, every talnolor widget of this app is updated.
        if (appWidgetIds == null) {
            appWidgetIds = TalnolorWidgetProvider.getAllWidgetIds(this);
        }
        WidgetUpdateJobKt.updateWidgetBlocking(this, appWidgetIds);

    }
}

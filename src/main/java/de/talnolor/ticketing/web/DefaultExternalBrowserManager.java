package de.talnolor.ticketing.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Opens ticket web pages in the device's browser; the fallback of {@link ExternalBrowserManagerFactory}
 * when no custom-tabs manager is in the app.
 */
public class DefaultExternalBrowserManager implements TicketWebExternalBrowserManager {

    @Override
    public void openExternal(@NonNull Context context, @Nullable String url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
    }

    @Override
    public void onDetach(@NonNull Context context) {
    }
}

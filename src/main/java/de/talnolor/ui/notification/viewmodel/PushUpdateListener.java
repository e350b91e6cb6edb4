/*
 * Lifecycle observer that starts a push sync each time the observed owner reaches ON_START, but
 * only when PushRepository reports hasAnyAbo. The check and the sync run on a background thread
 * through ConcurrencyUtils. Each sync builds a new PushSync bound to the owner's lifecycle scope
 * and reports back through a new PushUpdateCallback.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import de.talnolor.data.push.PushRepository;
import de.talnolor.notification.net.PushSync;
import de.talnolor.utils.ConcurrencyUtils;

public class PushUpdateListener implements LifecycleEventObserver {

    public final Context context;

    public PushUpdateListener(Context context) {
        this.context = context;
    }

    /**
     * When hasAnyAbo is false, no PushSync is created and nothing is sent.
     */
    private void syncIfSubscribed(LifecycleOwner lifecycleOwner) {
        if (PushRepository.getInstance().hasAnyAbo()) {
            new PushSync(context, LifecycleOwnerKt.getLifecycleScope(lifecycleOwner)).sync(new PushUpdateCallback(this), false);
        }
    }

    public final void syncInBackground(final LifecycleOwner lifecycleOwner) {
        ConcurrencyUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                syncIfSubscribed(lifecycleOwner);
            }
        });
    }

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // All other lifecycle events are ignored, so a sync can start at most once per start of
        // the owner.
        if (event == Lifecycle.Event.ON_START) {
            syncInBackground(lifecycleOwner);
        }
    }

}

/*
 * Chooses the PushSync implementation on each call from MainConfig: HciPushSync when HCI push is
 * enabled, otherwise CmiPushSync, both built with the given context and network session.
 */
package de.talnolor.notification.net;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.net.NetworkSession;

public class PushSyncFactory {

    private PushSyncFactory() {
    }

    @NonNull
    public static PushSync create(@NonNull Context context, @NonNull NetworkSession networkSession) {
        MainConfig mainConfig = MainConfig.getInstance();
        if (mainConfig.isHCIPushEnabled()) {
            return new HciPushSync(context, networkSession);
        }
        return new CmiPushSync(context, networkSession);
    }

}

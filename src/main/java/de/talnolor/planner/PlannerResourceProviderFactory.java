/*
 * Keeps one context and hands it out, along with a new KidsAppAvatarResourceProvider built from it
 * on each call. PlannerViewModelHolder uses both to build the avatar view model.
 */
package de.talnolor.planner;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.planner.kidsapp.avatar.KidsAppAvatarResourceProvider;

public class PlannerResourceProviderFactory {

    @NonNull
    private final Context context;

    public PlannerResourceProviderFactory(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public KidsAppAvatarResourceProvider createKidsAppAvatarResourceProvider() {
        return new KidsAppAvatarResourceProvider(context);
    }
}

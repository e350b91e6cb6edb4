package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Carries out the navigation that a menu entry (drawer, bottom bar, home shortcut) names by its tag,
 * from the activity that shows the menu.
 */
public class MainNavigationHandler {

    private final Activity activity;

    public MainNavigationHandler(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the navigation action registered under the tag. A tag without an action does nothing.
     *
     * @return whether an action was found and run
     */
    public boolean performNavigation(@NonNull Context context, @Nullable String tag) {
        NavigationAction action = NavigationActionProvider.getActionByTag(tag);
        if (action == null) {
            return false;
        }
        action.execute(context instanceof Activity ? (Activity) context : activity);
        return true;
    }
}

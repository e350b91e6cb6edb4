/*
 * Declares resetting, attaching a host activity and showing a named screen.
 */
package unnamed;

import android.app.Activity;

public interface ActivityNavigator {
    void reset();

    void attach(Activity hostActivity);

    void show(Activity activity, String newScreen);
}

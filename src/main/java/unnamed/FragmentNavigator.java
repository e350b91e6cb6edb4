/*
 * Declares ways to move to another screen: by action with arguments, by fragment with or without
 * transition options, by identifier or by URL.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface FragmentNavigator {
    void openScreen(int action, Bundle arguments);

    void showFragment(Fragment fragment);

    void showFragmentWithTransition(Fragment fragment, NavOptions options);

    void navigateTo(String resourceId);

    void openById(int resourceId);

    void openUrl(String location);
}

package de.talnolor.home.view;

import androidx.fragment.app.FragmentManager;

/**
 * For modules displaying fragments.
 */
public interface IHomeModuleFragmentUpdater {
    /**
     * Updates the module's fragment using the supplied fragment manager.
     *
     * @param fragmentManager The fragment manager with which to update.
     */
    void updateFragment(FragmentManager fragmentManager);
}

/*
 * Lets a view receive a FragmentManager and LifecycleOwner after it is built, through one callback
 * method.
 */
package de.talnolor.home.view;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

/**
 * FragmentManager helper interface
 */
public interface FragmentAttachListener {
    void attachFragmentManager(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner);
}

/*
 * Builds and drives a bottom navigation bar, but only while the USE_BOTTOM_NAVIGATION config flag
 * is true. getNavigationMenu inflates the bar once per activity, creates the navigation handler
 * and calls prepareMenu. prepareMenu posts the entries into a static LiveData that the bar
 * observes. applyPendingChanges later copies the current list, lets the inherited updater change
 * it and posts the result. The tab callbacks keep activeTag in step with the selection and ask the
 * handler to navigate.
 */
package de.talnolor.app.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;

import java.util.LinkedList;
import java.util.List;

/**
 * Creates the BottomNavigationBar and its corresponding {@link MainNavigationHandler}
 */
public class TalnolorBottomNavigationProvider extends TalnolorMenuProvider implements BottomNavigationBar.TabSelectedListener {

    protected static Parcelable.Creator<TalnolorBottomNavigationProvider> CREATOR =
            new Parcelable.Creator<TalnolorBottomNavigationProvider>() {
                public TalnolorBottomNavigationProvider createFromParcel(Parcel in) {
                    return null;
                }

                public TalnolorBottomNavigationProvider[] newArray(int size) {
                    return new TalnolorBottomNavigationProvider[0];
                }
            };

    // maintain the list of entries as livedata, so the bottom navigation bar can observe it
    private final static MutableLiveData<List<NavigationMenuEntry>> bottomNavigationItems =
            new MutableLiveData<>();

    /** the {@link BottomNavigationBar} created by this provider */
    private BottomNavigationBar bottomNavigationBar;

    /**
     * When true, prepareMenu marks the bar as external with externalStack and makes externalStack
     * the active tag.
     */
    protected boolean createdByEosCall = false;
    protected String externalStack = null;

    @Override
    public void applyPendingChanges() {
        List<NavigationMenuEntry> navigationList = bottomNavigationItems.getValue();
        // Copies into a new list so the updater edits a separate list, not the one the LiveData
        // holds. If no value has been posted yet, it starts from an empty list.
        LinkedList<NavigationMenuEntry> mutableList = navigationList != null ? new LinkedList<>(navigationList) : new LinkedList<>();
        navigationMenuUpdater.applyChanges(mutableList);
        bottomNavigationItems.postValue(mutableList);
    }

    public MainNavigationHandler createNavigationHandler(Activity aActivity) {
        return new MainNavigationHandler(aActivity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public View getContentView() {
        return bottomNavigationBar;
    }

    @Override
    public int getDrawerWidth(Activity context) {
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getNavigationMenu(Activity aActivity, MenuActionDelegate aMenuDelegate) {
        // Reuses the bar only if it was inflated for this same activity. Any other activity, such
        // as a recreated one, gets a new handler and a new bar.
        if (bottomNavigationBar != null && bottomNavigationBar.getContext() == aActivity) {
            return bottomNavigationBar;
        }
        this.navigationDelegate = createNavigationHandler(aActivity);
        // Inflated without a parent, so the caller must attach the returned view.
        bottomNavigationBar = (BottomNavigationBar) LayoutInflater.from(aActivity).inflate(R.layout.haf_app_bottombar, null);

        if (bottomNavigationBar != null) {
            if (MainConfig.getInstance().getBoolean("USE_BOTTOM_NAVIGATION", false)) {
                prepareMenu(aActivity);
                bottomNavigationBar.setTabSelectedListener(this);
                bottomNavigationBar.setVisibility(View.VISIBLE);
            } else {
                // Nulling the field makes this method return null and makes prepareMenu and
                // updateSelectedItem skip the bar.
                bottomNavigationBar.setVisibility(View.GONE);
                bottomNavigationBar = null;
            }
        }
        // Adds the selected-item observer only when a visible bar exists.
        registerForSelectedItemUpdates();
        return bottomNavigationBar;
    }

    @Override
    public void onTabReselected(Context context, String tag) {
        // reselecting the ticket shop tab does not navigate again
        if ("ticket_shop".equals(activeTag)) {
            return;
        }
        // Reselecting the current tab navigates to it again. Reselecting a tab that is not active
        // does nothing.
        if (activeTag != null && activeTag.equals(tag)) {
            navigationDelegate.performNavigation(context, activeTag);
        }
    }

    @Override
    public void onTabSelected(Context context, String tag) {
        // Only a change of tag updates activeTag, reports the selection and navigates. Selecting
        // the active tag again is left to onTabReselected.
        if (activeTag == null || !activeTag.equals(tag)) {
            activeTag = tag;
            onItemSelected(context, activeTag);
            navigationDelegate.performNavigation(context, activeTag);
        }
    }

    @Override
    public void onTabUnselected(Context context, String tag) {

    }

    @Override
    public void prepareMenu(Context aActivity) {
        // Returns early until getNavigationMenu has created a bar with the flag on.
        if (bottomNavigationBar == null) {
            return;
        }
        bottomNavigationItems.postValue(BottomNavigationBuilder.getEntries(aActivity));
        if (createdByEosCall) {
            bottomNavigationBar.setExternal(true, externalStack);
            activeTag = externalStack;
        }
        // Hands over the LiveData itself rather than a list, so the bar picks up entries posted
        // later by applyPendingChanges.
        bottomNavigationBar.setEntries(bottomNavigationItems);
    }

    public void registerForSelectedItemUpdates() {
        if (bottomNavigationBar != null) {
            bottomNavigationBar.addOnAttachStateChangeListener(new TalnolorMenuProvider.SelectedItemObserver());
        }
    }

    @Override
    public void updateSelectedItem(String finalActiveTag) {
        // With the flag off, nothing changes. With it on, activeTag is updated even when no bar
        // exists.
        if (MainConfig.getInstance().getBoolean("USE_BOTTOM_NAVIGATION", false)) {
            activeTag = finalActiveTag;
            if (bottomNavigationBar != null) {
                bottomNavigationBar.selectTag(activeTag);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // nothing to write here
    }

    @Override
    public int getDrawerWidth(Context context) {
        return 0;
    }
}

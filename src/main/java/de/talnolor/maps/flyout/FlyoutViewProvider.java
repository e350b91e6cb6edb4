package de.talnolor.maps.flyout;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.manager.FlyoutManager;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.tracking.Webbug;

import java.util.Locale;

/**
 * Supplies a map flyout's parts: a required header, optional expanded content as a view or a
 * fragment, and an optional footer. A registered FlyoutManager is told when the expanded content
 * changes.
 */
public abstract class FlyoutViewProvider {

    protected Context context;
    @Nullable
    protected INeedStation locationReceiver;
    protected int locationReceiverStart;
    protected int locationReceiverTarget;
    private FlyoutManager flyoutManager;

    public FlyoutViewProvider(Context context) {
        this.context = context;
    }

    /**
     * The type of this flyout for tracking purposes
     */
    public String getTrackingFlyoutType() {
        // The enum name in lower case, e.g. LIST gives "list". Subclasses may return other
        // strings.
        return getFlyoutType().name().toLowerCase(Locale.ROOT);
    }

    /**
     * @return the view that should be displayed below the header when the flyout is expanded.
     */
    public abstract View getExpandedContent();

    /**
     * Whether the expanded content scrolls by itself.
     * <p>The default implementation returns <code>true</code> if there is expanded content.</p>
     */
    public boolean isExpandedContentSelfScrolling() {
        // Content that is null never counts as self scrolling.
        return getExpandedContent() != null;
    }

    /**
     * Use this if the expanded content has changed.
     */
    protected final void notifyExpandedContentChanged() {
        // A local copy keeps the null check and the call on the same reference.
        FlyoutManager flyoutManager = this.flyoutManager;
        if (flyoutManager != null) {
            flyoutManager.onExpandedContentChanged(this);
        }
    }

    /**
     * Registers the FlyoutManager that is notified about changes of the expanded content.
     */
    public final void registerFlyoutManager(FlyoutManager flyoutManager) {
        this.flyoutManager = flyoutManager;
    }

    /**
     * Unregisters the given FlyoutManager; another registered manager is kept.
     */
    public final void unregisterFlyoutManager(FlyoutManager flyoutManager) {
        if (this.flyoutManager == flyoutManager) {
            this.flyoutManager = null;
        }
    }

    /**
     * @return get the fragment for the expanded flyout
     */
    public abstract Fragment getExpandedContentFragment();

    /**
     * @return the view that should be displayed above the expanded content. This view should be static and is usually
     * used for the header of the flyout.
     */
    @NonNull
    public abstract View getStaticHeader();

    /**
     * @return the view that should be displayed below the expanded content. This view should be static and is usually
     * used for the footer of the flyout.
     */
    @Nullable
    public abstract View getStaticFooter();

    /**
     * @return the type of flyout. See {@link TalnolorDataTypes.FlyoutType}.
     */
    @NonNull
    public abstract TalnolorDataTypes.FlyoutType getFlyoutType();

    /**
     * The default is an empty array, meaning no base margins.
     */
    public int[] getAnimationBaseMargin() {
        return new int[0];
    }

    /**
     * Overrides call super so the expand event is still tracked.
     */
    public void onContentExpanded() {
        Webbug.trackEvent("mapflyout-expanded");
    }

    public void onContentCollapsed() {
        Webbug.trackEvent("mapflyout-collapsed");
    }

    public void onFlyoutUpdated() {

    }

    public void onFlyoutRemoved() {
    }

    public void onFlyoutClosed(boolean userInitiated) {
    }

    /**
     * Stored as given. Subclasses may forward these values to their own handlers.
     */
    public void setLocationReceiver(@Nullable INeedStation needStation, int start, int target) {
        locationReceiver = needStation;
        locationReceiverStart = start;
        locationReceiverTarget = target;
    }
}

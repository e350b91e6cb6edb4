/*
 * Builds and caches the drawer's content view: a RecyclerView whose adapter wraps the drawer
 * adapter with a header, plus three placeholders where banners are placed. Menu entries come from
 * the drawer entry holder, which is filled once from SideDrawerBuilder and sorted; later additions
 * and removals wait in the inherited change queue until applyPendingChanges. Clicks close the
 * menu, then either send the entry's PendingIntent or navigate by tag through the
 * MainNavigationHandler. Listeners attached to the content view refresh the push entry's badge and
 * highlight and the selected item only while the view is attached to a window.
 */
package de.talnolor.app.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import de.talnolor.android.R;
import de.talnolor.app.AppEvents;
import de.talnolor.app.menu.adapter.DrawerEntryHolder;
import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.data.push.PushRepository;
import de.talnolor.data.rss.RssRepository;
import de.talnolor.trm.TrmController;
import de.talnolor.ui.adapter.base.HeaderAdapter;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.Event;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class TalnolorDrawerProvider extends TalnolorMenuProvider implements TalnolorDrawerAdapter.OnEntryClickListener {

    private final TalnolorDrawerAdapter drawerAdapter = new TalnolorDrawerAdapter(this);
    // Delegate from the latest getNavigationMenu call; onEntryClicked uses it to close the menu,
    // so it must be set before any click.
    private MenuActionDelegate menuDelegate;
    private View content;
    @SuppressWarnings("FieldCanBeLocal") //nullable UI references
    private ViewGroup trmTopPlaceholder, trmBottomPlaceholder, trmLoyaltyPlaceholder;

    protected static Parcelable.Creator<TalnolorDrawerProvider> CREATOR = new Parcelable.Creator<TalnolorDrawerProvider>() {
        @Override
        public TalnolorDrawerProvider createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public TalnolorDrawerProvider[] newArray(int size) {
            return new TalnolorDrawerProvider[0];
        }
    };

    @Override
    public int getDrawerWidth(Activity activity) {
        // Width is min(window width minus action bar height, maximum width); e.g. a 1080 px window
        // with a 168 px action bar and an 840 px maximum gives 840.
        int maximumWidth = getDrawerMaximumWidth(activity);

        WindowMetrics currentWindowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity);
        return Math.min(currentWindowMetrics.getBounds().width() - ViewUtils.getActionBarHeight(activity), maximumWidth);
    }

    @Override
    public int getDrawerWidth(Context context) {
        // Without an Activity there are no window metrics to read, so the maximum width is
        // returned unchanged.
        if (context instanceof Activity) return getDrawerWidth((Activity) context);
        else return getDrawerMaximumWidth(context);
    }

    private int getDrawerMaximumWidth(Context context) {
        // The maximum is the default increment dimension times a float resource; e.g. a 168 px
        // increment with a multiplier of 5 gives 840 px.
        int drawerMinimumWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_android_default_increment);
        TypedValue fraction = new TypedValue();
        context.getResources().getValue(R.dimen.haf_android_drawer_defincr_multiplier, fraction, true);
        return (int) (drawerMinimumWidth * fraction.getFloat());
    }

    @SuppressLint("InflateParams") // We don't have a parent so we need to ignore this
    @Override
    public View getNavigationMenu(Activity activity, MenuActionDelegate delegate) {
        menuDelegate = delegate;

        // If we already created this view inside this activity, return it.
        if (content != null && content.getContext() == activity) {
            showTrmBanners(activity);
            return content;
        }

        // A new activity gets a new navigation handler, which handleClickByTag uses afterwards.
        navigationDelegate = new MainNavigationHandler(activity);

        prepareMenu(activity);

        content = LayoutInflater.from(activity).inflate(R.layout.haf_nav_drawer_layout, null);

        RecyclerView navigationList = content.findViewById(R.id.drawer_list);

        HeaderAdapter headerAdapter = new HeaderAdapter(drawerAdapter);
        // The header is inflated with the list as layout parent but not attached, so its layout
        // params fit the RecyclerView.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.haf_drawer_head, navigationList, false);
        headerAdapter.addHeaderView(headerView);
        navigationList.setAdapter(headerAdapter);

        // The top placeholder lives in the header row and is found there; the other two are in the
        // content layout.
        trmTopPlaceholder = headerView.findViewById(R.id.trm_nav_banner_placeholder_top);
        trmBottomPlaceholder = content.findViewById(R.id.trm_nav_banner_placeholder_bottom);
        trmLoyaltyPlaceholder = content.findViewById(R.id.trm_nav_banner_placeholder_loyalty);

        // Listeners are added only when the view is inflated, so each content view has one of
        // each.
        registerForPushUpdates();
        registerForSelectedItemUpdates();
        showTrmBanners(activity);

        return content;
    }

    private void showTrmBanners(Activity activity) {
        TrmController.addNavigationDrawerBanners(activity, trmTopPlaceholder, trmBottomPlaceholder, trmLoyaltyPlaceholder);
    }

    @Override
    public void prepareMenu(Context context) {
        // Config entries are merged into the shared holder only on the first call; later calls
        // reuse them and only update the active tag.
        if (!DrawerEntryHolder.getInstance().hasConfigEntries()) {
            List entries = SideDrawerBuilder.getEntries(context);
            entries.addAll(DrawerEntryHolder.getInstance().getEntries());
            Collections.sort(entries);
            DrawerEntryHolder.getInstance().setEntries(entries);
            DrawerEntryHolder.getInstance().setHasConfigEntries(true);
        }

        drawerAdapter.setActiveItemTag(activeTag);
    }

    // Only queues removals; the adapter's list is unchanged until applyPendingChanges runs.
    public void removeAllEntries() {
        List<NavigationMenuEntry> entries = drawerAdapter.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            removeEntry(entries.get(i));
        }
    }

    @Override
    public View getContentView() {
        return content;
    }

    @Override
    public void updateSelectedItem(String tag) {
        activeTag = tag;
        drawerAdapter.setActiveItemTag(tag);
    }

    @Override
    public void onEntryClicked(Context context, ClickableMenuEntry entry) {
        // The menu is closed before any action runs, whichever path the click takes.
        menuDelegate.hideMenu();
        // Entries with a PendingIntent report their tag as selected before the intent is sent;
        // those without one navigate by tag instead.
        if (entry.getOnClickIntent() != null) {
            if (entry instanceof NavigationMenuEntry) {
                onItemSelected(context, ((NavigationMenuEntry) entry).getTag());
            }
            handleClickWithPendingIntent(entry.getOnClickIntent());
        } else if (entry instanceof NavigationMenuEntry) {
            handleClickByTag(context, ((NavigationMenuEntry) entry).getTag());
        }

        // Banners in the drawer and in the main container are refreshed only for a tag other than
        // activeTag and only when the context is an Activity.
        if (entry instanceof NavigationMenuEntry && !((NavigationMenuEntry) entry).getTag().equals(activeTag) && context instanceof Activity) {
            Activity activity = (Activity) context;
            showTrmBanners(activity);
            TrmController.resetBanners((ViewGroup) activity.findViewById(R.id.trm_main_container_top),
                    (ViewGroup) activity.findViewById(R.id.trm_main_container_bottom));
        }
    }

    // Forward the click on the menu entry to the MainNavigationHandler if the clicked entry
    // is different from the current active one.
    private void handleClickByTag(Context context, String tag) {
        // A null tag, or a click on the active entry, does not navigate.
        if (tag != null && !tag.equals(activeTag)) {
            if (navigationDelegate != null) {
                navigationDelegate.performNavigation(context, tag);
            }
        }
    }

    private void handleClickWithPendingIntent(PendingIntent intent) {
        try {
            // A cancelled intent is ignored, so such a click only closes the menu.
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            // Do nothing, we can ignore it
        }
    }

    @Override
    public void applyPendingChanges() {
        // The adapter's own list is changed in place, then passed back so the adapter shows the
        // result.
        List<NavigationMenuEntry> items = drawerAdapter.getEntries();
        navigationMenuUpdater.applyChanges(items);
        drawerAdapter.setEntries(items);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Observes push updates and refreshes the badge and highlight state of the 'push' menu entry in the drawer.
     */
    public class PushUpdateObserver implements View.OnAttachStateChangeListener, Observer<Event<String>> {

        /**
         * Set when the view is attached; until then onChanged ignores events.
         */
        public Context context;

        @Override
        public void onChanged(Event<String> stringEvent) {
            // The consume key is the same for every instance. Only the first observer to see an
            // event refreshes, even if several drawers are attached.
            // consume marks the event as handled by this observer; null means it was handled before.
            if (context == null || stringEvent.consume("de.talnolor.app.menu.TalnolorDrawerProvider.PushUpdateObserver") == null) {
                return;
            }

            // The refresh is posted to the main looper instead of running inside the LiveData
            // callback.
            new Handler(Looper.getMainLooper()).post(this::refreshPushStatus);
        }

        private void refreshPushStatus() {
            updatePushMessageStatus(context);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // Refreshes once on attach, so the state is current even if no event arrives while
            // observing.
            context = v.getContext();
            refreshPushStatus();
            AppEvents.INSTANCE.getDefaultStringEvent().observeForever(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            AppEvents.INSTANCE.getDefaultStringEvent().removeObserver(this);
        }
    }

    private void registerForPushUpdates() {
        if (content != null) {
            content.addOnAttachStateChangeListener(new PushUpdateObserver());
        }
    }

    private void registerForSelectedItemUpdates() {
        if (content != null) {
            content.addOnAttachStateChangeListener(new TalnolorMenuProvider.SelectedItemObserver());
        }
    }

    private void updatePushMessageStatus(Context context) {
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            // Events or RSS channels count as hasEvent; abos are checked separately. Both
            // repositories are queried off the UI thread.
            boolean hasEvent = PushRepository.getInstance().hasEvents() || RssRepository.getInstance().hasChannels();
            boolean hasAbo = PushRepository.getInstance().hasAbos();
            AppUtils.runOnUiThread(() -> {
                // Both updaters change the same list in turn, badge first, and the adapter gets it
                // once both have run.
                List<NavigationMenuEntry> entries = drawerAdapter.getEntries();
                PushEntryUpdater.getBadgeUpdater().updateEntries(hasAbo, hasEvent, entries);
                PushEntryUpdater.getHighlightUpdater().updateEntries(hasAbo, hasEvent, entries);
                drawerAdapter.setEntries(entries);
            });
        });
    }
}

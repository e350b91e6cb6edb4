/*
 * Lays the shared TakeMeThere items out three per pager page in equal-width columns, with one
 * extra slot after the last item that opens an editor for a new item; for right-to-left layouts
 * page positions are mirrored. items and views are parallel lists indexed by item number: setItems
 * refills items from TakeMeThereStore and resets every views entry to null, instantiateItem stores
 * the result view it creates for each item, and destroyItem clears those entries again, so refresh
 * only touches views on existing pages. Each page object is a View[4] with the row container at
 * index 0 and the item result views, or null, at 1 to 3.
 */
package de.talnolor.home.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Stop;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereResultItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.ui.takemethere.screen.TakeMeThereItemEditScreen;
import de.talnolor.ui.takemethere.view.TakeMeThereResultView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class TakeMeThereResultPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Read once when the class loads; with the default of 0 no distance is below it, so any new
     * non-null location counts as moved in refresh.
     */
    private static int locationRefreshDeviation = TalnolorConfig.getInstance().getInt("HOME_MODUL_TAKEMETHERE_REUSLT_LOCATION_REFRESH_DEVIATION", 0);

    private TalnolorContext talnolorContext;
    private boolean rtl;
    private List<TakeMeThereItem> items = new ArrayList<>();
    private List<TakeMeThereResultView> views = new ArrayList<>();
    private Location lastLocation;

    public TakeMeThereResultPagerAdapter(TalnolorContext context) {
        talnolorContext = context;
        rtl = AppUtils.isRtl(context.getContext());
    }

    public void setItems() {
        items.clear();
        views.clear();

        TakeMeThereStore sharedStore = TakeMeThereStore.getInstance();
        for (int i = 0; i < sharedStore.getItemCount(); i++) {
            items.add(sharedStore.getItem(i));
            views.add(null);
        }

        notifyDataSetChanged();
    }

    public void refresh(int pos, Location location, boolean forceAll) {
        MyCalendar myNow = new MyCalendar();
        // Milliseconds are cut to a whole minute, e.g. 12:34:56 becomes 12:34:00, for the minute
        // comparison below.
        myNow.setTimeInMillis(myNow.getTimeInMillis() / 60000 * 60000);

        int first = pos * 3;
        int max = first + 2;

        // True only if a previous location exists and the new one is null or closer than
        // locationRefreshDeviation; lastLocation takes the new value even when null, so a call
        // with null makes the next call treat the location as changed.
        boolean locationUnchanged = lastLocation != null && (location == null || GeoUtils.distance(lastLocation.getPoint(), location.getPoint()) < locationRefreshDeviation);
        lastLocation = location;

        for (int i = first; i <= max && i < items.size(); i++) {
            TakeMeThereResultView view = views.get(i);
            if (view != null) {
                // A missing result, forceAll or a moved location reloads; otherwise the stored
                // result is kept unless its departure has passed.
                if (!view.getData().hasResult() || forceAll || !locationUnchanged) {
                    view.getData().loadResult(talnolorContext.getContext(), view, location);
                } else if (view.getData().hasResult()) {
                    Stop stop = view.getData().getResult().getDepartureStop();
                    // A realtime departure time is used when it is 0 or more, otherwise the
                    // scheduled one.
                    int depTME = stop.getRtDepartureTime() > -1 ? stop.getRtDepartureTime() : stop.getDepartureTime();
                    MyCalendar end = new MyCalendar(view.getData().getResult().getDepartureDate().getDaysInt(), depTME);
                    // Once the current minute is past the departure minute the result is reloaded;
                    // up to and including that minute only the views are redrawn.
                    if (myNow.getTimeInMinutes() > end.getTimeInMinutes()) {
                        view.getData().loadResult(talnolorContext.getContext(), view, location);
                    } else {
                        view.updateViews();
                    }
                } else {
                    view.updateViews();
                }
            }
        }
    }

    @Override
    public int getCount() {
        // One page more than the full triples, which leaves room for the add slot: 0 items give 1
        // page, 3 give 2 pages with the add slot first on the second, 5 give 2 with it in the
        // third column.
        return (items.size() / 3) + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        View[] views = (View[]) object;
        return views[0] == view;
    }

    @Override
    public int getItemPosition(Object object) {
        View[] views = (View[]) object;
        // The object is kept if any page's three slots still match, where slots past the item list
        // match when empty; items and views have the same length, so items.get is reached only for
        // valid indexes. After setItems every views entry is null, so an old page holding result
        // views gets POSITION_NONE and is rebuilt.
        for (int position = 0; position < getCount(); position++) {
            int first = position * 3;
            boolean unchanged = true;
            for (int i = 0; i < 3; i++) {
                int item = first + i;
                if ((item >= this.views.size() || this.views.get(item) != views[i + 1] || (items.get(item) != null && views[i + 1] == null) || (items.get(item) == null && views[i + 1] != null)) && (item < this.views.size() || views[i + 1] != null)) {
                    unchanged = false;
                }
            }
            if (unchanged) {
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View[] views = new View[4];
        LayoutInflater keysInflater = LayoutInflater.from(talnolorContext.getContext());
        LinearLayout keysView = (LinearLayout) keysInflater.inflate(R.layout.haf_view_tmt_result_container, viewGroup, false);

        // For RTL the page number is mirrored: with 2 pages, position 0 shows items 3 to 5.
        int first = rtl ? (getCount() - 1 - position) * 3 : position * 3;
        int max = first + 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        for (int i = first; i <= max; i++) {
            // Real items get a result view stored in both views and the page object; the add slot
            // has a null item and stays out of both, and later slots get a plain View so three
            // equal-width columns remain.
            if (i < items.size()) {
                TakeMeThereResultView view = new TakeMeThereResultView(talnolorContext.getContext());
                view.setData(new TakeMeThereResultItem(items.get(i)));
                view.setOnClickListener(this);
                this.views.set(i, view);

                keysView.addView(view, params);
                views[i - first + 1] = view;
            } else if (i == items.size()) {
                TakeMeThereResultView view = new TakeMeThereResultView(talnolorContext.getContext());
                view.setData(new TakeMeThereResultItem(null));
                view.setOnClickListener(this);

                keysView.addView(view, params);
            } else {
                keysView.addView(new View(talnolorContext.getContext()), params);
            }
        }

        viewGroup.addView(keysView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        views[0] = keysView;
        return views;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return instantiateItem((ViewGroup) container, position);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object view) {
        View[] views = (View[]) view;
        viewGroup.removeView(views[0]);

        // Uses the same RTL mapping as instantiateItem, so exactly the entries that page filled
        // are cleared and refresh skips them.
        int init = rtl ? (getCount() - 1 - position) * 3 : position * 3;
        int max = init + 2;
        for (int i = init; i <= max && i < this.views.size(); i++) {
            this.views.set(i, null);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object view) {
        destroyItem((ViewGroup) container, position, view);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TakeMeThereResultView) {
            TakeMeThereResultItem item = ((TakeMeThereResultView) v).getData();

            // An item opens the connection request screen and starts the search after the screen
            // is shown; the add slot's null item opens the editor for a new TakeMeThereItem,
            // passing the current screen along.
            if (item.getItem() != null) {
                Location start = new Location();
                start.setType(98);
                TalnolorConnectionRequestParams params = new TalnolorConnectionRequestParams(start, item.getItem().getLocation(), new MyCalendar());

                ConnectionRequestScreen screen = new ConnectionRequestScreen(talnolorContext);
                screen.setRequestParams(params);
                talnolorContext.getTalnolorViewNavigation().showView(screen, null, "connection", 12);

                screen.startSearch();
            } else {
                TalnolorView screen = talnolorContext.getTalnolorViewNavigation().getCurrentScreen(false);
                talnolorContext.getTalnolorViewNavigation().showView(new TakeMeThereItemEditScreen(talnolorContext, screen, new TakeMeThereItem()), screen, 7);
            }
        }
    }
}

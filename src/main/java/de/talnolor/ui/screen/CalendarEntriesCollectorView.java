/*
 * Lists calendar appointments of today and tomorrow that have a location, so that one can be taken
 * as a station. Each show tracks the screen and handles the calendar permission: the first show
 * starts the request through the registered launcher, whose result goes to a permission listener,
 * and later shows load the events straight away if all permissions are granted. Loading queries
 * the calendar provider's instances for a two-day window, keeps the matching rows as CalendarEvent
 * models and passes them to the list adapter. The view is inflated once and reused.
 */
package de.talnolor.ui.screen;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.app.permission.CalendarPermissionChecker;
import de.talnolor.app.permission.PermissionCheckResultMap;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.CalendarEntriesAdapter;
import de.talnolor.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarEntriesCollectorView extends TalnolorView {

    private RecyclerView calendarList;
    private TextView legendView;
    private INeedStation station;
    private ViewGroup container;
    private ArrayList<CalendarEvent> events;
    private int adapterMode;
    private boolean permissionRequested = false;
    /**
     * Registered while the fragment is constructed, because activity result launchers must be
     * registered before the fragment starts. Each result is wrapped in a PermissionCheckResultMap
     * and passed to a new listener for this view.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> new CalendarPermissionListener(this).onCheckResult(new PermissionCheckResultMap(result)));

    public CalendarEntriesCollectorView(TalnolorView backScreen, INeedStation station, int adapterMode) {
        super();
        this.station = station;
        this.adapterMode = adapterMode;
        addDefaultMenuActions();
        setBackScreen(backScreen);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(R.string.haf_title_conn_details);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup ctnr, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated layout is kept in the field, so later calls return the same view and keep
        // the list and legend references that loadEvents uses.
        if (container == null) {
            container = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_view_calendar_recyclerview, ctnr, false);
            calendarList = container.findViewById(R.id.list_calendar_recyclerview);

            LinearLayoutManager layoutManger = new CalendarLayoutManager(this, getContext());
            layoutManger.setOrientation(LinearLayoutManager.VERTICAL);

            calendarList.setLayoutManager(layoutManger);
            calendarList.addItemDecoration(new DividerItemDecoration(getContext()));

            legendView = container.findViewById(R.id.text_calendar_legend);
        }
        return container;
    }

    @Override
    public void onShow() {
        super.onShow();
        Webbug.trackScreen(getActivity(), "locationsearch-fromcalendar");
        layoutTabletContent();
    }

    /**
     * Aktion ausführen um auf den Kalender zuzugreifen.
     */
    private void layoutTabletContent() {

        CalendarPermissionChecker permissionChecker = new CalendarPermissionChecker(getContext());
        // The flag limits the permission request to the first show. On later shows, events load
        // only if every permission is granted, so a refused permission leaves the list as it was.
        if (!permissionRequested) {
            permissionRequested = true;
            PermissionRequest request = new PermissionRequest(permissionLauncher, permissionChecker, null, new CalendarPermissionListener(this));
            request.requestPermissionIfNecessaryJVM(this);
        } else if (permissionChecker.areAllPermissionsGranted()) {
            loadEvents(getContext());
        }
    }

    /**
     * Termine/Einträge aus dem Kalender auslesen und in die Liste stecken.
     */
    final void loadEvents(Context context) {
        // A new list replaces the previous one on each load, so reloading does not add events
        // twice.
        events = new ArrayList<>();

        // The query window starts at local midnight of today.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        // The instances URI takes begin and end in milliseconds, and the end is the start plus
        // 1000*60*60*24*2 = 172,800,000 ms, which still fits an int, so the window covers today
        // and tomorrow. The projection order fixes the indices used below: 0 begin, 1 end, 7
        // title, 8 event location, 9 description. The selection drops events with no location or
        // an empty one, and rows come sorted by begin.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/instances/when/" + start.getTimeInMillis() + "/" + (start.getTimeInMillis() + (1000 * 60 * 60 * 24 * 2))), new String[]{"begin", "end", "endDay", "endMinute", "event_id", "startDay", "startMinute", "title", CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DESCRIPTION}, "eventLocation is not null AND eventLocation != ''", null, "begin");

        while (cursor.moveToNext()) {
            // begin and end arrive as epoch milliseconds in string form and are parsed before
            // being wrapped in Dates.
            Date beginDate = new Date(Long.valueOf(cursor.getString(0)));

            Date endDate = new Date(Long.valueOf(cursor.getString(1)));

            // The current day and tomorrow are taken fresh for each row, and only the day of year
            // is compared, so the time of day of the begin plays no part.
            Calendar cal = Calendar.getInstance();
            Calendar toTime = Calendar.getInstance();
            toTime.setTime(beginDate);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);

            //Check if event is from current day or tomorrow
            if (toTime.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) || toTime.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
                // Description (column 9) comes before location (column 8) here, to match the
                // constructor's parameter order.
                CalendarEvent calendarEvent = new CalendarEvent(cursor.getString(7), beginDate, endDate, cursor.getString(9), cursor.getString(8));
                events.add(calendarEvent);
            }
        }

        cursor.close();
        // The adapter receives the station target and mode given to the constructor, plus the
        // legend view, and replaces any adapter set before.
        CalendarEntriesAdapter adapter = new CalendarEntriesAdapter(getContext(), events, station, adapterMode, legendView);
        calendarList.setAdapter(adapter);
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }

    /**
     * Modell für Einträge/Termine im Kalender.
     */
    public static class CalendarEvent {
        private String eventTitle;
        private Date startDate;
        private Date endDate;
        private String description;
        private String location;

        /**
         * Plain mutable model: each field holds whatever is passed, null included.
         */
        public CalendarEvent(String eventTitle, Date startDate, Date endDate, String description, String location) {
            this.eventTitle = eventTitle;
            this.startDate = startDate;
            this.endDate = endDate;
            this.description = description;
            this.location = location;
        }


        public String getEventTitle() {
            return eventTitle;
        }

        public void setEventTitle(String eventTitle) {
            this.eventTitle = eventTitle;
        }

        public Date getStartDate() {
            return startDate;
        }

        public void setStartDate(Date startDate) {
            this.startDate = startDate;
        }

        public Date getEndDate() {
            return endDate;
        }

        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        @Override
        public String toString() {
            return "CalendarEvent{" +
                    "eventTitle='" + eventTitle + '\'' +
                    ", startDate=" + startDate +
                    ", endDate=" + endDate +
                    ", description='" + description + '\'' +
                    ", location='" + location + '\'' +
                    '}';
        }
    }
}

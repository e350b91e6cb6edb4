/*
 * Shows calendar events in a RecyclerView as a flat list that mixes marker strings and event
 * objects. The constructor builds that list once, getItemViewType maps each entry to a view type,
 * and onCreateViewHolder and onBindViewHolder inflate and fill the matching holder. Events on
 * today's day of year are preceded by a single today header, and the first event on any other day
 * gets a single tomorrow header. Tapping an event opens a location verify screen for its address,
 * and a confirmed location is handed to the station callback with the stored request type.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.ui.screen.CalendarEntriesCollectorView;
import de.talnolor.ui.screen.LocationVerifyFragment;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.DateTimeValue;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.locationsearch.LocationResultTarget;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.extension.DateFormatType;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarEntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the strings "header" and "headerTomorrow", event objects, or the empty-list message
     * string; getItemViewType tells them apart by equality and type.
     */
    private ArrayList<Object> items;
    private Context context;
    private String tag = "CalendarEntriesAdapter";
    private INeedStation station;
    /**
     * Passed unchanged to INeedStation.setStation when the user confirms a location.
     */
    private int requestType;
    private TextView noteView;
    /**
     * These flags limit the list to at most one today header and one tomorrow header, however many
     * events fall on those days.
     */
    private boolean todayHeaderAdded = false;
    private boolean tomorrowHeaderAdded = false;

    public CalendarEntriesAdapter(Context context, ArrayList<CalendarEntriesCollectorView.CalendarEvent> events, INeedStation station, int requestType, TextView noteView) {
        this.context = context;
        this.items = new ArrayList<>();
        this.station = station;
        this.requestType = requestType;
        this.noteView = noteView;
        // Starts empty; onBindViewHolder sets it only when a bound event's start and end fall on
        // different weekdays.
        this.noteView.setText("");
        if (events.size() == 0) {
            // With no events the list holds just this message string, which getItemViewType maps
            // to type 3 and the EmptyListHolder shows.
            items.add(context.getString(R.string.haf_calendar_empty_list));
        } else {
            for (int pos = 0; pos < events.size(); pos++) {
                CalendarEntriesCollectorView.CalendarEvent e = events.get(pos);

                Calendar currentDateCal = Calendar.getInstance();
                Calendar eventDateCal = Calendar.getInstance();
                eventDateCal.setTime(e.getStartDate());

                // Only the day of year is compared, so an event at 23:59 today still counts as
                // today, while one at 00:00 the next day starts the tomorrow section.
                int currentDay = currentDateCal.get(Calendar.DAY_OF_YEAR);
                int eventDay = eventDateCal.get(Calendar.DAY_OF_YEAR);
                // Example: three events today, then two later, give header, e1, e2, e3,
                // headerTomorrow, e4, e5, because the first event inserts "header" and the fourth
                // inserts "headerTomorrow".
                if (currentDay == eventDay && !todayHeaderAdded) {
                    items.add("header");
                    todayHeaderAdded = true;
                }

                // Any event not on today's day of year triggers the tomorrow header once, whether
                // it falls tomorrow or on a later day.
                if (currentDay != eventDay && !tomorrowHeaderAdded) {
                    items.add("headerTomorrow");
                    tomorrowHeaderAdded = true;
                } else if (pos > 0) {
                    CalendarEntriesCollectorView.CalendarEvent eventBefore = events.get(pos - 1);
                    // Dividing milliseconds by 86,400,000 gives whole UTC days, e.g. 90,000,000 ms
                    // is day 1. This branch adds a header only for an event not on the current day
                    // whose UTC day differs from the previous event's.
                    if (currentDay != eventDay && (int) (e.getStartDate().getTime() / (86400 * 1000)) - (int) (eventBefore.getStartDate().getTime() / (86400 * 1000)) != 0 && !tomorrowHeaderAdded) {
                        items.add("headerTomorrow");
                        tomorrowHeaderAdded = true;
                    }
                }

                // Every event is appended after any header it triggered, so headers sit directly
                // above the first event of their section.
                items.add(e);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Cases match getItemViewType: 0 today header, 2 event, 3 empty message, 4 tomorrow
        // header; both header types share one layout and differ only in the holder class that
        // onBindViewHolder checks.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(de.talnolor.android.R.layout.haf_view_calendar_header, parent, false);
                RecyclerView.ViewHolder headerHolder = new HeaderHolder(view);
                vh = headerHolder;
                break;
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(de.talnolor.android.R.layout.haf_view_calendar_entries, parent, false);
                RecyclerView.ViewHolder calendarEntryHolder = new CalendarEntryHolder(view);
                vh = calendarEntryHolder;
                break;
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_calendar_empty, parent, false);
                RecyclerView.ViewHolder emptyListHolder = new EmptyListHolder(view);
                vh = emptyListHolder;
                break;
            }
            case 4: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(de.talnolor.android.R.layout.haf_view_calendar_header, parent, false);
                RecyclerView.ViewHolder tomorrowHeaderHolder = new TomorrowHeaderHolder(view);
                vh = tomorrowHeaderHolder;
                break;
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder simpleHolder = (HeaderHolder) holder;
            // The today header text is built from the current time at bind time, not from the
            // events, so a rebind after midnight shows the new date.
            Date current = new java.util.Date();
            DateTimeValue calendar = new DateTimeValue(current.getTime());
            simpleHolder.headerText.setText(context.getString(R.string.haf_calendar_header_holder_title, context.getString(de.talnolor.android.R.string.haf_date_today), StringUtils.getNiceDate(context, calendar, true, DateFormatType.LONG)));


        } else if (holder instanceof TomorrowHeaderHolder) {
            TomorrowHeaderHolder simpleHolder = (TomorrowHeaderHolder) holder;
            Date current = new java.util.Date();
            // Adds 86,400,000 ms (24 hours) to now, so binding at 10:00 on one day shows the date
            // of the next day.
            Date currentPlusOneDay = new Date((current.getTime() + 86400 * 1000));
            DateTimeValue calendar = new DateTimeValue(currentPlusOneDay.getTime());
            simpleHolder.headerText.setText(context.getString(R.string.haf_calendar_header_holder_title, context.getString(de.talnolor.android.R.string.haf_date_tomorrow), StringUtils.getNiceDate(context, calendar, true, DateFormatType.LONG)));
        } else if (holder instanceof CalendarEntryHolder) {
            CalendarEntryHolder simpleHolder = (CalendarEntryHolder) holder;
            CalendarEntriesCollectorView.CalendarEvent event = (CalendarEntriesCollectorView.CalendarEvent) items.get(position);

            String title = "";
            // A null or empty title falls back to the generic no-title string.
            if (event.getEventTitle() != null && !event.getEventTitle().equals("")) {
                title = event.getEventTitle();
            } else {
                title = context.getString(R.string.haf_calendar_no_title);
            }
            String location = event.getLocation();
            // Newlines become comma separators and carriage returns are dropped, so a multi-line
            // address "Main St\r\nTown" first becomes "Main St\r, Town" and then "Main St, Town"
            // on one line.
            location = location.replace("\n", ", ");
            location = location.replace("\r", "");

            Date startDate = event.getStartDate();
            Date endDate = event.getEndDate();

            String startHour = "";
            String startMinute = "";
            String endHour = "";
            String endMinute = "";
            String dayJump = "";

            Calendar startDateCal = Calendar.getInstance();
            startDateCal.setTime(startDate);
            // %02d pads to two digits, so 9:05 gives "09" and "05"; the fixed locale keeps the
            // digits independent of the device default.
            startHour = String.format(Locale.GERMANY, "%02d", startDateCal.get(Calendar.HOUR_OF_DAY));
            startMinute = String.format(Locale.GERMANY, "%02d", startDateCal.get(Calendar.MINUTE));

            Calendar endDateCal = Calendar.getInstance();
            endDateCal.setTime(endDate);
            endHour = String.format(Locale.GERMANY, "%02d", endDateCal.get(Calendar.HOUR_OF_DAY));
            endMinute = String.format(Locale.GERMANY, "%02d", endDateCal.get(Calendar.MINUTE));

            Calendar startDateCalInt = Calendar.getInstance();
            startDateCalInt.setTime(startDate);
            // Only the weekday is compared: a start on Monday 23:00 and an end on Tuesday 01:00
            // differ, so dayJump becomes "*" and marks the time text.
            int startDay = startDateCalInt.get(Calendar.DAY_OF_WEEK);
            Calendar endDateCalInt = Calendar.getInstance();
            endDateCalInt.setTime(endDate);
            int endDay = endDateCalInt.get(Calendar.DAY_OF_WEEK);
            if (startDay != endDay) {
                dayJump = "*";
            }

            simpleHolder.titleView.setText(title);
            simpleHolder.timeView.setText(context.getString(R.string.haf_calendar_entry_text, startHour, startMinute, endHour, endMinute, dayJump));
            simpleHolder.timeView.setContentDescription(context.getString(R.string.haf_descr_calendar_entry, startHour, startMinute, endHour, endMinute, dayJump));
            simpleHolder.subtitleView.setText(location);
            // Any bound event that crosses a weekday sets the shared note; binding never clears
            // it, so it stays once set.
            if (dayJump.equals("*")) {
                noteView.setText(context.getString(R.string.haf_note_dayjump));
            }
        } else if (holder instanceof EmptyListHolder) {
            EmptyListHolder simpleHolder = (EmptyListHolder) holder;
            simpleHolder.emptyText.setText(context.getString(R.string.haf_calendar_empty_list));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Markers are matched by string equality before the type test; anything that is neither
        // marker nor event, which is only the empty-list message, yields 3.
        if (items.get(position).equals("header")) {
            return 0;
        } else if (items.get(position).equals("headerTomorrow")) {
            return 4;
        } else if (items.get(position) instanceof CalendarEntriesCollectorView.CalendarEvent) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CalendarEntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView timeView;
        private TextView subtitleView;

        public CalendarEntryHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_calendarentry_title);
            timeView = (TextView) itemView.findViewById(R.id.text_calendarentry_time);
            subtitleView = (TextView) itemView.findViewById(R.id.text_calendarentry_subtitle);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The cleaned location text shown in the subtitle seeds the location passed to the
            // verify screen.
            Location loc = new Location.Builder(subtitleView.getText() + "").withToRefine(true).build();
            // Requires the adapter's context to implement TalnolorContext; otherwise this cast
            // throws.
            TalnolorView currentView = ((TalnolorContext) context).getTalnolorViewNavigation().getCurrentView();
            String requestKey = "CalendarEntries.verify";
            // The listener is registered under the same key that the LocationResultTarget below
            // carries, and before the screen opens, so the screen's result reaches it; a canceled
            // result or a missing location leaves the station unchanged.
            FragmentResultManager.INSTANCE.registerListener(requestKey, currentView, (key, bundle) -> {
                Location picked = ParcelUtilsKt.getLocation(bundle, "LocationSearch.ResultLocation");
                if (!bundle.getBoolean("LocationSearch.Canceled") && picked != null) {
                    station.setStation(picked, requestType);
                }
            });
            LocationVerifyFragment.showLocationVerify(ViewNavigationKt.getViewNavigation(currentView), loc,
                    new LocationResultTarget(requestKey, null), 0, false);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        public HeaderHolder(View headerView) {
            super(headerView);
            headerText = (TextView) headerView.findViewById(R.id.text_header);
        }
    }

    class TomorrowHeaderHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        public TomorrowHeaderHolder(View headerView) {
            super(headerView);
            headerText = (TextView) headerView.findViewById(R.id.text_header);
        }
    }

    class EmptyListHolder extends RecyclerView.ViewHolder {
        TextView emptyText;

        public EmptyListHolder(View emptyView) {
            super(emptyView);
            emptyText = (TextView) emptyView.findViewById(R.id.text_calendar_list_empty);
        }
    }
}

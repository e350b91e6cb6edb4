/*
 * Keeps a date/time holder and a departure/arrival holder together and drives a single date-time
 * button from them. Instances come only from the nested Builder; the constructor copies the
 * builder's values and then schedules a view refresh. A click on the button opens a
 * DateTimePickerDialog seeded with the current date and direction. Its callback writes the choice
 * back through setDate and setDepart, which each schedule a refresh, and then runs the instant
 * search if one was supplied. The data objects passed to the builder are written through directly,
 * not copied into separate fields.
 */
package de.talnolor.proxy;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.SimpleConfig;
import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.InstantSearchRunner;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.INeedTime;
import de.talnolor.proxy.datetime.AbstractDateTimeProxy;
import de.talnolor.proxy.datetime.DateTimeData;
import de.talnolor.proxy.departure.AbstractDepartureProxy;
import de.talnolor.proxy.departure.DepartureData;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.screen.DateTimePickerDialog;
import de.talnolor.utils.AppUtils;

/*
 * Kombiniere die Funktionalität des DateTime- und des DepartureProxies
 */
public class CombinedDateTimeDepartureProxy implements AbstractDateTimeProxy, AbstractDepartureProxy {

    DateTimeData dateTimeData;
    DepartureData departureData;
    /**
     * Both flags start true, and setDepartureArrivalEnabled keeps at least one of them true. They
     * are read only when the picker opens, so a change applies from the next click on.
     */
    private boolean departureEnabled = true;

    private boolean arrivalEnabled = true;
    /**
     * May be null, in which case a date picked in the dialog is stored without starting a search.
     */
    final InstantSearchRunner instantSearchRunner;
    TextView dateTimeButton;
    View view;
    TalnolorContext talnolorContext;
    Context context;
    private TalnolorView screen;
    /**
     * The builder's default is false and the constructor always overwrites this field, so a proxy
     * built without setShortText ends up with false, not true.
     */
    boolean shortText = true;

    private CombinedDateTimeDepartureProxy(Builder b) {
        // Only the date-time holder is required; every other builder value, including a null
        // departure holder, is copied unchecked.
        if (b.dateTimeData == null)
            throw new IllegalArgumentException("no null proxy allowed");

        this.talnolorContext = b.talnolorContext;
        // The builder's context must not be null, or getContext fails here before any view is
        // touched.
        this.context = talnolorContext.getContext();
        this.screen = b.screen;
        this.dateTimeData = b.dateTimeData;
        this.departureData = b.departureData;
        this.shortText = b.shortText;
        this.instantSearchRunner = b.instantSearchRunner;
        // Runs last so the scheduled update sees every field already set.
        updateViews();
    }

    public void setDepartureArrivalEnabled(boolean departureEnabled, boolean arrivalEnabled) {
        // For example, (false, false) throws before either assignment, so the earlier flags stay
        // in effect.
        if (!departureEnabled && !arrivalEnabled) {
            throw new IllegalArgumentException("At least departure or arrival must be enabled");
        }
        this.departureEnabled = departureEnabled;
        this.arrivalEnabled = arrivalEnabled;
    }

    public MyCalendar getDate() {
        return this.dateTimeData.getDate();
    }

    public void setDate(MyCalendar date) {
        // A null date is stored as null unless the REQUEST_NOW_SETS_NOW_MODE setting is false (its
        // default is true); only then is a fresh MyCalendar stored instead. The click listener
        // also opens the picker with a fresh MyCalendar whenever the stored date is null.
        if (date == null && !SimpleConfig.getInstance().getBool("REQUEST_NOW_SETS_NOW_MODE", true))
            this.dateTimeData.setDate(new MyCalendar());
        else
            this.dateTimeData.setDate(date);

        updateViews();
    }

    public boolean isDepart() {
        return this.departureData.isDepart();
    }

    public void setDepart(boolean depart) {
        // Writes and refreshes only when the direction actually changes, so a picker result with
        // the same direction causes no extra redraw.
        if (departureData.isDepart() != depart) {
            departureData.setDepart(depart);
            updateViews();
        }
    }

    public void updateViews() {
        // The refresh goes through AppUtils.runOnUiThread, so callers such as the constructor and
        // the dialog callback can invoke it from any thread.
        AppUtils.runOnUiThread(new ViewUpdater(this));
    }

    final void bindViews() {
        // If the screen has no view yet, neither the button nor its listener is set, and
        // setEnabled then has no effect.
        view = screen.getView();
        if (view != null)
            dateTimeButton = (TextView) view.findViewById(R.id.button_datetime);
        if (dateTimeButton != null)
            dateTimeButton.setOnClickListener(new DateTimeClickListener());

    }

    @Override
    public void setEnabled(boolean enabled) {
        if (dateTimeButton != null)
            dateTimeButton.setEnabled(enabled);
    }

    /**
     * Every setter returns this for chaining; create hands the builder to the private constructor,
     * which throws unless setDateTimeAgent was given a non-null value.
     */
    public static class Builder {

        final TalnolorContext talnolorContext;
        TalnolorView screen;
        DateTimeData dateTimeData;
        DepartureData departureData;
        InstantSearchRunner instantSearchRunner = null;
        boolean shortText = false;

        public Builder(TalnolorContext talnolorContext) {
            this.talnolorContext = talnolorContext;
        }

        public Builder setScreen(TalnolorView screen) {
            this.screen = screen;
            return this;
        }

        public Builder setDateTimeAgent(DateTimeData dateTimeAgent) {
            this.dateTimeData = dateTimeAgent;
            return this;
        }

        public Builder setDepartureAgent(DepartureData departureAgent) {
            this.departureData = departureAgent;
            return this;
        }

        public Builder setInstantSearchRunner(InstantSearchRunner instantSearchRunner) {
            this.instantSearchRunner = instantSearchRunner;
            return this;
        }

        public Builder setShortText(boolean shortText) {
            this.shortText = shortText;
            return this;
        }

        public CombinedDateTimeDepartureProxy create() {
            return new CombinedDateTimeDepartureProxy(this);
        }
    }

    class DateTimeClickListener implements View.OnClickListener {

        public void onClick(View view) {
            Webbug.trackEvent("date-time-picker");
            DateTimePickerDialog dtpd;

            // Opens the picker with the stored date, or with a fresh MyCalendar when none is
            // stored, and with the current direction. The enabled flags are applied before the
            // dialog is shown.
            dtpd = new DateTimePickerDialog(
                    talnolorContext,
                    screen,
                    new DateTimePickerCallback(this),
                    dateTimeData.getDate() != null ? dateTimeData.getDate() : new MyCalendar(),
                    departureData.isDepart()
            );
            dtpd.setDepartureArrivalEnabled(departureEnabled, arrivalEnabled);

            talnolorContext.getTalnolorViewNavigation().showDialog(dtpd);
        }

    }

    /**
     * Takes the date, time and direction picked in the dialog that the given listener opened, then
     * starts the instant search where one is set.
     */
    class DateTimePickerCallback implements INeedTime {
        private final DateTimeClickListener source;

        DateTimePickerCallback(DateTimeClickListener source) {
            this.source = source;
        }

        @Override
        public void setTime(MyCalendar cal, boolean departure) {
            // The date is stored first and the direction second, and each call schedules its own
            // refresh. The search runs only afterwards, marked as ANY changed parameter.
            setDate(cal);
            setDepart(departure);
            if (instantSearchRunner != null) {
                instantSearchRunner.search(InstantSearchRunner.ChangedRequestParam.ANY);
            }
        }
    }
}

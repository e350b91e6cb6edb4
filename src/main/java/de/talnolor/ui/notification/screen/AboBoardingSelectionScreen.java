/*
 * Lets the user choose the stretch of a journey to subscribe to for push messages, and then hands
 * off to the subscribe flow. The constructor copies each stop's location and its departure and
 * arrival times into parallel arrays indexed by stop position. It also sets the range to run from
 * the first stop to either the preselected stop or the last one. onCreateView binds the views,
 * shows the product name and the names of both end stops, and wires the buttons. The boarding
 * button runs proceed, which builds the subscription and opens the subscribe screen. When that
 * screen reports completion, navigation restores the previous screen and shows the push center.
 */
package de.talnolor.ui.notification.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.common.R;
import de.talnolor.data.Journey2;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.notification.data.PushAboFactory;
import de.talnolor.ui.notification.viewmodel.PushEditViewModel;
import de.talnolor.ui.view.ComplexButton;

import java.util.Date;

public class AboBoardingSelectionScreen extends TalnolorView {
    private ViewGroup rootView;
    private TextView trainNameView;
    private Button boardingButton;
    private ComplexButton departureButton;
    private ComplexButton arrivalButton;

    private Journey2 journey;
    private TalnolorView previousScreen;

    private boolean hasPreselectedStop;

    /**
     * Parallel arrays with one slot per stop in the journey's stop sequence; like fromIndex and
     * toIndex they are package-private, so other classes in this package can reach them.
     */
    Location[] locations;
    MyCalendar[] departureTimes;
    MyCalendar[] arrivalTimes;
    int fromIndex;
    int toIndex;


    public AboBoardingSelectionScreen(TalnolorContext context, Journey2 journey, TalnolorView previousScreen, int preselectedStopIndex) {
        super(context);

        this.journey = journey;
        this.previousScreen = previousScreen;

        StopSequence stops = journey.getStops();
        // A journey without a stop sequence is treated as having zero stops, so the arrays are
        // created empty instead of failing on null.
        int stopCount = stops != null ? stops.size() : 0;
        locations = new Location[stopCount];
        departureTimes = new MyCalendar[stopCount];
        arrivalTimes = new MyCalendar[stopCount];

        Stop2 curStop;
        for (int i = 0; i < stopCount; i++) {
            curStop = stops.get(i);
            locations[i] = curStop.getLocation();
            // Every stop's clock time is anchored on the same departure date of the whole sequence
            // before being turned into epoch milliseconds.
            departureTimes[i] = new MyCalendar(new Date(stops.getDepDate().withTime(curStop.getDepartureTime()).toEpochMillis()));
            int arrivalTime = curStop.getArrivalTime();
            // A negative arrival time is stored as null, so a stop reporting -1 has no arrival
            // entry while still keeping its departure entry.
            arrivalTimes[i] = arrivalTime >= 0 ? new MyCalendar(new Date(stops.getDepDate().withTime(arrivalTime).toEpochMillis())) : null;
        }

        fromIndex = 0;
        // With five stops and no preselection (-1), toIndex is 4, the last stop; with preselection
        // 2, toIndex is 2 and hasPreselectedStop becomes true.
        toIndex = preselectedStopIndex >= 0 ? preselectedStopIndex : locations.length - 1;
        // Set when the caller chose the end stop.
        hasPreselectedStop = preselectedStopIndex >= 0;

        setTitle(getContext().getResources().getString(R.string.haf_deprecated_aboboarding));
        addDefaultMenuActions();
        setBackScreen(previousScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_abo_boarding_selection, container, false);

        trainNameView = rootView.findViewById(R.id.abo_train_name);
        boardingButton = rootView.findViewById(R.id.abo_button);
        departureButton = rootView.findViewById(R.id.abo_ab_button);
        arrivalButton = rootView.findViewById(R.id.abo_an_button);

        // The flag is read each time the view is created and defaults to false; when set, the
        // start stop cannot be changed from the first stop.
        if (TalnolorConfig.getInstance().getBool("PUSH_ABO_BOARDING_NO_START", false)) {
            departureButton.setEnabled(false);
        }

        layoutTabletContent();
        addDefaultActions();
        return rootView;
    }


    private void layoutTabletContent() {
        trainNameView.setText(journey.getProduct().getName());
        setupToolbar();
    }

    final void setupToolbar() {
        // Refreshes both button summaries from the current indices, so fromIndex and toIndex must
        // point inside locations when this runs.
        departureButton.setSummaryText(locations[fromIndex].getName());
        arrivalButton.setSummaryText(locations[toIndex].getName());
    }

    private void addDefaultActions() {
        // Each stop listener receives this screen as its constructor argument.
        departureButton.setOnClickListener(new DepartureStopClickListener(this));
        arrivalButton.setOnClickListener(new ArrivalStopClickListener(this));

        boardingButton.setOnClickListener(v -> proceed());
    }

    public void proceed() {
        invalidateMenu();
    }

    /**
     * Builds the subscription from the current stop range, hands it to the edit view model of this
     * screen's scope and opens the subscribe screen on it; going back from there returns here.
     */
    final void invalidateMenu() {
        PushAbo abo = PushAboFactory.createJourneyAbo(getContext(), journey, fromIndex, toIndex);
        // The identity-based scope name is passed to the subscribe screen below, so both screens
        // resolve the same PushEditViewModel instance holding the prepared subscription.
        String scopeName = ViewModelExtensions.identityHash(this);
        ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, scopeName).get(PushEditViewModel.class).applyAbo(abo, true);
        // The listener is registered before navigating, and its key must equal the key handed to
        // PushSubscribeScreen, or onSubscribed never runs.
        FragmentResultManager.INSTANCE.registerListener("AboBoardingSelection.subscriptionComplete", this, (key, result) -> onSubscribed());
        ViewNavigationKt.getViewNavigation(this).navigateTo(PushSubscribeScreen.newInstance(scopeName, "AboBoardingSelection.subscriptionComplete"), 7);
    }

    private void onSubscribed() {
        // Puts the screen that opened this one back on the navigation stack before the push center
        // is shown.
        talnolorContext.getTalnolorViewNavigation().addView(previousScreen, previousScreen, null, 9);
        ViewNavigationKt.getViewNavigation(this).showScreen(PushCenterMainScreen.newInstance(null, null), Push.INSTANCE, 12);
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }
}

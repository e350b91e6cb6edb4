package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

/**
 * Parameters of the departure monitor (HSM): the stop, the time and whether it is a departure or
 * an arrival time. Tapping the stop opens the stop input (step 14); the search opens the monitor
 * result (step 22), which loads the departures. The values live in AuskunftResponseHandler, so
 * choices made on other screens show up here on resume.
 */
public class HsmParamsFragment extends BaseTicketFragment implements View.OnClickListener, DateCallback {

    public TextView stopView;
    public TextView timeView;
    public Button departureButton;
    public Button arrivalButton;
    public Button searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.screen_hsm_params, container, false);
        stopView = view.findViewById(R.id.hsm_stop_text);
        timeView = view.findViewById(R.id.hsm_time_text);
        departureButton = view.findViewById(R.id.hsm_departure_button);
        arrivalButton = view.findViewById(R.id.hsm_arrival_button);
        searchButton = view.findViewById(R.id.hsm_search_button);
        stopView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        departureButton.setOnClickListener(this);
        arrivalButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.menu_HSM));
        Point start = AuskunftResponseHandler.getStartPointCopy();
        stopView.setText(start.getPointText());
        searchButton.setEnabled(AuskunftResponseHandler.isStartPointSpecial());
        timeView.setText(DateUtil.formatDateTime(AuskunftResponseHandler.getTravelTime()));
        updateTimeButtons();
    }

    /** The button of the active mode is disabled, so it shows which one is chosen. */
    public final void updateTimeButtons() {
        boolean arrival = AuskunftResponseHandler.isArrival();
        arrivalButton.setEnabled(!arrival);
        departureButton.setEnabled(arrival);
    }

    @Override
    public void onClick(View v) {
        Bundle args = (getArguments() != null) ? getArguments() : new Bundle();
        if (v == stopView) {
            showFragment(AuskunftResponseHandler.createFragmentWithArgs(14, args));
        } else if (v == timeView) {
            // Arrival and departure times use their own dialog titles.
            UrlOpener.DateDialogs.showDateDialog(getActivity(), AuskunftResponseHandler.isArrival() ? 4 : 3, this);
        } else if (v == departureButton || v == arrivalButton) {
            AuskunftResponseHandler.setArrival(v == arrivalButton);
            updateTimeButtons();
        } else if (v == searchButton && AuskunftResponseHandler.isStartPointSpecial()) {
            showFragment(AuskunftResponseHandler.createFragmentWithArgs(22, args));
        }
    }

    @Override
    public void onDateSelected(Calendar cal) {
        AuskunftResponseHandler.setTravelTime(cal);
        timeView.setText(DateUtil.formatDateTime(cal));
    }

    @Override
    public String getScreenTag() {
        return "HSMParams";
    }
}

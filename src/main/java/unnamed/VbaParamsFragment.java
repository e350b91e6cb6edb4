/*
 * Runs the journey-query screen. Two text fields open point pickers, a time field opens a date
 * dialog, a button pair flips arrival versus departure, and a list shows saved routes from the
 * database. Start, destination, travel time and the arrival flag are held by
 * AuskunftResponseHandler, and onResume repaints the views from it. Picking a history row may
 * first ask the activity for the device location when a point is the current location, then fills
 * in the points and opens the result screen. An optional SM-search toggle, visible only when the
 * organisation feature is enabled, adds flags to the bundles passed to opened screens.
 */
package unnamed;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

//@formatter:off
/**
 * Screen allowing to query
 * from, to, time ( arrival, departure ),
 * history (search and result)
 *
 */
//@formatter:on
public class VbaParamsFragment extends BaseTicketFragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DateCallback {

    /**
     * Row position saved by the long-click handler and read later when the popup choice arrives.
     */
    public int selectedIndex;

    /**
     * toggle for the alternative SM-Search
     */
    public SwitchCompat smSearchToggle;
    public View smFeatureContainer;

    public TextView startTextView = null;
    public TextView destinationTextView = null;
    public TextView timeTextView = null;
    public ImageButton searchButton = null;
    public ImageButton swapButton = null;
    public ListView history = null;
    public View timeButtons = null;
    public Button departureButton = null;
    public Button arrivalButton = null;
    /**
     * One map per list row with the keys start, iconStart, ziel, iconZiel and anfrage. Index i
     * matches list position i because each stored map yields exactly one row.
     */
    public ArrayList<HashMap<String, Object>> historyMap = new ArrayList<>();

    /**
     * Index 0 is the start and index 1 the destination, so the array needs at least two slots. A
     * null entry leaves that field and the handler's point unchanged. The search button is enabled
     * either way.
     */
    public final void applyRoutePoints(Activity activity, Point[] points) {
        if(points[0] != null) {
            AuskunftResponseHandler.setStartPoint(points[0]);
            startTextView.setText(points[0].getPointText());
            startTextView.setCompoundDrawablesWithIntrinsicBounds(points[0].getIcon(), 0, 0, 0);
        }
        if(points[1] != null) {
            AuskunftResponseHandler.setZielPoint(points[1]);
            destinationTextView.setText(points[1].getPointText());
            destinationTextView.setCompoundDrawablesWithIntrinsicBounds(points[1].getIcon(), 0, 0, 0);
        }
        searchButton.setEnabled(true);

    }

    /**
     * Copies the current arguments into a builder and sets the valid-from date to the calendar's
     * epoch milliseconds. The result is written back into the existing bundle and set as the
     * arguments again.
     */
    public final void applyTime(Calendar cal){
        setArguments(TicketArguments.fillBundle(TicketArguments.builderFromBundle(getArguments()).setValidFromDate(cal.getTimeInMillis()).build(), getArguments()));
    }


    /**
     * True only for a non-null GPS point whose text exactly equals the localized current-location
     * label.
     */
    public final boolean isCurrentLocation (Point point){
    	return ( point != null &&
                 point.isGps() &&
                 point.getPointText().compareTo( getString(R.string.aktueller_Ort)) == 0 );
    }

    /**
     * Rebuilds the list from the database for the current KVP id. A route without a point array
     * gets no row, and a null start or destination simply leaves its keys absent. The adapter maps
     * the four keys in order onto the four view ids of the row layout.
     */
    public final void refreshHistory() {
        Collection<SavedRoute> vbaFields = TicketDatabase.getInstance(getActivity()).getAuskunftAnfragen(
                AuskunftResponseHandler.getKvpId(), 2);
        historyMap = new ArrayList<>();
        for (SavedRoute vbaField : vbaFields) {
            HashMap<String, Object> map = new HashMap<>();
            Point[] pointList = vbaField.getRoute();
            if(pointList != null) {
                final Point start = pointList[0];
                if (start != null) {
                    map.put("iconStart", start.getIcon());
                    map.put("start", start.getPointText());
                }
                final Point ziel = pointList[1];
                if (ziel != null) {
                    map.put("iconZiel", ziel.getIcon());
                    map.put("ziel", ziel.getPointText());
                }
                map.put("anfrage", vbaField);
                historyMap.add(map);
            }
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), historyMap, R.layout.vba_history_listitem, new String[]{"start", "iconStart", "ziel", "iconZiel"},
                new int[]{R.id.textStart, R.id.imageStart, R.id.textZiel, R.id.imageZiel});
        history.setAdapter(adapter);
    }

    /**
     * deletes the selected VBA request from the history
     */
    public final void deleteHistoryEntry(int index) {
        // Deletes only from the database and leaves historyMap and the list unchanged.
        // onPopupChoice refreshes afterwards, which keeps the indices in step.
        HashMap<String, Object> selected = historyMap.get(index);
        SavedRoute vbaRequest = (SavedRoute) selected.get("anfrage");
        TicketDatabase.getInstance(getActivity()).deleteAuskunftAnfrage(vbaRequest);
    }

    /**
     * applies the selected VBA request to the inputs
     */
    public final void reuseHistoryEntry(int index) {
        selectHistoryEntry(index, null);
    }

    /**
     * Points marked as current location need a fresh fix, which arrives asynchronously through the
     * activity. That activity must implement DateSelectionListener. With a location, the GPS
     * points in the saved route's array are updated in place and applied. With none, an error is
     * shown and search is disabled. The callback gets the location, or null when no request was
     * needed.
     */
    public final void selectHistoryEntry(int index, final LocationSettingsHelper.OnLocationReceivedListener callback) {
        HashMap<String, Object> selected = historyMap.get(index);
        SavedRoute vbaRoute = (SavedRoute) selected.get("anfrage");
        final Point[] points = vbaRoute.getRoute();
        //Anfrage neu, aktuellen Ort einsetzen
        final FragmentActivity activity = getActivity();
        if (activity != null && (isCurrentLocation(points[0]) || isCurrentLocation(points[1]))) {
            ((DateSelectionListener)activity).requestLocation(new LocationSettingsHelper.OnLocationReceivedListener() {
                            @Override
                            public void onLocationReceived(Location location) {
                                if (location != null) {
                                    if (isCurrentLocation(points[0])) {
                                        points[0].setLocation(location);
                                    }
                                    if (isCurrentLocation(points[1])) {
                                        points[1].setLocation(location);
                                    }
                                    applyRoutePoints(activity, points);
                                } else {
                                    MessageDialogs.showInfoMessage(getActivity(), getString(R.string.err_no_loc));
                                    searchButton.setEnabled(false);
                                }
                                if (callback != null) {
                                    callback.onLocationReceived(location);
                                }
                            }
                        }
            );
        } else {
            applyRoutePoints(activity, points);
            if (callback != null) {
                callback.onLocationReceived(null);
            }
        }
    }

    /**
     * A hidden container means off, whatever state the toggle or the stored preference holds.
     */
    public final boolean isSmSearchOn() {
    	return smFeatureContainer.getVisibility() == View.VISIBLE && smSearchToggle.isChecked();
    }

    /**
     * Clears both the visible texts and the handler's start and destination, so the two stay
     * consistent.
     */
    public final void clearInputs(){
        startTextView.setText("");
        destinationTextView.setText("");
        AuskunftResponseHandler.resetStart();
        AuskunftResponseHandler.resetZiel();
    }

    /**
     * Matches the chosen display text against the localized command labels; any other text does
     * nothing.
     */
    public final void onPopupChoice(String text){
        if (getString(R.string.polish_command_select).equals(text)){
            reuseHistoryEntry(selectedIndex);
        } else if(getString(R.string.polish_command_delete).equals(text)){
            deleteHistoryEntry(selectedIndex);
            refreshHistory();
        }
    }

    public final List<KeyValue2> createPopupItems(){
        List<KeyValue2> list = new ArrayList<>();
        list.add(new KeyValue2(getString(R.string.polish_command_select)));
        list.add(new KeyValue2(getString(R.string.polish_command_delete)));
        return list;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public String getScreenTag() {
        return "VBAParams";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu_cfg, menu);
    }

    /**
     * The departure and arrival buttons are made non-clickable because clicks are handled on their
     * container timeButtons. The SM container is shown only when the organisation feature is
     * enabled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.screen_vba_params_with_toggle, container, false);
        startTextView = view.findViewById(R.id.vba_start_edittext);
        destinationTextView = view.findViewById(R.id.vba_destination_edittext);

        timeButtons = view.findViewById(R.id.screen_vba_params_time_buttons);
        departureButton = view.findViewById(R.id.screen_vba_params_time_button_abfahrt);
        departureButton.setClickable(false);
        arrivalButton = view.findViewById(R.id.screen_vba_params_time_button_ankunft);
        arrivalButton.setClickable(false);

        timeTextView = view.findViewById(R.id.vba_time_edittext);
        searchButton = view.findViewById(R.id.vba_suche_button);
        swapButton = view.findViewById(R.id.vba_shuffle);
        history = view.findViewById(R.id.lv_ausk_history);

        //displays the toggle and handles its state
        boolean initialSmSearch = AppPrefs.isSmSearchEnabled();
        smFeatureContainer = view.findViewById(R.id.container_sm_feature);
        smFeatureContainer.setVisibility(ProcessDataHandler.getOrganisationFeatures().isSmAndroidEnabled() ? View.VISIBLE : View.GONE);
        smSearchToggle = view.findViewById(R.id.toggle_sm_search);
        smSearchToggle.setChecked(initialSmSearch);
        // The listener is attached after setChecked, so restoring the saved state does not clear
        // the inputs or show the hint. Each later change clears both points, stores the new state
        // and shows the hint when the toggle is switched on.
        smSearchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	@Override
        	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        		//when switched, clears inputs
        		clearInputs();
        		AppPrefs.setSmSearchEnabled(b);
        		if (b){
        			MessageDialogs.showUntitledMessage(getContext(), getString(R.string.msg_hint_sm_toggle), null);
        		}
        	}
        });

        //help
    	view.findViewById(R.id.image_sm_info).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MessageDialogs.SachsenDialogs.showSachsenInfo(getContext());
			}
        });

        // Focus and click both route through this fragment, so keyboard focus reaches the same
        // pickers as a tap.
        startTextView.setOnClickListener(this);
        startTextView.setOnFocusChangeListener(this);
        destinationTextView.setOnClickListener(this);
        destinationTextView.setOnFocusChangeListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setOnFocusChangeListener(this);
        timeButtons.setOnClickListener(this);
        swapButton.setOnClickListener(this);
        timeTextView.setOnClickListener(this);
        timeTextView.setOnFocusChangeListener(this);
        history.setOnItemClickListener(this);
        history.setOnItemLongClickListener(this);
        // Syncs the button pair with the stored arrival flag before the view is returned.
        updateTimeButtons();
        return view;
    }

	/**
	 * When arguments exist, the flags are written into the fragment's own arguments bundle, not a
	 * copy. The search branch runs only when both points are special. It clears the stored
	 * connections, may add a passenger count of 1, and sends start and destination to the server
	 * alongside opening the result screen.
	 */
	@Override
	public void onClick(View v) {
		BaseTicketFragment f = null;
        Bundle bundle;
        if (v == startTextView) {
            bundle = (getArguments() != null) ? getArguments() : new Bundle();
            if (isSmSearchOn()){
            	bundle.putBoolean("SM_SEARCH", true);
            }
            f = AuskunftResponseHandler.createFragmentWithArgs(11, bundle);
        } else if (v == destinationTextView) {
            bundle = (getArguments() != null) ? getArguments() : new Bundle();
            if (isSmSearchOn()){
            	bundle.putBoolean("SM_SEARCH", true);
            }
            f = AuskunftResponseHandler.createFragmentWithArgs(12, bundle);
        } else if (v == timeButtons) {
            boolean newArrivalValue = !AuskunftResponseHandler.isArrival();
            AuskunftResponseHandler.setArrival(newArrivalValue);
            updateTimeButtons();
        } else if (v == swapButton) {
            AuskunftResponseHandler.swapPoints();
            startTextView.setText(AuskunftResponseHandler.getStartPointCopy().getPointText());
            destinationTextView.setText(AuskunftResponseHandler.getZielPointCopy().getPointText());
        } else if (v == timeTextView) {
            // The date dialog gets target 4 in arrival mode and 3 in departure mode.
            int callbackTarget = AuskunftResponseHandler.isArrival() ? 4 : 3;
            UrlOpener.DateDialogs.showDateDialog(getActivity(), callbackTarget, this);
        } else if (v == searchButton && AuskunftResponseHandler.isStartPointSpecial() && AuskunftResponseHandler.isZielPointSpecial()) {
            AuskunftResponseHandler.clearVerbindungen();
            bundle = (getArguments() != null) ? getArguments() : new Bundle();
            if (isSmSearchOn()){
            	bundle.putInt("smPassengerCount", 1);
            }
			f = AuskunftResponseHandler.createFragmentWithArgs(14, bundle);
            AuskunftResponseHandler.sendStartZielToServer();
        }

        if (f != null) {
            showFragment(f);
        }
	}

    /**
     * Gives the item-click callback a way to reach the instance showFragment through
     * VbaParamsFragment.this.
     */
    public static void showFragment(VbaParamsFragment vbaParamsFragment, Fragment f) {
        vbaParamsFragment.showFragment(f);
    }

    /**
     * The button for the current mode is disabled and the other is enabled. For example, arrival
     * mode disables arrivalButton and enables departureButton.
     */
    public final void updateTimeButtons() {
        if (AuskunftResponseHandler.isArrival()) {
            arrivalButton.setEnabled(false);
            departureButton.setEnabled(true);
        } else {
            arrivalButton.setEnabled(true);
            departureButton.setEnabled(false);
        }
    }


	/**
	 * Gaining focus on the start, destination or time field acts like a click. Losing focus, and
	 * focus on the search button, only log.
	 */
	@Override
	public void onFocusChange(View viewChanged, boolean hasFocus) {
		AppLog.debug("VBAParams", "onFocusChange: " + viewChanged.getId() + " / " + hasFocus);
		if (viewChanged == startTextView && hasFocus){
			onClick(startTextView);
		}else if (viewChanged == destinationTextView && hasFocus){
			onClick(destinationTextView);
		}else if (viewChanged == timeTextView && hasFocus){
			onClick(timeTextView);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> aView, View view, int position, long id) {
		// The callback clears stored connections and opens the result screen with the current
		// arguments, whatever location value it receives.
		selectHistoryEntry(position, new LocationSettingsHelper.OnLocationReceivedListener() {
			@Override
			public void onLocationReceived(Location location) {
				AuskunftResponseHandler.clearVerbindungen();
				Bundle bundle = getArguments();
				showFragment(VbaParamsFragment.this, AuskunftResponseHandler.createFragmentWithArgs(14, bundle));
			}

		});
	}

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows. The saved position
        // identifies the row once the popup reports a choice.
        selectedIndex = position;
        UrlOpener.ListDialogs.showUntitledListPopup(getActivity(), createPopupItems(), new ItemSelectCallback() {
            @Override
            public void onItemSelected(String key, String value) {
                onPopupChoice(value);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles items first. The config item counts as handled even when no
        // navigator is available.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            if (item.getItemId() == R.id.menu_item_AppConfig) {
                FragmentNavigator navigator = getNavigator();
                if (navigator != null) {
                    navigator.openById(R.string.title_app_cfg);
                }
                handled = true;
            }
        }
        return handled;
    }
    
	/**
	 * Runs each time the screen returns, for example from a picker, repainting the points, search
	 * state, time text and history from stored state. Search is enabled only when both points are
	 * special.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//show current values
		updateTitle(getString(R.string.menu_VBA));

		Point start = AuskunftResponseHandler.getStartPointCopy();
		Point ziel = AuskunftResponseHandler.getZielPointCopy();
		startTextView.setText(start.getPointText());
		destinationTextView.setText(ziel.getPointText());
		searchButton.setEnabled( AuskunftResponseHandler.isStartPointSpecial() && AuskunftResponseHandler.isZielPointSpecial() );

        // The time is shown as the formatted date, a space, then the formatted time.
        String travelTime = DateUtil.formatDate(AuskunftResponseHandler.getTravelTime()) + " ";
        travelTime += DateUtil.formatTime(AuskunftResponseHandler.getTravelTime());
        timeTextView.setText(travelTime);
        refreshHistory();
	}

	/**
	 * Stores the time in the handler for searches, shows it, and copies it into the fragment
	 * arguments through applyTime.
	 */
	@Override
	public void onDateSelected(Calendar cal) {
		AuskunftResponseHandler.setTravelTime(cal);
		timeTextView.setText(DateUtil.formatDateTime(cal));
		applyTime(cal);

	}
}

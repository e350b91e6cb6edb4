/*
 * Collects a city and a point name in two text fields, turns typed text into candidate points
 * after a typing pause, and shows them in a RecyclerView. Selecting a point either opens the
 * result fragment or sends an information request through DownloadTask, whose reply comes back to
 * onProcessResult. The search configuration built in onCreate is read by almost every method, and
 * the chosen start or ziel point is kept in the static AuskunftResponseHandler rather than in the
 * fragment. Lifecycle order matters: onCreate builds searchConfig, onViewCreated binds the views,
 * onStart fills a default city and stores the point, and onResume attaches the listeners and fills
 * the list. Text written by code is tagged on its field so the text watcher can tell it apart from
 * user typing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import de.norlalin.htd.android.lib.hsm.HsmRequestBuilder;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftProzessRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Form with a city input and a point input. Typed text is resolved to points
 * which are shown in a list; a chosen point starts the information request.
 */
public abstract class PointInputFragment extends BaseTicketFragment implements View.OnKeyListener, ProcessResultListener, PointSelectionListener, View.OnClickListener, TextWatcher, PointsListener {
    /**
     * Log tag passed to every AppLog call in this class.
     */
    public static final String TAG = "l";

    /**
     * Debounce delay in milliseconds; it is static, so all instances share it, and onStart
     * overwrites it from preferences.
     */
    public static int autocompleteWaitTime = 1000;


    /**
     * The list, both inputs and the type button are bound in onViewCreated from the fragment's own
     * view.
     */
    public RecyclerView pointList = null;
    public EditText ortInput = null;
    public EditText pointInput = null;
    public ImageButton typeSelectionButton;
    /**
     * The continue button, progress view and error view are looked up through findActivityView
     * rather than the fragment view.
     */
    public Button continueButton = null;

    public View progressView;
    public View errorView;

    /**
     * Cache of the points shown in the list; setPoints replaces it with a new Vector, and onCreate
     * sets it to the configuration's route points.
     */
    public List<Point> points = new Vector<>();
    /**
     * Type 6 acts as "no explicit type": buildPoint then keeps the stored point's type, and
     * startRequest sends 6 as 4.
     */
    public int pointType = 6;
    /**
     * Set in onStart and again in onResume; the type button handler writes to it, so it must be
     * set before any click.
     */
    public Point currentPoint = null;

    /**
     * Bound to the main looper, so searchRunnable runs on the UI thread and may touch views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single Runnable instance lets cancelPendingSearch remove exactly the pending post by
     * identity.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            startSearch();
        }
    };

    /**
     * Created in onCreate; every method that reads it fails if it is called before that.
     */
    public TripRequest searchConfig;
    /**
     * Filled by startRequest and reset to an empty builder result after each processed reply.
     */
    public TrackedParams trackedParams;

    public abstract TripRequest createSearchConfig();

    public abstract Fragment createResultFragment();


    /**
     * Shows the progress view, builds a point from the inputs tagged with the current PV value,
     * and runs ResolvePointTask; when canSearch fails it only hides progress.
     */
    public final void startSearch() {
        if (canSearch()) {
            onProgress("");

            Point p = buildPoint();
            p.setPV(AuskunftResponseHandler.getPvValue());

            // A fragment without arguments counts as not being a monitor search.
            boolean smSearch = getArguments() != null && getArguments().getBoolean("SM_SEARCH", false);

            new ResolvePointTask(this,
                searchConfig.isIncludeNight(),
                p,
                getActiveKvp(),
                getVerantwortlicherId(), smSearch
            ).execute();
        } else {
            hideProgress();
        }
    }

    /**
     * A length above 1 means at least two characters; for example city "Ka" with point "Ha"
     * passes, while city "K" never does.
     */
    public final boolean canSearch() {
        // Ort and PointInput need at least two characters
        boolean cityNotEmpty = ortInput.getText().length() > 1;

        // In special or avoid-stairs mode only the city field is checked, since the point field
        // may be hidden.
        return (searchConfig.isIncludeSpecial() || searchConfig.isAvoidStairs()) ?
            cityNotEmpty : (cityNotEmpty && pointInput.getText().length() > 1);
    }

    /**
     * Checks the one required field for the current mode and shows a toast instead of searching
     * when it is empty; startSearch still applies canSearch afterwards.
     */
    public final void onContinueClicked() {
        Point point = buildPoint();

        if (searchConfig.isIncludeSpecial()) {
            // In special mode the city field holds the point text (see fillInputs), so the point
            // text is what must be present.
            if (!StringUtils2.isNotEmpty(point.getPointText())) {
                Toast.
                    makeText(getActivity(), getString(R.string.err_feld_leer), Toast.LENGTH_SHORT).
                    show();
                return;
            }
        } else {
            // ort vorhanden
            if (!StringUtils2.isNotEmpty(point.getOrtText())) {
                Toast.makeText(getActivity(), getString(R.string.err_bitte_erst_ort), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        startSearch();
    }

    /**
     * delete current point in point list (vector); i.e. delete from cached points
     */
    public void removeCurrentPoint() {
        // Removes only the first entry equal to the stored start point, whatever the request type;
        // the iterator's remove avoids a ConcurrentModificationException.
        for (Iterator<Point> i = points.iterator(); i.hasNext(); ) {
            Point p = i.next();
            if (p.equals(AuskunftResponseHandler.getStartPointCopy())) {
                i.remove();
                break;
            }
        }
    }

    /**
     * The status text is ignored; any progress report just switches to the progress view.
     */
    @Override
    public void onProgress(String status) {
        showResults();
    }

    /**
     * Despite the name, this shows the progress view and hides both the list and the error
     * message.
     */
    public final void showResults() {
        pointList.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    public void showResultFragment() {
        super.showFragment(createResultFragment());
    }

    /***
     * TextWatcher implementation
     */

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable text) {
        AppLog.debug(TAG, "afterTextChanged: " + text);

        // setPointText and setOrtText put the new text in the field's tag before setting it, so
        // text equal to either tag is treated as written by code.
        boolean isChanged = text != null &&
            !((text.toString().equals(ortInput.getTag()))
                || text.toString().equals(pointInput.getTag()));

        if (!isChanged) {
            // an input's text was set programmatically, do not start the autocomplete task
            pointInput.setTag(null);
            // Both tags are cleared so that the next edit, even with identical text, counts as
            // user input.
            ortInput.setTag(null);

            return;
        }

        // Cancelling first means only the last edit within the wait time leads to a search, which
        // gives the debounce.
        cancelPendingSearch();

        // Autocomplete needs at least three characters: "Ber" schedules a search, "Be" only hides
        // progress.
        if (StringUtils2.isEmpty(text.toString()) || text.toString().length() < 3) {
            hideProgress();
            return;
        }

        // Clears the previous start or ziel result before the new search is scheduled.
        startSearchSession();

        // With the default of 1000, the search starts one second after the last qualifying edit.
        handler.postDelayed(searchRunnable, autocompleteWaitTime);
    }

    @Override
    public void onProcessResult(final String result) {
        // A non-empty pending message means the reply carried an error, so an error dialog is
        // shown instead of results.
        String pendingMessage = AuskunftResponseHandler.takePendingMessage();
        if (pendingMessage.length() != 0) {
            AppLog.error(TAG, pendingMessage);
            PaymentRequest.Builder paymentRequest =
                new PaymentRequest.Builder().
                    setContext(getActivity()).
                    setDescription(result).
                    setToken(pendingMessage);

            // When a ziel is searched in special mode while the start point is not special, the
            // dialog asks for a start first; otherwise it reports no results.
            if (searchConfig.isIncludeSpecial() && !AuskunftResponseHandler.isStartPointSpecial() && searchConfig.getRequestType() == 2) {
                paymentRequest.setReference(getString(R.string.err_bitte_erst_start));
            } else {
                paymentRequest.setReference(getString(R.string.err_keine_Ergebnisse));
            }

            UrlOpener.ErrorDialogs.showErrorFromResult(paymentRequest.build());
        } else {
            int size;
            List<Point> results;

            // Request type 1 reads start points; any other type reads ziel points.
            if (searchConfig.getRequestType() == 1) {
                results = AuskunftResponseHandler.getStartPoints();
            } else {
                results = AuskunftResponseHandler.getZielPoints();
            }

            size = results.size();
            // The results are cached before the count decides what happens next.
            List<Point> listPoints = setPoints(results);

            switch (size) {
                case 0:
                    // empty
                    UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(getActivity()).
                        setDescription(result).
                        setToken(pendingMessage).
                        setReference(getString(R.string.err_keine_Ergebnisse)).
                        build());
                    break;
                // One result opens the result fragment only if its text has non-whitespace
                // characters; text such as "  " falls through to the default case and is listed.
                case 1:
                    Point p = results.get(0);
                    if (p.getPointText().replaceAll("\\s+", "").length() != 0) {
                        // open next fragment if point is not empty
                        showResultFragment();
                        break;
                    }
                    // if that start or end is empty we can't proceed and wait for input
                default:
                    updateAdapter(listPoints);
            }
        }

        // Tracking runs for both the error and the result branch, then trackedParams is reset so
        // the next request starts with fresh values.
        AnalyticsEvents.trackViewSearchResults(result, pendingMessage, trackedParams);
        trackedParams = new TrackedParams.TrackedParamsBuilder().build();
    }

    /**
     * this method returns the current verantwortlcher id
     *
     * @return the value from the application meta data or 0 as default value if no ver.-id was found
     */
    public final int getVerantwortlicherId() {
        // Reads the integer meta-data entry; any failure, such as a missing package or a null
        // metaData bundle, is logged and leaves the default 0.
        int result = 0;
        try {
            Context c = ExternalStartHelper.getAppContext();
            Bundle data = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (data.containsKey("AuskunftssystemVerantwortlicher")) {
                result = data.getInt("AuskunftssystemVerantwortlicher");
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(TAG, "getASV: ", e);
        }
        return result;
    }


    /**
     * Starts from the point stored for the current request type, or a new Point if none, and
     * overwrites its city and point text with the inputs.
     */
    public final Point buildPoint() {
        Point existing = getPointForType(searchConfig.getRequestType());
        Point p = existing == null ? new Point() : existing;

        p.setOrtText(ortInput == null ? "" : ortInput.getText().toString());
        p.setPoint(pointInput.getText().toString());

        // A reused point loses its external id, so the result carries only the typed text and not
        // an id from an earlier resolution.
        if (existing != null) {
            p.setExtId(null);
        }

        // Type 6 leaves the stored point's type unchanged; any other pointType is copied in.
        if (pointType != 6) {
            p.setTyp(pointType);
        }

        return p;
    }

    /**
     * Current search mode based on the search configuration
     *
     * @return ("ort" | "hsm" | "vba")
     */
    public final String getSearchMode() {
        // Personal-only takes precedence over ignoreTimetable; otherwise ignoreTimetable picks
        // "hsm" and its absence picks "vba".
        if (searchConfig.isPersonalOnly()) {
            return "ort";
        }

        return searchConfig.isIgnoreTimetable() ? "hsm" : "vba";
    }

    public final void startSearchSession() {
        // Only types 1 and 2 reset stored state; other request types reset nothing.
        switch (searchConfig.getRequestType()) {
            case 1:
                AuskunftResponseHandler.resetStart();
                break;
            case 2:
                AuskunftResponseHandler.resetZiel();
                break;
        }
    }

    @Override
    public void onPointsLoaded(Vector<Point> result) {
        // Caches the loaded points and shows them in a new adapter; the error view appears only
        // when the adapter has zero items.
        List<Point> points = setPoints(result);
        PointAdapter adapter = new PointAdapter(points, this);

        pointList.setAdapter(adapter);

        hideProgress();

        boolean hasItems = pointList.getAdapter().getItemCount() != 0;

        errorView.setVisibility(!hasItems ? View.VISIBLE : View.GONE);
    }

    public final void cancelPendingSearch() {
        // Drops a pending debounced search, if any; nothing happens when none is queued.
        handler.removeCallbacks(searchRunnable);
    }

    @Override
    public void hideProgress() {
        // Besides the base behaviour, the list is shown again and the progress view hidden.
        super.hideProgress();

        pointList.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onPointSelected(Point p) {
        // Writes the chosen point into the inputs and reveals the continue button so the user can
        // proceed.
        fillInputs(p);
        continueButton.setVisibility(View.VISIBLE);
    }


    /**
     * Outside a monitor search, quick search forces type 6 and preferLowFloor uses the current
     * pointType; otherwise the point's own type is kept. With smSearch true, the point's type
     * always stays as is.
     */
    public final int resolveTyp(Point p, boolean smSearch) {
        // point type
        int thisPointType = p.getTyp();

        // the point type is only changed outside of the monitor search
        if (!smSearch) {
            if (searchConfig.isUseQuickSearch()) {
                thisPointType = 6;
            } else if (searchConfig.isPreferLowFloor()) {
                thisPointType = pointType;
            }
        }

        return thisPointType;
    }

    @Override
    public void onPointChanged(Point point) {
        // The point is stored as start or ziel, then either opens results when the stored point is
        // special or sends a request.
        if (point != null) {
            point.setPV(AuskunftResponseHandler.getPvValue());
        }

        if (searchConfig.getRequestType() == 1) {
            AuskunftResponseHandler.setStartPoint(point, searchConfig);

            if (AuskunftResponseHandler.isStartPointSpecial()) {
                // For special points no request is made; only a point with non-blank text opens
                // the result fragment.
                searchIfNotEmpty(fillInputs(point));
            } else {
                startRequest(fillInputs(point));
            }
        } else {
            AuskunftResponseHandler.setZielPoint(point, searchConfig);

            if (AuskunftResponseHandler.isZielPointSpecial()) {
                searchIfNotEmpty(fillInputs(point));
            } else {
                startRequest(fillInputs(point));
            }
        }
    }


    public final List<Point> setPoints(List<Point> points) {
        // Clears the old cache and installs a new Vector holding the given elements; the returned
        // list is the one adapters then show.
        this.points.clear();

        Vector<Point> newPoints = new Vector<>(points);

        this.points = newPoints;

        return this.points;
    }

    public final void updateAdapter(List<Point> points) {
        // Without a bound list nothing can be shown, so the call is logged and ignored.
        if (pointList == null) {
            AppLog.error(TAG, "finalizeList - m_list is null ");
            return;
        }

        if (!points.isEmpty()) {
            errorView.setVisibility(View.GONE);
        }

        // A detached fragment has no context, so no adapter is created; the error view may already
        // have been hidden above.
        if (getContext() == null) {
            return;
        }

        PointAdapter adapter = new PointAdapter(points, this);
        pointList.setAdapter(adapter);

        // The continue button appears only for an empty list, for example zero matches, so the
        // typed text can still be submitted.
        continueButton.setVisibility(
            pointList.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE
        );
    }

    public final void saveCurrentPoint(Point p) {
        // Type 1 stores a start point; every other type stores a ziel point.
        if (searchConfig.getRequestType() == 1) {
            AuskunftResponseHandler.setStartPoint(p);
        } else {
            AuskunftResponseHandler.setZielPoint(p);
        }
    }

    public final void startRequest(Point point) {
        // While the point field is visible, an empty value stops the request before anything is
        // sent.
        if (pointInput.getVisibility() == View.VISIBLE) {
            if (StringUtils2.isEmpty(pointInput.getText().toString())) {
                // break as long as local component is visible and empty
                return;
            }
        }

        // point type
        boolean smSearch = point.getTyp() == 3 && searchConfig.isIncludeNight();

        // selected process for Monitor or normal Result
        String process = smSearch ? "generic.HaltestellenMonitorProzess" : "generic.AuskunftProzess";
        // A type-3 point with includeNight selects the monitor process; every other case selects
        // the normal information process.
        DownloadTask dl = new DownloadTask(this, process);

        // point type
        int thisPointType = resolveTyp(point, smSearch);

        // type 6 is requested as type 4
        if (thisPointType == 6) {
            // A resolved type 6 is sent as type 4, for example a quick-search point.
            thisPointType = 4;
        }

        // The resolved type is written back into the point before the request is built from it.
        point.setTyp(thisPointType);

        if (searchConfig.isIncludeNight()) {
            AuskunftResponseHandler.setDummyEnabled(false);
        }

        // Search mode, point, request type and flags all come from the current configuration.
        HsmRequestBuilder.Builder builder = new HsmRequestBuilder.Builder().
            setSearchMode(getSearchMode()).
            setPoint(point).
            setRequestType(searchConfig.getRequestType()).
            setIncludeSpecial(searchConfig.isIncludeSpecial()).
            setPersonalOnly(searchConfig.isPersonalOnly()).
            setSearchConfig(searchConfig);

        AusknftProzessRequest request = AuskunftResponseHandler.buildRequest(builder.build());
        // When the request carries no tracked parameters, an empty set is used so onProcessResult
        // can always pass one on.
        trackedParams = request.getTrackedParams() == null ? new TrackedParams.TrackedParamsBuilder().build() : request.getTrackedParams();
        // request data to XML
        String data = request.toString();
        // start request
        dl.execute(
            getArguments() != null && getArguments().getBoolean("SM_SEARCH", false) ? "<smSearch>true</smSearch>" + data : data,
            null,
            null);

        // Shows progress while the download runs; the reply arrives in onProcessResult.
        showResults();
    }

    public final String getHintForType(int type) {
        // Types 3, 5 and any other unlisted type keep the departure id as hint.
        String hint = searchConfig.getDepartureId();
        switch (type) {
            case 1:
                hint = searchConfig.getArrivalName();
                break;
            case 2:
                hint = searchConfig.getArrivalId();
                break;
            case 4:
                hint = searchConfig.getRouteFilter();
                break;
            case 6:
                hint = getString(R.string.adr_hst_poi);
                break;
            default:
                break;
        }

        return hint;
    }

    public final void searchIfNotEmpty(Point p) {
        // Whitespace is removed before measuring, so text like " \t" counts as empty and nothing
        // opens.
        boolean empty = p.getPointText().replaceAll("\\s+", "").length() == 0;

        if (!empty) {
            showResultFragment();
        }
    }

    /***
     * Activity implementation
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Favorite mode follows the special flag of the configuration.
        AuskunftResponseHandler.setFavoriteMode(searchConfig.isIncludeSpecial());
    }

    /***
     * Button.Listener Implementation
     */

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnTypSelection) {
            // Cycles the point type: 1 goes to 2, 2 to 6 with quick search or else 4, 4 to 1, 6 to
            // 4, and any other value to 4.
            int nextType = 2;
            int name;

            // set next type
            switch (pointType) {
                case 1:
                    name = R.string.lbl_poi;
                    break;
                case 2:
                    nextType = searchConfig.isUseQuickSearch() ? 6 : 4;

                    if (searchConfig.isUseQuickSearch()) {
                        name = R.string.adr_hst_poi;
                    } else {
                        name = R.string.lbl_haltestelle;
                    }
                    break;
                case 4:
                    nextType = 1;

                    name = R.string.lbl_adresse;
                    break;
                case 6:
                    nextType = 4;

                    name = R.string.lbl_haltestelle;
                    break;
                default:
                    nextType = 4;

                    name = 0;
                    break;
            }

            // The label is built from the next type's name, for example "address" after type 4.
            String newHint = getString(R.string.lbl_input) + " " + getString(name);

            // The hint toast appears only when the point field already holds text.
            if (pointInput.getText().toString().length() != 0) {
                Toast.makeText(getActivity(), newHint, Toast.LENGTH_SHORT).show();
            }

            // The current point gets the new type with empty point text and is stored, so
            // buildPoint and onResume pick it up.
            currentPoint.setTyp(nextType);
            currentPoint.setPoint("");

            pointType = nextType;

            pointInput.setHint(getHintForType(currentPoint.getTyp()));

            typeSelectionButton.setImageResource(currentPoint.getIcon());

            saveCurrentPoint(currentPoint);

            // Reloads stored points for the new type with empty text filters and shows them in a
            // fresh list.
            List<Point> points = TicketDatabase.
                getInstance(getActivity()).
                getPoints(AuskunftResponseHandler.getPvValue(),
                    "", "", pointType, AuskunftResponseHandler.getUsage());
            updateAdapter(setPoints(points));
        } else if (v.getId() == R.id.btnLocalize) {
            // The host activity must implement DateSelectionListener; the cast fails for any other
            // activity.
            if (getActivity() != null) {
                ((DateSelectionListener) getActivity()).requestLocation(new LocationSettingsHelper.OnLocationReceivedListener() {
                    @Override
                    public void onLocationReceived(Location location) {
                        // A null location means no position could be obtained, so a no-GPS dialog
                        // is shown and nothing is stored.
                        if (location == null) {
                            UrlOpener.ErrorDialogs.showNoGps(getActivity());
                            return;
                        }

                        Point p = new Point(location, AuskunftResponseHandler.getPvValue());

                        // With ignoreTimetable the location point is requested at once; otherwise
                        // it is stored as start or ziel and the result fragment opens.
                        if (searchConfig.isIgnoreTimetable()) {
                            startRequest(p);
                        } else {
                            if (searchConfig.getRequestType() == 1) {
                                AuskunftResponseHandler.setStartPoint(p);
                            } else {
                                AuskunftResponseHandler.setZielPoint(p);
                            }

                            showResultFragment();
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.btn_OA_Weiter) {
            onContinueClicked();
        }
    }

    /***
     * Fragment implementation
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the configuration first, since the type, the point cache and every later callback
        // depend on it.
        searchConfig = createSearchConfig();

        pointType = searchConfig.getTripLimit();
        points = searchConfig.getRoutePoints();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu_ortsaufl, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated without attaching to the container; the fragment manager attaches
        // the returned view.
        View result = inflater.inflate(R.layout.zweifeld_eingabe, container, false);

        return result;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a key-down of Enter or Search counts; the same flag is returned, so only those
        // events are consumed.
        boolean doReturn =
            ((((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) ||
                ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_SEARCH))));

        // Pressing Enter in the point field searches only when a city is entered.
        if ((doReturn) && (v.getId() == R.id.inputHst)) {
            Point p = buildPoint();

            if (StringUtils2.isNotEmpty(p.getOrtText())) {
                startSearch();
            } else {
                Toast.makeText(getActivity(), getString(R.string.err_bitte_erst_ort), Toast.LENGTH_SHORT).show();
            }
        }

        // In special mode the city field holds the point text, so Enter there searches when that
        // text is present.
        if ((searchConfig.isIncludeSpecial()) && (doReturn) && (v.getId() == R.id.inputOrt)) {
            Point p = buildPoint();

            if (StringUtils2.isNotEmpty(p.getPointText())) {
                startSearch();
            } else {
                Toast.makeText(getActivity(), getString(R.string.err_feld_leer), Toast.LENGTH_SHORT).show();
            }
        }

        return doReturn;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the item first; the continue entry is handled only when it declined.
        boolean result = super.onOptionsItemSelected(item);

        if (!result) {
            int id = item.getItemId();
            if (id == R.id.menu_item_Weiter) {
                onContinueClicked();
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        EditText.OnKeyListener listener = this;
        TextWatcher watcher = this;

        // Removing before re-adding keeps the watcher from being registered twice over repeated
        // resumes.
        ortInput.removeTextChangedListener(watcher);
        pointInput.removeTextChangedListener(watcher);

        Point p = getPointForType(searchConfig.getRequestType());

        currentPoint = p;

        // A missing or empty stored point is replaced by a new one below.
        boolean emptypoint = (currentPoint == null || currentPoint.isEmpty());

        /*
         * Initiales Setzen des Punktes, sofern noch keiner vorhanden ist.
         */
        if (searchConfig.isUseQuickSearch() && !searchConfig.isPreferLowFloor() && emptypoint) {
            // Quick search without preferLowFloor starts with type 6 and leaves pointType
            // unchanged; every other empty case starts with type 4 and sets pointType to 4.
            currentPoint = new Point();

            currentPoint.setTyp(6);
        } else if (emptypoint) {
            currentPoint = new Point();

            pointType = 4;

            currentPoint.setTyp(4);
        }

        // Special mode uses the city field alone for the point text and gives it a search action
        // on the keyboard.
        if (searchConfig.isIncludeSpecial()) {
            // nur ein Feld
            pointInput.setVisibility(View.GONE);

            // The text is set while the watcher is still detached, so no search is scheduled.
            setOrtText(currentPoint.getPointText());
            ortInput.setHint(searchConfig.getDepartureName());
            ortInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            ortInput.setOnKeyListener(listener);
            ortInput.addTextChangedListener(watcher);
        } else {
            // Normal-Fall
            setOrtText(currentPoint.getOrtText());
            ortInput.setHint(searchConfig.getDepartureName());
            ortInput.setOnKeyListener(listener);
            ortInput.addTextChangedListener(watcher);

            // Hint setzen
            pointInput.setHint(getHintForType(currentPoint.getTyp()));
            setPointText(currentPoint.getPoint());
            pointInput.setOnKeyListener(listener);
            pointInput.addTextChangedListener(watcher);
            pointInput.setVisibility(View.VISIBLE);
        }

        // Icon setzen
        typeSelectionButton.setImageResource(currentPoint.getIcon());

        FragmentActivity initialActivity = getActivity();

        if (initialActivity != null) {
            // Reuses the cached points when there are any; otherwise loads stored points for
            // pointType, or for type 6 when preferLowFloor is set.
            List<Point> points =
                this.points.size() == 0 ? setPoints(TicketDatabase.
                getInstance(initialActivity).
                getPoints(AuskunftResponseHandler.getPvValue(),
                    "", "", !searchConfig.isPreferLowFloor() ? pointType : 6,
                    AuskunftResponseHandler.getUsage())) : this.points;


            updateAdapter(points);

            // Installs a further adapter built from the configuration's route points, replacing
            // the one just set, and sets the error view from its item count.
            onPointsLoaded(searchConfig.getRoutePoints());

            registerForContextMenu(pointList);
        }
    }

    /**
     * Get the current point for a given request type.
     *
     * @param pointType the request type (1 = start, 2 = ziel)
     * @return Copy of the current start point; copy of the current end point;
     * a new {@code Point} otherwise.
     */
    public final Point getPointForType(int pointType) {
        switch (pointType) {
            case 1:
                return AuskunftResponseHandler.getStartPointCopy();
            case 2:
                return AuskunftResponseHandler.getZielPointCopy();
            default:
                // Any type other than 1 or 2 gets a fresh Point, so callers never receive null for
                // those types.
                return new Point();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences prefs = AppPrefs.getPrefs();

        // Falls back to 0 when no active KVP value is stored.
        int activeKvp = prefs.getInt("ACTIVE_KVP", 0);

        try {
            // getInt throws ClassCastException when the key holds another type, so the fallback
            // 1000 applies then.
            autocompleteWaitTime = prefs.getInt("AUTOCOMPLETE_WAIT_TIME", 1000);
        }catch(Exception e){
            autocompleteWaitTime = 1000;
        }

        // fill in the default city if city name is empty
        currentPoint = getPointForType(searchConfig.getRequestType());

        if (StringUtils2.isEmpty(currentPoint.getOrtText())) {
            // The default city key is the active KVP value padded by padLeft to width 5 followed
            // by "_DEFAULT_LOC"; an unknown key yields an empty city.
            currentPoint.setOrtText(prefs.getString(PhoneNumberUtils.padLeft(activeKvp, 5) + "_DEFAULT_LOC", ""));
        }

        // Storing the point lets buildPoint and onResume read the default city.
        saveCurrentPoint(currentPoint);
    }

    @Override
    public void onStop() {
        super.onStop();

        // A running search session, if any, is stopped when the fragment leaves the screen.
        SearchSession session = getSearchSession();
        if (session != null) {
            session.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ortInput = view.findViewById(R.id.inputOrt);
        pointInput = view.findViewById(R.id.inputHst);
        typeSelectionButton = view.findViewById(R.id.btnTypSelection);
        // The type button is shown only when preferLowFloor is set; the locate button only when
        // transfers are allowed.
        typeSelectionButton.setVisibility(searchConfig.isPreferLowFloor() ? View.VISIBLE : View.GONE);
        typeSelectionButton.setOnClickListener(this);

        View v = view.findViewById(R.id.btnLocalize);
        v.setVisibility(searchConfig.isAllowTransfers() ? View.VISIBLE : View.GONE);
        v.setOnClickListener(this);

        // The continue button belongs to the activity layout, so it is found through
        // findActivityView.
        continueButton = (Button) findActivityView(R.id.btn_OA_Weiter);
        continueButton.setOnClickListener(this);

        pointList = view.findViewById(R.id.point_listview);
        // Lists the points vertically from top to bottom.
        pointList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        progressView = findActivityView(R.id.point_list_progress);
        errorView = findActivityView(R.id.point_list_error_message);
    }

    /***
     * uttil functions
     */

    /**
     * check current start/end page and set city/point text
     */
    public final Point fillInputs(Point p) {
        // set city & place names
        if (searchConfig.isIncludeSpecial()) {
            // In special mode the single visible field receives the point text.
            setOrtText(p.getPointText());
        } else {
            if (ortInput != null) {
                // The watcher is detached while the city is set, so no autocomplete starts.
                ortInput.removeTextChangedListener(this);

                setOrtText(p.getOrtText());
                ortInput.addTextChangedListener(this);
            }

            // A point without point text keeps the field as typed; its value is copied into the
            // point instead.
            if (!StringUtils2.isEmpty(p.getPoint())) {
                pointInput.removeTextChangedListener(this);

                setPointText(p.getPoint());
                pointInput.addTextChangedListener(this);
            } else {
                // The returned point thus carries the typed text for startRequest or
                // searchIfNotEmpty.
                p.setPoint(pointInput.getText().toString());
            }
        }

        return p;
    }

    public final void setPointText(String text) {
        // The tag is set before the text so afterTextChanged sees the match and skips scheduling a
        // search.
        pointInput.setTag(text);
        pointInput.setText(text);
    }

    public final void setOrtText(String text) {
        // Same tagging as setPointText, for the city field.
        ortInput.setTag(text);
        ortInput.setText(text);
    }
}

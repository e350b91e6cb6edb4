/*
 * Handles an inter-app URI by its host: "trainsearch", "query", "import", "map" and "stboard" each
 * lead to a handler, and any other host or any exception yields false. The "import" host splits
 * further by its "mode" parameter into a connection reconstruction or a location info.
 * Reconstruction is the one asynchronous path: it shows a cancellable loading dialog, runs
 * ConnectionRequestTask on a new thread, and that task or RequestCallback later closes the dialog
 * through dismissLoadingDialog on the UI thread. The dialog field is the state shared by the show
 * and dismiss runnables, and cancelling the dialog cancels the network session that the task
 * checks before showing a result.
 */
package de.talnolor.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.app.screennavigation.ScreenStateProvider;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.ConnectionReconstruction;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.InternetException;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.journey.TalnolorJourneyRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.location.request.StationTableRequestActions;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.trainsearch.screen.TrainSearchScreen;
import de.talnolor.app.menu.navigationactions.TrainSearch;
import de.talnolor.data.request.journey.JourneyRequest;
import de.talnolor.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class InterAppParser extends UriParserProvider {

    /**
     * The loading dialog while shown, else null. ShowDialogRunnable sets it and
     * DismissDialogRunnable clears it, and both run on the UI thread.
     */
    AlertDialog dialog = null;
    
    /**
     * Only stores its arguments in the inherited fields; nothing is parsed until parse is called.
     */
    public InterAppParser(Activity activity, TalnolorContext hc, PermissionRequestHandler permissionRequestHandler, Uri uri) {
        this.activity = activity;
        this.hc = hc;
        this.permissionRequestHandler = permissionRequestHandler;
        this.uri = uri;
    }

    @Override
    public boolean parse(){
        String type = uri.getHost();
        HashMap<String, String> params = getUriParams(uri);
    
        try{
            // A URI without a host gives a null type, and switching on it throws a
            // NullPointerException. The catch below turns that into false, as it does for any
            // exception a handler throws.
            switch (type) {
                case "trainsearch":
                    return parseTrainSearch(hc, params);
                case "query":
                    // The three nulls mean no pre-resolved start, destination or via locations are
                    // passed.
                    return getConnectionRequest(hc, hc.getContext(), params, null, null, null);
                case "import":
                    return parseMode(hc, params);
                case "map":
                    return getMap(activity, hc, permissionRequestHandler, params);
                case "stboard":
                    return getStationBoardRequest(hc, params);
                default:
                    return false;
            }
        } catch (Exception e){
            Log.e("InterAppParser", "Error while parsing Uri", e);
            return false;
        }
    }

    /**
     * Returns false when there is no mode or the mode is unknown. "conrec" and "arrival" both take
     * the reconstruction path, and "loc" takes the location info path.
     */
    private boolean parseMode(TalnolorContext hc, HashMap<String, String> params) {
        if(!(params.containsKey("mode"))) {
            return false;
        }
        
        switch (params.get("mode")) {
            case "conrec":
            case "arrival":
                return parseReconstruction(hc, params);
            case "loc":
                return showLocation(hc, params);
            default:
                return false;
        }
    }

    /**
     * Returns true as soon as the request thread is started, before the connection is known. The
     * outcome is shown or reported later from ConnectionRequestTask.
     */
    private boolean parseReconstruction(TalnolorContext hc, HashMap<String, String> params) {
        if(! params.containsKey("vh")) {
            return false;
        }
        
        try {
            // The "vh" value is URL-decoded as UTF-8 before it is turned into connection request
            // parameters.
            String vh = URLDecoder.decode(params.get("vh"), "UTF-8");

            TalnolorConnectionRequestParams rparams = TalnolorConnectionRequestParams.getRequestParamsFromReconstruction(vh);

            NetworkSession session = NetworkSessionFactory.createNetworkSession(hc.getContext());
            // The dialog is shown before the thread starts, so a failure reported from the thread
            // has a dialog to close. Cancelling the dialog cancels this session.
            showLoadingDialog(hc.getContext(), session);

            new Thread(new ConnectionRequestTask(this, hc, rparams, session)).start();

            return true;
        } catch (UnsupportedEncodingException e) {
            //This can't happen because UTF-8 is specified in the java/android tech specifications
        }
        // Reached only if the UTF-8 decode throws; the link then counts as not handled.
        return false;
    }

    /**
     * Both "name" and "lid" are required. The location takes its name and its remote id from them,
     * the station table parameters use the current time from a new MyCalendar, and the result is
     * whatever showLocationInfo returns.
     */
    private boolean showLocation(TalnolorContext hc, HashMap<String, String> params) {
        if (params.containsKey("name") && params.containsKey("lid")) {
            Location location = new Location.Builder(params.get("name")).withRemoteId(params.get("lid")).build();
            
            TalnolorStationTableRequestParams clparams = new TalnolorStationTableRequestParams(location, new MyCalendar(), true);
            return StationTableRequestActions.showLocationInfo(hc.getContext(), hc.getTalnolorViewNavigation(), clparams);
        } else {
            return false;
        }
    }
    
    /**
     * Waits for the UI thread to show the dialog, so the dialog field is set when this returns.
     */
    private void showLoadingDialog(Context context, NetworkSession session) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.haf_push_load_connection).setOnCancelListener(new SessionCancelListener(this, session));
        AppUtils.runOnUiThreadAndWait(new ShowDialogRunnable(this, builder));
    }
    
    /**
     * Queues the dismiss on the UI thread and returns without waiting for it.
     */
    private void dismissLoadingDialog(Context context) {
        AppUtils.runOnUiThread(new DismissDialogRunnable(this, context));
    }
    /**
     * Receives reconstruction failures. Only errors and internet exceptions close the loading
     * dialog; the other callbacks do nothing.
     */
    class RequestCallback implements TalnolorRequestCallback{
        private final TalnolorContext context;

        public RequestCallback(TalnolorContext hc){
            context = hc;
        }
        
        @Override
        public void onRequestComplete()
        {
        }

        @Override
        public void onCancel()
        {
        }

        @Override
        public void onError(RequestError error)
        {
            dismissLoadingDialog(context.getContext());
        }

        @Override
        public void onRawData(byte[] data)
        {
        }

        @Override
        public void onInternetException(InternetException e)
        {
            dismissLoadingDialog(context.getContext());
        }
    }

    /**
     * Builds a train search from the link and always returns true. A missing "input" leaves the
     * train name empty, and a missing "station" leaves the start location null. The date comes
     * from getTime(params), but the ignore flags mark date and time as unset when "date" or "time"
     * is absent, so a link with only "date" keeps the date and ignores the time.
     */
    private boolean parseTrainSearch(TalnolorContext hc, HashMap<String, String> params) {
        String trainNumber = "";
        Location station = null;
        if (params.containsKey("input")) {
            trainNumber = params.get("input");
        }
        if (params.containsKey("station")) {
            String stationName = params.get("station");
            station = new Location.Builder(stationName, 1).withToRefine(true).build();
        }
        
        JourneyRequest journeyRequest = new JourneyRequest();
        journeyRequest.setTrainName(trainNumber);
        journeyRequest.setStartLocation(station);
        journeyRequest.setDate(new DateTimeValue(getTime(params).getTimeInMillis()));
        journeyRequest.setIgnoreDate(!params.containsKey("date"));
        journeyRequest.setIgnoreTime(!params.containsKey("time"));
        
        // Only the exact value "1" applies the configured UIC filter; an absent or other value
        // leaves the search unfiltered.
        if ("1".equals(params.get("countryFilter"))) {
            journeyRequest.setUicFilter(TalnolorConfig.getInstance().getString("TRAINSEARCH_UIC_FILTER"));
        }
        
        // The train search form on the trainsearch stack, which becomes the main stack.
        TrainSearchScreen screen = TrainSearchScreen.newInstance(journeyRequest);
        // The activity must implement ScreenStateProvider, or this cast throws. parse catches that
        // and returns false.
        ViewNavigation navigation = ((ScreenStateProvider) hc.getAppCompatActivity()).getScreenState();
        // Navigation changes run on the UI thread. setupNavigation comes first, so the screen is
        // shown on the train search stack.
        AppUtils.runOnUiThread(() -> {
            navigation.setupNavigation(TrainSearch.INSTANCE);
            navigation.showScreen(screen, TrainSearch.INSTANCE, 12);
        });

        return true;
    }

    @Override
    protected Location getStartLocation(Context c, HashMap<String, String> params) {
        // The superclass result wins. Only when it gives no start and the configuration is not the
        // MT version does the start become a location labelled with the current-position string
        // and type code 98.
        Location _from = super.getStartLocation(c, params);
        
        if (_from == null && !TalnolorConfig.getInstance().isMtVersion()) {
            _from = new Location.Builder(c.getString(R.string.haf_current_position), 98).build();
        }
        return _from;
    }

    @Override
    protected String getKeyProducts() {
        return "journeyProducts";
    }

    /** Shows the loading dialog on the UI thread and keeps it for dismissLoadingDialog. */
    static final class ShowDialogRunnable implements Runnable {
        private final InterAppParser parser;
        private final AlertDialog.Builder builder;

        ShowDialogRunnable(InterAppParser parser, AlertDialog.Builder builder) {
            this.parser = parser;
            this.builder = builder;
        }

        @Override
        public void run() {
            // The shown dialog is kept so that DismissDialogRunnable can close it later.
            parser.dialog = builder.show();
        }
    }

    /** Cancelling the loading dialog cancels the request's network session. */
    static final class SessionCancelListener implements DialogInterface.OnCancelListener {
        private final InterAppParser parser;
        private final NetworkSession session;

        SessionCancelListener(InterAppParser parser, NetworkSession session) {
            this.parser = parser;
            this.session = session;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Only the session is cancelled here. ConnectionRequestTask sees that after
            // reconstruct returns and then shows nothing.
            session.cancel();
        }
    }

    /**
     * Closes the loading dialog on the UI thread, unless its activity is finishing already (its
     * window is gone then).
     */
    static final class DismissDialogRunnable implements Runnable {
        private final InterAppParser parser;
        private final Context context;

        DismissDialogRunnable(InterAppParser parser, Context context) {
            this.parser = parser;
            this.context = context;
        }

        @Override
        public void run() {
            // With no dialog there is nothing to close; for a finishing activity, the field is
            // left as it is.
            if (parser.dialog == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }
            parser.dialog.dismiss();
            // Clearing the field makes a later second dismiss a no-op.
            parser.dialog = null;
        }
    }

    /**
     * Rebuilds the connection of the reconstruction link on a worker thread and shows its details
     * on the planner's stack. Failures go to the parser's RequestCallback, which closes the
     * loading dialog; nothing is shown once the user has cancelled the session.
     */
    static final class ConnectionRequestTask implements Runnable {
        private final InterAppParser parser;
        private final TalnolorContext hc;
        private final TalnolorConnectionRequestParams params;
        private final NetworkSession session;

        ConnectionRequestTask(InterAppParser parser, TalnolorContext hc, TalnolorConnectionRequestParams params, NetworkSession session) {
            this.parser = parser;
            this.hc = hc;
            this.params = params;
            this.session = session;
        }

        @Override
        public void run() {
            // The inner callback is bound to this parser, so its dismisses reach this parser's
            // dialog.
            RequestCallback callback = parser.new RequestCallback(hc);
            // No start or destination is given. The request carries only the date from the
            // reconstruction parameters and the vh connection parameter set next.
            ConnectionRequest request = new ConnectionRequest(null, null, new DateTimeValue(params.getDate().getTimeInMillis()));
            request.setVnParameter(params.getVHConnectionParameter());
            final Connection connection;
            try {
                // Runs on this worker thread. An InternetException or a RuntimeException each end
                // in a callback on the UI thread that closes the dialog, and the task then stops.
                connection = ConnectionReconstruction.reconstruct(hc.getContext(), request);
            } catch (InternetException e) {
                AppUtils.runOnUiThread(() -> callback.onInternetException(e));
                return;
            } catch (RuntimeException e) {
                Log.e("InterAppParser", "reconstruction failed", e);
                // The exception's message becomes the RequestError text.
                AppUtils.runOnUiThread(() -> callback.onError(new RequestError(e.getMessage())));
                return;
            }
            // Checked only after reconstruct returns. If the user cancelled the dialog meanwhile,
            // the connection is dropped and no screen is shown.
            if (session.isCanceled()) {
                return;
            }
            AppUtils.runOnUiThread(() -> {
                // The dialog is closed in the same UI runnable that builds the details screen and
                // shows it on the connection search stack.
                parser.dismissLoadingDialog(hc.getContext());
                ConnectionDetailsScreen screen = new ConnectionDetailsScreen.ConnectionDetailsBuilder(hc.getAppCompatActivity(), connection)
                        .withRequestParams(request)
                        .build();
                ViewNavigation navigation = ((ScreenStateProvider) hc.getAppCompatActivity()).getScreenState();
                navigation.showScreen(screen, ConnectionSearch.INSTANCE, 7);
            });
        }
    }
}

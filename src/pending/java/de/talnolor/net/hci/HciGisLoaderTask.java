/*
 * Loads the GIS route for one section of an HCI connection and stores it in the given holder, in
 * three AsyncTask steps. onPreExecute checks the preconditions on the UI thread and sets errorCode
 * and gisContext. doInBackground skips the network when errorCode is set; otherwise it sends a GIS
 * request built from gisContext through HciCommunicator and fills the holder from the parsed
 * result. onPostExecute turns the outcome into a single callback call. errorCode is the state
 * passed between all three steps, and AsyncTask runs them in that order.
 */
package de.talnolor.net.hci;

import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.GisRouteHolder;
import de.talnolor.data.IVConSection;
import de.talnolor.data.NavigationHolder;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.hci.HciConSection;
import de.talnolor.data.hci.HciConnection;
import de.talnolor.data.hci.HciIVConSection;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.handler.HciGisHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.utils.AppUtils;

public class HciGisLoaderTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private HciConnection connection;
    /**
     * Position in connection's section list; it is only read in onPreExecute, to find the section
     * whose GIS context is requested.
     */
    private int sectionIndex;
    private LoadDataCallback callback;
    private GisRouteHolder gisRouteHolder;
    /**
     * Null means no failure so far. Written in onPreExecute and doInBackground, and read by
     * onPostExecute to choose the error passed to the callback.
     */
    private RequestError.ErrorCode errorCode = null;
    /**
     * Stays null unless the section is an HciConSection; doInBackground only runs the request when
     * it is non-empty.
     */
    private String gisContext = null;

    public HciGisLoaderTask(Context context, Connection connection, int sectionIndex, GisRouteHolder gisRouteHolder, LoadDataCallback callback) {
        this.context = context;
        // Throws ClassCastException unless the connection is an HciConnection.
        this.connection = (HciConnection) connection;
        this.sectionIndex = sectionIndex;
        this.callback = callback;
        this.gisRouteHolder = gisRouteHolder;
    }

    /**
     * The checks run in order and each overwrites errorCode, so the last failing one is reported.
     * For example, an offline device whose section has no GIS context reports REQUEST_INCOMPLETE.
     */
    @Override
    protected void onPreExecute() {
        // IV sections are exempt from the realgraph requirement.
        if (!TalnolorConfig.getInstance().isRealgraphAvailable() && !(gisRouteHolder instanceof IVConSection)) {
            errorCode = RequestError.ErrorCode.REQUEST_UNSUPPORTED;
        }

        ConSection directCon = connection.getSection(sectionIndex);
        final boolean validConSection = directCon instanceof HciConSection;
        if (!validConSection) {
            errorCode = RequestError.ErrorCode.REQUEST_INVALID;
        }
        // This check comes after the section checks, so an offline device replaces
        // REQUEST_UNSUPPORTED or REQUEST_INVALID, and only an empty GIS context can replace it.
        if (!AppUtils.isDeviceOnline(context)) {
            errorCode = RequestError.ErrorCode.DEVICE_OFFLINE;
        }
        // For an invalid section gisContext stays null, so REQUEST_INCOMPLETE replaces
        // REQUEST_INVALID.
        if (validConSection) {
            gisContext = ((HciConSection) directCon).getGisContext();
        }
        if (gisContext == null || gisContext.length() == 0) {
            errorCode = RequestError.ErrorCode.REQUEST_INCOMPLETE;
        }

        super.onPreExecute();
    };

    @Override
    protected Boolean doInBackground(Void... params) {
        // Network work runs only when every precondition passed.
        if (errorCode != null) {
            return false;
        }

        try {
            HciGisHandler gisHandler = HciHandlerFactory.createGisHandler(context);
            HCIRequest gisRequest = gisHandler.createGisRequest(gisContext);
            // A new session and a new communicator are created for each run, and the communicator
            // uses the default server URL. No raw data callback is passed, so the raw response is
            // not reported.
            NetworkSession session = NetworkSessionFactory.createNetworkSession(context);
            HCIResult gisResult = new HciCommunicator(context).executeRequest(session, gisRequest, null);

            // The holder is filled in place step by step, so if a later parse throws, the route
            // set here stays stored while the task still reports CGI_FAIL.
            gisRouteHolder.setGisRoute(gisHandler.getParser().parseGisRoute(gisResult));
            // Navigation and IV data are filled only for holders that support them.
            if (gisRouteHolder instanceof NavigationHolder) {
                ((NavigationHolder) gisRouteHolder).setNavigation(gisHandler.getParser().parseNavigation(gisResult));
            }
            if (gisRouteHolder instanceof HciIVConSection) {
                ((HciIVConSection) gisRouteHolder).addGisAttributes(gisHandler.getParser().parseAttributes(gisResult));
                ((HciIVConSection) gisRouteHolder).addTrafficMessages(gisHandler.getParser().parseTrafficMessages(gisResult));
                ((HciIVConSection) gisRouteHolder).setGisAltitudes(gisHandler.getParser().parseMinAltitude(gisResult), gisHandler.getParser()
                        .parseMaxAltitude(gisResult), gisHandler.getParser().parsePositiveAltitude(gisResult), gisHandler.getParser().parseNegativeAltitude(gisResult));
            }
        } catch (InternetException e) {
            // InternetException is reported as CANCELLED, and anything else, including parse
            // errors, as CGI_FAIL.
            errorCode = RequestError.ErrorCode.CANCELLED;
            return false;
        } catch (Throwable e) {
            errorCode = RequestError.ErrorCode.CGI_FAIL;
            return false;
        }

        return true;
    };

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Without a callback the outcome is not reported, though a successful run has still filled
        // the holder.
        if (callback != null) {
            // success is true only when doInBackground reached its final return, after every parse
            // step finished.
            if (success) {
                callback.onLoadingComplete();
            } else if (errorCode != null) {
                callback.onLoadingError(new RequestError(errorCode, null));
            } else {
                // Fallback for a failure that carries no error code.
                callback.onLoadingError(new RequestError(RequestError.ErrorCode.CGI_FAIL, null));
            }
        }
    };
}

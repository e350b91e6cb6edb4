package unnamed;

import java.util.HashMap;
import java.util.List;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.HTDHiddenActivity;
import de.norlalin.htd.android.lib.config.ExternalConnector;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

/**
 * Start function 70 of the hidden activity: finds the top sellers of the active organisation that
 * are valid where the connector's position lies, and hands them back in the connector (index + 1
 * to name). The area and quality of the position come from the GIS service; a top seller counts
 * when its area and quality filters are those bits. Without a position every top seller is handed
 * back. Result 1 means done, 2 that the GIS request failed.
 */
public class ConnectorTask implements ProcessResultListener {

    public static final String TAG = "ConnectorTask";

    public final HTDHiddenActivity activity;
    public final ExternalConnector connector;

    public ConnectorTask(HTDHiddenActivity activity, ExternalConnector connector) {
        this.activity = activity;
        this.connector = connector;
    }

    public void start() {
        double[] position = connector.getGeoCoordinate();
        if (position == null) {
            connector.setTopsellers(collectTopSellers(null));
            connector.setResult(1);
            activity.finishWithResult(connector);
            return;
        }
        int kvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
        String query = "<gisQueryTopSeller kvpId=\"" + kvp + "\" pv=\"" + AuskunftResponseHandler.getPvValue()
                + "\" ver=\"3.0.1\" lat=\"" + position[0] + "\" lon=\"" + position[1] + "\"></gisQueryTopSeller>";
        TaskLauncher.launch(new RequestConfig.Builder()
                .setListener(this)
                .setTitle("generic.GisServiceProcess")
                .setMessage(query)
                .disableCancel()
                .build());
    }

    /** The configured top sellers matching one of the given area/quality pairs (all when null). */
    public final HashMap<Integer, String> collectTopSellers(List<GisObject> areaQualifiers) {
        HashMap<Integer, String> topSellers = new HashMap<Integer, String>();
        for (TopSeller topSeller : ExternalStartHelper.getManager(activity).getTopSellers()) {
            if (areaQualifiers == null) {
                topSellers.put(topSeller.getIndex() + 1, topSeller.getName());
                continue;
            }
            for (GisObject gis : areaQualifiers) {
                if (topSeller.getFilters()[1] == (1L << (gis.getArea() - 1))
                        && topSeller.getFilters()[5] == (1L << (gis.getQual() - 1))) {
                    topSellers.put(topSeller.getIndex() + 1, topSeller.getName());
                }
            }
        }
        return topSellers;
    }

    @Override
    public void onProcessResult(String processName) {
        String error = ProcessDataHandler.consumePendingMessageText();
        if (StringUtils2.isNotEmpty(error)) {
            AppLog.error(TAG, "GIS query failed: " + error);
            connector.setResult(2);
        } else {
            connector.setTopsellers(collectTopSellers(ProcessDataHandler.getAreaQualifiers()));
            connector.setResult(1);
        }
        activity.finishWithResult(connector);
    }

    @Override
    public void onProgress(String text) {
    }

    @Override
    public void hideProgress() {
    }
}

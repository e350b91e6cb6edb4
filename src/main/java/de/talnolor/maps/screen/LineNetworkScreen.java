/*
 * Shows one network map as a screen in a MapView that is built on the first onCreateView and
 * reused after that. Whether the map is offline decides the tile source and the tile provider
 * modules. Offline maps read through the zip-file module. Online maps use the filesystem and
 * download modules, with a host taken from the map. The starting zoom comes from the longer side
 * of the screen. A legend menu action stays hidden until setLegendUrl gets a non-null URL, and
 * tapping it pushes a web view screen for that URL.
 */
package de.talnolor.maps.screen;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorBaseApp;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.MenuAction;
import de.talnolor.framework.WebViewScreen;
import de.talnolor.maps.api.provider.MultiModuleTileProvider;
import de.talnolor.maps.api.provider.TileProvider;
import de.talnolor.maps.api.provider.sources.HaitiTileSource;
import de.talnolor.maps.api.provider.sources.LocalHaitiTileSource;
import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.maps.data.NetworkMap;
import de.talnolor.maps.view.MapView;
import de.talnolor.tracking.Webbug;

public class LineNetworkScreen extends TalnolorView {

    private MapView mapView;
    private String legendUrl;
    private NetworkMap networkMap;
    private MenuAction legendAction;
    private final TalnolorView backView;

    public LineNetworkScreen(TalnolorContext con, TalnolorView backScreen, NetworkMap map) {
        super(con);

        backView = backScreen;

        networkMap = map;

        setBackScreen(backScreen);

        addDefaultMenuActions();

        // The legend action starts hidden, and setLegendUrl is the only code here that changes its
        // visibility.
        legendAction = addSimpleMenuAction(R.string.haf_title_legend_page, de.talnolor.android.R.drawable.haf_action_info, 0, () -> showLegend()).setVisible(false);
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its tile setup are built only once, so provider, source and zoom are not
        // applied again when the screen comes back; the tracking call below still runs on every
        // onCreateView.
        if (mapView == null) {
            mapView = new MapView(getContext());

            TileProvider tileProvider = new MultiModuleTileProvider(getContext(), mapView);

            TileSource tileSource;
            // Offline maps turn on only the zip-file module, while online maps turn on filesystem
            // and download together; both branches use the same 256 tile size and the map's cache.
            if (networkMap.isOffline()) {
                tileSource = new LocalHaitiTileSource(getContext(), 256, networkMap.getCache());
                tileProvider.activateModule(TileProvider.ModuleType.ZIPFILE);
            } else {
                tileSource = new HaitiTileSource(getContext(), 0, 4, 256, networkMap.getCache(), networkMap.getOnlineHost());
                tileProvider.activateModule(TileProvider.ModuleType.FILESYSTEM);
                tileProvider.activateModule(TileProvider.ModuleType.DOWNLOAD);
            }

            mapView.setTileProvider(tileProvider);
            mapView.setTileSource(tileSource);

            mapView.setRotationEnabled(false);

            // Runs after provider and source are set on the new view, and only then, so a later
            // change of screen size does not change the zoom.
            applyZoomToScreen();

            mapView.setBackgroundColor(ContextCompat.getColor(getContext(), de.talnolor.style.R.color.haf_background));
        }
        Webbug.trackScreen(getActivity(), "networkmap");
        return mapView;
    }

    @Override
    public View getMyView() {
        return mapView;
    }

    public void setLegendUrl(String legendUrl) {
        this.legendUrl = legendUrl;
        // Passing null hides the action again, and showLegend ignores a null URL as well.
        legendAction.setVisible(legendUrl != null);
    }

    private void applyZoomToScreen() {
        // set zoom level to the smallest one at which the map covers the longer screen side
        DisplayMetrics dm = new DisplayMetrics();
        talnolorContext.getAppCompatActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Takes the longer of height and width, so the result is the same in portrait and
        // landscape.
        int maxScreenWidth = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
        int zoomLevel = 0;
        int tileSize = mapView.getProjection().getTileSize();
        // Doubles the tile size until it reaches the longer side, counting the steps: with 256 and
        // a 1920 side it goes 512, 1024, 2048, which gives zoom 3. If the tile size already covers
        // the side, zoom stays 0.
        while (tileSize < maxScreenWidth) {
            tileSize *= 2;
            zoomLevel++;
        }
        mapView.setZoomLevel(zoomLevel);
    }

    private void showLegend() {
        // The action is hidden while the URL is null, but the guard also covers a direct call.
        if (legendUrl == null) {
            return;
        }

        String title = getContext().getString(R.string.haf_title_legend_page);
        // The web view is a screen of the activity's screen navigation, which goes back to the
        // screen below it.
        WebViewScreen webViewScreen = new WebViewScreen.Builder(legendUrl).title(title).build();
        ((TalnolorBaseApp) talnolorContext.getAppCompatActivity()).screenNavigation.pushScreen(webViewScreen, 7);
    }
}

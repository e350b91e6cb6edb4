/*
 * Supplies the flyout for the map's list view. The expanded content is a list fragment rather than
 * a view, and the header carries close, expand and collapse icons. The provider removes itself by
 * setting the screen's flyout provider to null in three cases: the map camera moves, the close
 * icon is clicked, or a mobility map setting changes. Closing the flyout detaches the map listener
 * and the settings listener so a closed provider stops reacting.
 */
package de.talnolor.maps.flyout;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.data.MobilityMapSettings;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.listener.SimpleMapEventListener;
import de.talnolor.maps.manager.MapManager;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.screen.MapListViewFragment;
import de.talnolor.tracking.Webbug;

/**
 * Provides a {@link MapListViewFragment} for the use in a flyout.
 */
public class ListFlyoutViewProvider extends FlyoutViewProvider {

    /**
     * Created once in the constructor and reused for the provider's whole life; the header and
     * listener are never replaced.
     */
    private MapListViewFragment listFragment;
    private ImageView expandImage;
    private ImageView collapseImage;
    private View header;
    private BasicMapScreen mapScreen;
    private MapEventListener mapEventListener;

    /**
     * The map listener is registered before anything else is built, so any camera change from this
     * point on dismisses the flyout.
     */
    public ListFlyoutViewProvider(Context context, @NonNull BasicMapScreen mapScreen, @NonNull MapManager mapManager) {
        super(context);
        this.mapScreen = mapScreen;
        mapEventListener = new MapEventListener();
        this.mapScreen.addMapEventListener(mapEventListener);

        listFragment = new MapListViewFragment(context, mapScreen, mapManager);
        listFragment.setSettingsChangedListener(new SettingsChangedListener());

        // The header is inflated without a parent; the flyout host attaches it through
        // getStaticHeader.
        header = View.inflate(context, R.layout.haf_flyout_listview_header, null);
        setupHeader();
    }

    /**
     * Each lookup is null-checked, so a header layout that lacks an icon still works. The initial
     * state is collapsed: the expand icon is visible and the collapse icon is gone.
     */
    private void setupHeader() {
        //send the close flyout action to this view provider
        View closeBtn = header.findViewById(de.talnolor.common.R.id.image_map_flyout_train_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CloseClickListener());
        }

        expandImage = (ImageView) header.findViewById(de.talnolor.common.R.id.image_map_flyout_train_expand);
        if (expandImage != null) {
            expandImage.setVisibility(View.VISIBLE);
        }

        collapseImage = (ImageView) header.findViewById(de.talnolor.common.R.id.image_map_flyout_train_collapse);
        if (collapseImage != null) {
            collapseImage.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View getExpandedContent() {
        // There is no expanded view because the content comes from the fragment. As a result, the
        // inherited isExpandedContentSelfScrolling returns false.
        return null;
    }

    @Nullable
    @Override
    public View getStaticFooter() {
        return null;
    }

    @NonNull
    @Override
    public TalnolorDataTypes.FlyoutType getFlyoutType() {
        return TalnolorDataTypes.FlyoutType.LIST;
    }

    @NonNull
    @Override
    public View getStaticHeader() {
        return header;
    }

    @Override
    public Fragment getExpandedContentFragment() {
        return listFragment;
    }

    @Override
    public void onContentExpanded() {
        // The super call is made first so the expand tracking event is still sent before the icons
        // are swapped.
        super.onContentExpanded();
        if (expandImage != null) {
            expandImage.setVisibility(View.GONE);
        }
        if (collapseImage != null) {
            collapseImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContentCollapsed() {
        // This mirrors onContentExpanded and restores the collapsed icon state set up in
        // setupHeader.
        super.onContentCollapsed();
        if (expandImage != null) {
            expandImage.setVisibility(View.VISIBLE);
        }
        if (collapseImage != null) {
            collapseImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFlyoutClosed(boolean wasVisible) {
        super.onFlyoutClosed(wasVisible);
        // Clearing the settings listener keeps later setting changes from clearing whatever flyout
        // the screen shows next.
        mapScreen.removeMapEventListener(mapEventListener);
        listFragment.setSettingsChangedListener(null);
    }

    /**
     * Listens to camera changes of the map.
     * When the camera changes, this {@link FlyoutViewProvider} will deactivate itself.
     */
    class MapEventListener extends SimpleMapEventListener {
        private MapEventListener() {
        }

        @Override
        public void onCameraChange(@NonNull CameraEvent event) {
            super.onCameraChange(event);
            // The listener unregisters itself before clearing the provider, so the dismissal runs
            // once per provider, not on every later camera event.
            mapScreen.removeMapEventListener(mapEventListener);
            mapScreen.setFlyoutViewProvider(null);
        }
    }

    /**
     * When it is triggered, this {@link FlyoutViewProvider} will deactivate itself.
     */
    class CloseClickListener implements View.OnClickListener {
        private CloseClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The tracking event is sent only for a click on the close icon, not for the other
            // ways the flyout is dismissed.
            mapScreen.setFlyoutViewProvider(null);
            Webbug.trackEvent("mapflyout-closed");
        }
    }

    /**
     * This class is a {@link MobilityMapSettings.OnMobilityMapSettingsChangedListener} that allows this {@link FlyoutViewProvider} to listen to settings Changes.
     * When a setting is changed, this {@link FlyoutViewProvider} will deactivate itself.
     */
    class SettingsChangedListener implements MobilityMapSettings.OnMobilityMapSettingsChangedListener {
        private SettingsChangedListener() {
        }

        @Override
        public void onSettingsChanged(String name) {
            // Every setting change dismisses the flyout, whatever the setting's name.
            mapScreen.setFlyoutViewProvider(null);
        }
    }

}

/*
 * Builds a map flyout for one location, made of a header and a footer and no expanded content. The
 * header is a location view bound to a view model that hides both product lists. The footer's
 * buttons are chosen from a bit mask and from app configuration. The constructor creates the
 * shared click listener first, then the header, then the footer. The last known position arrives
 * later through a callback and is pushed into the view model.
 */
package de.talnolor.maps.flyout;

import android.content.Context;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.LocationFlyoutViewModel;
import de.talnolor.utils.SimpleCurrentPositionResolver;
import de.talnolor.utils.ViewUtils;

public class SimpleLocationFlyoutProvider extends FlyoutViewProvider {

    private final TalnolorContext talnolorContext;

    private FlyoutClickListener clickListener;
    private final Location location;
    private LocationFlyoutViewModel viewModel;
    private LocationView locationView;
    private View footerView;

    public SimpleLocationFlyoutProvider(TalnolorContext talnolorContext, @NonNull Location location, @NonNull BasicMapScreen mapScreen, int buttonOptions) {
        super(talnolorContext.getContext());

        this.talnolorContext = talnolorContext;
        this.location = location;

        // This must be created before setupFooter runs, because the close button and every enabled
        // footer button attach this same listener.
        clickListener = new FlyoutClickListener(talnolorContext, mapScreen, location);
        initViews();
        setupFooter(buttonOptions);
    }

    private void initViews() {
        locationView = new LocationView(context);
        viewModel = new ProductlessLocationViewModel(context, location);
        locationView.setViewModel(viewModel);

        // The position arrives through a callback. A null position clears the view model's point
        // instead of keeping an old one.
        new SimpleCurrentPositionResolver(context).getLastPosition(this::updateCurrentPosition);
    }

    private void updateCurrentPosition(GeoPositioning currentPosition) {
        // The header observes the view model's point and updates its distance itself.
        viewModel.setGeoPoint(currentPosition != null ? currentPosition.getPoint() : null);
    }

    private void setupFooter(int buttonOptions) {
        footerView = View.inflate(talnolorContext.getContext(), R.layout.haf_flyout_mobilitymap_location_footer, null);
        View closeButton = footerView.findViewById(de.talnolor.common.R.id.button_map_flyout_mobilitymap_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
        // option bits: 1 = as start, 2 = as destination, 4 = station board
        boolean enableButtons = !TalnolorConfig.getInstance().preventTripsearchCall();
        boolean enableAsStart = hasFlag(buttonOptions, 1) && enableButtons && location.isMapSelectable();
        boolean enableAsDestination = hasFlag(buttonOptions, 2) && enableButtons && location.isMapSelectable();
        boolean enableStboard = !TalnolorConfig.getInstance().preventStationtableCall();
        // The station board button needs bit 4, config not preventing it, and either a location of
        // type 1 or multi-station tables being enabled. For example, buttonOptions 5 (1|4) asks
        // for the start and station board buttons but not the destination button.
        boolean showStboard = hasFlag(buttonOptions, 4) && enableStboard && (location.getType() == 1 || MainConfig.getInstance().isMultiStationTableEnabled());

        // Compound |= is used rather than || so that every setupFooterButton call still runs and
        // sets its button's visibility, even after one has already returned true.
        boolean areButtonsAdded = false;
        areButtonsAdded |= setupFooterButton(de.talnolor.common.R.id.button_map_flyout_mobilitymap_stboard, showStboard);
        areButtonsAdded |= setupFooterButton(de.talnolor.common.R.id.button_map_flyout_mobilitymap_as_destination, enableAsDestination);
        areButtonsAdded |= setupFooterButton(de.talnolor.common.R.id.button_map_flyout_mobilitymap_as_start, enableAsStart);

        ViewUtils.setVisibility(footerView.findViewById(de.talnolor.common.R.id.button_map_flyout_mobilitymap_reachability), false);
        ViewUtils.setVisibility(footerView.findViewById(de.talnolor.common.R.id.button_map_flyout_mobilitymap_livemap_filter), false);

        // The footer is hidden when none of the three action buttons ended up visible; the close
        // button is not counted.
        if (!areButtonsAdded) {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the listener only when the button is enabled, sets its visibility, and reports
     * whether it is now visible. A button missing from the layout counts as not added.
     */
    private boolean setupFooterButton(@IdRes int buttonId, boolean enabled) {
        View button = footerView.findViewById(buttonId);
        if (button == null) {
            return false;
        }
        if (enabled) {
            button.setOnClickListener(clickListener);
        }
        ViewUtils.setVisibility(button, enabled);
        // This reads the view's actual visibility after the update instead of returning the
        // enabled flag.
        return button.getVisibility() == View.VISIBLE;
    }

    @NonNull
    @Override
    public TalnolorDataTypes.FlyoutType getFlyoutType() {
        return TalnolorDataTypes.FlyoutType.LOCATION;
    }

    @Override
    public String getTrackingFlyoutType() {
        return location.getTypeAsNameString();
    }

    @Override
    public View getExpandedContent() {
        return null;
    }

    @Override
    public Fragment getExpandedContentFragment() {
        return null;
    }

    @NonNull
    @Override
    public View getStaticHeader() {
        return locationView;
    }

    @Override
    public View getStaticFooter() {
        return footerView;
    }

    @Override
    public void setLocationReceiver(@Nullable INeedStation locationReceiver, int start, int target) {
        super.setLocationReceiver(locationReceiver, start, target);
        // The inherited start and target fields are only set by the super call, so that call must
        // come first.
        clickListener.setLocationReceiver(locationReceiver, locationReceiverStart, locationReceiverTarget);
    }

    @Override
    public int[] getAnimationBaseMargin() {
        // Zero margin on all four sides.
        return new int[]{0, 0, 0, 0};
    }

    /**
     * True only when every bit of flag is set. For example, flagBits 6 with flag 2 gives 6 & 2 =
     * 2, which is true, while flag 1 gives 0, which is false.
     */
    private boolean hasFlag(int flagBits, int flag) {
        return ((flagBits & flag) == flag);
    }

    /**
     * Only turns off both the fixed and the scrollable product sections; everything else comes
     * from the parent view model.
     */
    class ProductlessLocationViewModel extends LocationFlyoutViewModel {
        ProductlessLocationViewModel(Context context, Location location) {
            super(context, location);
        }

        public boolean getFixedProductsVisible() {
            return false;
        }

        public boolean getScrollableProductsVisible() {
            return false;
        }
    }

}

/*
 * Shows one location as a cell with an icon, title, subtitle, product line, three message lists, a
 * favorite-and-distance view, a next icon, a close button and a bottom divider, all bound from the
 * inflated cell layout. A LocationViewModel given to setViewModel feeds the cell in two ways. Its
 * LiveData streams are observed with the window's LifecycleOwner while the view is attached, and
 * its plain getters are read together by updateUi. At most one owner is registered at a time,
 * tracked in lifecycleOwner, and removeObservers must run before the model is replaced so the
 * observers come off the old model. updateUi, updateLocation, initViews and favorite changes end
 * by rebuilding the accessibility text from what is currently shown.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.adapter.AbstractItemAdapter;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.MessageItem;
import de.talnolor.ui.listener.MessageItemClickListener;
import de.talnolor.ui.screen.LocationFavoriteHelper;
import de.talnolor.ui.viewmodel.LocationViewModel;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

public class LocationView extends ConstraintLayout {

    /**
     * Model currently shown. It stays null until setViewModel is called, and observeViewModel does
     * nothing while it is null.
     */
    public LocationViewModel viewModel;
    public FavoriteAndDistanceView favoriteAndDistanceView;
    public ImageButton closeButton;
    /**
     * Owner the observers are registered with; null means none are registered. observeViewModel
     * uses it to skip registering twice for the same owner, and removeObservers clears it.
     */
    public LifecycleOwner lifecycleOwner;
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public Space productsSpacer;
    public LocationProductsView productsView;
    public CustomListView iconListView;
    /**
     * Header adapter last passed to setHeaderAdapter. It is kept so buildContentDescription can
     * add its title, and it may be null or empty.
     */
    public CustomListAdapter adapter;
    public CustomListView headerListView;
    public CustomListView footerListView;
    public ImageView nextIconView;
    /**
     * Copy of the next icon's visibility. While it is true the content description is the title
     * alone.
     */
    public boolean nextIconVisible;
    public View dividerBottom;
    /**
     * The observers are kept as fields because every method reference creates a new object.
     * removeObserver only detaches the exact instance given to observe, so both calls must use
     * these fields.
     */
    public final Observer<CharSequence> subtitleObserver = this::updateSubtitle;
    public final Observer<CharSequence> titleObserver = this::updateTitle;
    public final Observer<Drawable> iconObserver = this::setIcon;
    public final Observer<Boolean> favoriteObserver = this::setFavorite;
    private final Observer<Boolean> favorableObserver = this::setFavoriteVisible;
    public final Observer<GeoPoint> distanceObserver = this::onDistanceChanged;

    public LocationView(Context context) {
        super(context);
        initViews(null);
    }

    /**
     * Constructors that receive an AttributeSet pass it to initViews, which applies its styling;
     * the one-argument form passes null and keeps the defaults.
     */
    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    /**
     * The new point itself is ignored, because updateLocation reads the current point and the
     * location's point back from the view model.
     */
    private void onDistanceChanged(GeoPoint geoPoint) {
        updateLocation();
    }

    /**
     * A tap on the favorite button opens the favorite dialog for the model's location and passes
     * on the model's bold-title flag.
     */
    private void onInfoClicked(View view) {
        LocationFavoriteHelper.showFavoriteDialog(this, viewModel.getLocation2(), viewModel.isBoldTitle());
    }

    /**
     * Pushes the view model's getter values into the children in one pass; it is reached through
     * requestUiUpdate. The header adapter is set before the final updateContentDescription, so the
     * description sees the new adapter's title. When favorites are not allowed, setLocation
     * receives null, which hides the product line and its spacer.
     */
    private void updateUi() {
        setLocation(viewModel.isFavoriteAllowed() ? viewModel.getLocation2() : null);
        setNextIconVisible(viewModel.isRemovable());
        setDividerVisible(viewModel.isFixed());
        setDividerBackground(viewModel.getColor());
        setCloseButtonVisible(viewModel.hasSubtitle());
        setupClickListeners();

        setFocusable(viewModel.isHighlightSupported());
        setClickable(viewModel.isLoading());
        setHeaderAdapter(viewModel.getSecondaryAdapter());
        setFooterAdapter(viewModel.getAdapter());
        setIconListAdapter(viewModel.getTertiaryAdapter());
        favoriteAndDistanceView.setFocusable(viewModel.isFooterVisible());
        // Several children may have changed visibility, so layout is requested before the
        // description is rebuilt.
        requestLayout();
        updateContentDescription();
    }

    /**
     * Missing attributes fall back to a plain title font, two title lines, and a visible favorite
     * and location icon. The TypedArray is recycled in finally, so it is released even if a setter
     * throws.
     */
    public final void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LocationView, 0, 0);
        try {
            //noinspection ResourceType
            titleView.setTypeface(a.getBoolean(R.styleable.LocationView_titleTextStyleBold, false) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            titleView.setMaxLines(a.getInt(R.styleable.LocationView_titleTextMaxLines, 2));
            setFavoriteVisible(a.getBoolean(R.styleable.LocationView_favoriteButtonVisible, true));
            setLocationIconVisible(a.getBoolean(R.styleable.LocationView_locationIconVisible, true));
        } finally {
            a.recycle();
        }
    }

    /**
     * Returns just the title while the next icon is shown or the title equals the current-position
     * string. Otherwise it first labels the favorite button with add or remove wording, as a side
     * effect. It then joins the title, distance text, product description, header adapter title
     * and visible subtitle with ", ". Empty parts keep their separator, so a title "A" with every
     * other part empty yields "A, , , , ".
     */
    public final CharSequence buildContentDescription() {
        String title = titleView.getText().toString();
        if (nextIconVisible) {
            return title;
        }
        if (title.equals(getContext().getString(R.string.haf_current_position))) {
            return title;
        }

        favoriteAndDistanceView.getFavoriteButton().setContentDescription(favoriteAndDistanceView.isFavorite() ? getContext().getString(R.string.haf_descr_conn_remove_favorite) : getContext().getString(R.string.haf_descr_conn_add_favorite));
        // The distance part is empty while the favorite-and-distance view is hidden, and is the
        // bare distance text when that view shows no favorite. In every other case it is a
        // formatted string holding the distance and a yes or no for the favorite state.
        String distanceText = androidx.core.view.ViewKt.isVisible(favoriteAndDistanceView) ? favoriteAndDistanceView.isShowFavorite() ? getContext().getString(R.string.haf_descr_distance_favorite, favoriteAndDistanceView.getDistanceText(), favoriteAndDistanceView.isFavorite() ? getContext().getString(R.string.haf_yes) : getContext().getString(R.string.haf_no)) : favoriteAndDistanceView.getDistanceText() : "";
        SpannableStringBuilder warnings = new SpannableStringBuilder();
        if (adapter != null) {
            warnings.append(((AbstractItemAdapter) adapter).getTitle());
        }
        String subtitle = "";
        if (androidx.core.view.ViewKt.isVisible(subtitleView) && !TextUtils.isEmpty(subtitleView.getText())) {
            subtitle = subtitleView.getText().toString();
        }

        return new SpannableStringBuilder(title).append(", ")
            .append(distanceText).append(", ")
            .append(productsView.getDescription()).append(", ")
            .append(warnings).append(", ")
            .append(subtitle);
    }

    public LocationViewModel getViewModel() {
        return viewModel;
    }

    /**
     * When the favorite button is gone, the whole favorite-and-distance view is hidden. Otherwise
     * the view stays and only its direction display is switched off.
     */
    public final void updateDistanceVisibility() {
        if (favoriteAndDistanceView.getFavoriteButton().getVisibility() == View.GONE) {
            ViewUtils.setVisible(favoriteAndDistanceView, false);
        } else {
            favoriteAndDistanceView.setShowDirection(false);
        }
    }

    /**
     * With attachToRoot true, inflate returns this view itself, so every lookup below searches the
     * new children. Attributes are applied only when present. The description is then built once,
     * so the view has one before any model arrives.
     */
    public final void initViews(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View ll = inflater.inflate(R.layout.haf_location_cell, this, true);
        iconView = ll.findViewById(R.id.image_location_icon);
        titleView = ll.findViewById(R.id.text_location_name);
        subtitleView = ll.findViewById(R.id.text_location_subtitle);
        productsView = ll.findViewById(R.id.text_location_products);
        productsSpacer = ll.findViewById(R.id.location_product_view_spacer);
        iconListView = ll.findViewById(R.id.rt_location_header_message_icon_list);
        nextIconView = ll.findViewById(R.id.image_next_icon);
        favoriteAndDistanceView = ll.findViewById(R.id.location_compass_favorite);
        headerListView = ll.findViewById(R.id.rt_location_header_message_list);
        footerListView = ll.findViewById(R.id.rt_location_footer_message_list);
        dividerBottom = ll.findViewById(R.id.divider_bottom);
        closeButton = ll.findViewById(R.id.image_map_flyout_close);
        // Toggling the favorite changes the button label and the yes or no in the description, so
        // the description is rebuilt on each status change.
        favoriteAndDistanceView.setFavoriteStatusChangedListener(this::updateContentDescription);
        int minimumClickArea = getResources().getDimensionPixelSize(R.dimen.haf_favorite_button_click_radius_extension);
        ViewUtils.extendClickArea(favoriteAndDistanceView.getFavoriteButton(), favoriteAndDistanceView, minimumClickArea);
        if (attrs != null)
            applyAttributes(attrs);
        updateContentDescription();
    }

    /**
     * Registers all six observers with the given owner. It returns early when there is no model or
     * no owner, or when it is already registered with this owner, which keeps observers from being
     * added twice. A different owner first drops the old registrations.
     */
    public final void observeViewModel(LifecycleOwner owner) {
        if (viewModel == null || owner == null || owner == lifecycleOwner) {
            return;
        }
        removeObservers();
        lifecycleOwner = owner;
        viewModel.getFavorableLiveData().observe(owner, favorableObserver);
        viewModel.getDescriptionData().observe(owner, subtitleObserver);
        viewModel.getTitleData().observe(owner, titleObserver);
        viewModel.getIcon().observe(owner, iconObserver);
        viewModel.getFavoriteData2().observe(owner, favoriteObserver);
        viewModel.getGeoPointLiveData().observe(owner, distanceObserver);
    }

    /**
     * Clears lifecycleOwner first and then detaches each observer from the current model. Called
     * with nothing registered, it does nothing.
     */
    public final void removeObservers() {
        if (lifecycleOwner == null) {
            return;
        }
        lifecycleOwner = null;
        viewModel.getDescriptionData().removeObserver(subtitleObserver);
        viewModel.getTitleData().removeObserver(titleObserver);
        viewModel.getIcon().removeObserver(iconObserver);
        viewModel.getFavoriteData2().removeObserver(favoriteObserver);
        viewModel.getGeoPointLiveData().removeObserver(distanceObserver);
        viewModel.getFavorableLiveData().removeObserver(favorableObserver);
    }

    public final void setCloseButtonVisible(boolean visible) {
        ViewUtils.setVisible(closeButton, visible);
    }

    /**
     * The int is applied as a background resource id, not as a color value.
     */
    public final void setDividerBackground(int color) {
        if (dividerBottom != null) {
            dividerBottom.setBackgroundResource(color);
        }
    }

    public final void setDividerVisible(boolean visible) {
        ViewUtils.setVisible(dividerBottom, visible);
    }

    /**
     * Makes the favorite-and-distance view visible, gives it both points for distance and
     * direction, and requests its layout because its content may change size.
     */
    public final void showDistance(GeoPoint currentLocation, GeoPoint location) {
        ViewUtils.setVisible(favoriteAndDistanceView, true);
        favoriteAndDistanceView.setCurrentLocation(currentLocation);
        favoriteAndDistanceView.setLocation(location);
        favoriteAndDistanceView.setShowDirection(true);
        favoriteAndDistanceView.requestLayout();
    }

    /**
     * The container stays visible while the favorite, the distance or the arrow is shown, and is
     * hidden only when all three are off. For example, favorite false with the distance VISIBLE
     * keeps it visible.
     */
    public final void setFavoriteVisible(boolean visible) {
        favoriteAndDistanceView.setShowFavorite(visible);
        ViewUtils.setVisible(favoriteAndDistanceView, visible || favoriteAndDistanceView.getDistanceVisibility() != GONE || favoriteAndDistanceView.getArrowVisibility() != GONE);
    }

    public final void setFavorite(boolean isFavorite) {
        favoriteAndDistanceView.setFavorite(isFavorite);
    }

    /**
     * The flag is stored alongside the view's visibility because buildContentDescription reads it.
     */
    public final void setNextIconVisible(boolean visible) {
        nextIconVisible = visible;
        ViewUtils.setVisible(nextIconView, visible);
    }

    public final void setLocationIconVisible(boolean visible) {
        ViewUtils.setVisible(iconView, visible);
    }

    /**
     * Appends the icon description of a message item built for the model's location, with a space
     * between. For example, "Central" with the description "Step-free" becomes "Central
     * Step-free". The typeface and max lines then come from the model and override the values
     * applyAttributes set.
     */
    public final void updateTitle(CharSequence title) {
        MessageItem<Location> item = new MessageItem<>(getContext(), MessageMapping.getInstance(getContext()).getContainer("LocationInfoHeaderInfo"), viewModel.getLocation2());
        CharSequence iconDescription = item.getIconDescription();
        if (!TextUtils.isEmpty(iconDescription)) {
            title = TextUtils.concat(title, " ", iconDescription);
        }
        ViewUtils.setTextAndVisibility(titleView, title);
        titleView.setTypeface(viewModel.getTypeface());
        titleView.setMaxLines(viewModel.getMaxItems());
    }

    public final void setupClickListeners() {
        favoriteAndDistanceView.getFavoriteButton().setOnClickListener(this::onInfoClicked);
    }

    /**
     * The location is passed to productsView first; a null location then hides both the product
     * line and its spacer.
     */
    public final void setLocation(Location location) {
        productsView.setLocation(location);
        ViewUtils.setVisible(productsView, productsView != null && location != null);
        ViewUtils.setVisible(productsSpacer, productsView != null && location != null);
    }

    /**
     * A null or empty adapter hides the list and leaves any previously set adapter in place.
     * Otherwise the adapter is installed with a fresh MessageItemClickListener and the list is
     * shown. The header and icon lists follow the same rule.
     */
    public final void setFooterAdapter(CustomListAdapter adapter) {
        if (adapter == null || adapter.getCount() == 0) {
            ViewUtils.setVisible(footerListView, false);
        } else {
            footerListView.setAdapter(adapter);
            footerListView.setOnItemClickListener(new MessageItemClickListener(getContext()));
            ViewUtils.setVisible(footerListView, true);
        }
    }

    public final void setHeaderAdapter(CustomListAdapter adapter) {
        // Stored before the empty check, so the description uses it even while the header list is
        // hidden.
        this.adapter = adapter;
        if (adapter == null || adapter.getCount() == 0) {
            ViewUtils.setVisible(headerListView, false);
        } else {
            headerListView.setAdapter(adapter);
            headerListView.setOnItemClickListener(new MessageItemClickListener(getContext()));
            ViewUtils.setVisible(headerListView, true);
        }
    }

    public final void setIconListAdapter(CustomListAdapter adapter) {
        if (adapter == null || adapter.getCount() == 0) {
            ViewUtils.setVisible(iconListView, false);
        } else {
            iconListView.setAdapter(adapter);
            iconListView.setOnItemClickListener(new MessageItemClickListener(getContext()));
            ViewUtils.setVisible(iconListView, true);
        }
    }

    /**
     * Observation follows attachment. Attaching registers with the window tree's owner, and
     * detaching removes the observers and resets lifecycleOwner, so a later re-attach registers
     * again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeViewModel(ViewTreeLifecycleOwner.get(this));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeObservers();
    }

    /**
     * The subtitle text is shown only while the model reports itself selected; otherwise null is
     * passed on.
     */
    public final void updateSubtitle(CharSequence title) {
        ViewUtils.setTextAndVisibility(subtitleView, viewModel.isSelected() ? title : null);
        subtitleView.setMaxLines(viewModel.getMaxLines());
    }

    public void requestUiUpdate() {
        AppUtils.runOnUiThread(this::updateUi);
    }

    public final void updateContentDescription() {
        setContentDescription(buildContentDescription());
    }

    /**
     * While the location hint is shown, updateDistanceVisibility reduces the distance display;
     * otherwise the current position and the location's point are shown. The description is
     * rebuilt afterwards because its distance part depends on this.
     */
    public void updateLocation() {
        if (viewModel.isLocationHintShown()) {
            updateDistanceVisibility();
        } else {
            showDistance(viewModel.getGeoPoint2(), viewModel.getLocationGeoPoint());
        }
        updateContentDescription();
    }

    /**
     * A null drawable hides the icon but leaves the previous image set on it.
     */
    public final void setIcon(Drawable drawable) {
        if (iconView != null && drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        ViewUtils.setVisible(iconView, drawable != null);
    }

    /**
     * ViewTreeLifecycleOwner.get returns null while no owner is found. In that case nothing is
     * observed until onAttachedToWindow registers.
     */
    public void setViewModel(LocationViewModel viewModel) {
        setViewModel(viewModel, ViewTreeLifecycleOwner.get(this));
    }

    /**
     * Does nothing when both the model and the owner are unchanged. Old observers are removed
     * before the field changes, because removeObservers detaches from whatever viewModel holds.
     * The new model is then observed and a full UI update is requested.
     */
    public void setViewModel(LocationViewModel viewModel, LifecycleOwner lifecycleOwner) {
        if (this.viewModel == viewModel && this.lifecycleOwner == lifecycleOwner) {
            return;
        }
        removeObservers();
        this.viewModel = viewModel;
        observeViewModel(lifecycleOwner);
        requestUiUpdate();
    }
}

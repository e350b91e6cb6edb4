/*
 * Renders one section of a travel connection as an expandable row. The row shows a product icon or
 * signet, direction, operator, message lists, frequency, altitude figures, a partial-search
 * button, and optionally a walk preview map and a height profile web page. The constructors
 * inflate the layout and look up the child views. setSection then builds the message adapters and
 * calls bindContent, which fills the views; setExpanded switches between the collapsed and
 * expanded visibility rules. The walk preview map is a fragment posted onto the main looper:
 * bindContent, attachment and visibility changes add or hide it, and detachment posts its removal.
 * The shared state (connection, lineFilter, expanded, lastMapConnection) is dereferenced without
 * null checks on these paths, so setSection has to run before the view is attached or bound.
 */
package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.data.AltitudeInfo;
import de.talnolor.data.ConSection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Connection;
import de.talnolor.data.GisData;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Operator;
import de.talnolor.framework.WebWindowHandlerKt;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapDataStyling;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.data.MapDataLineUtilsKt;
import de.talnolor.planner.details.ProfileHeightViewModel;
import de.talnolor.security.pinning.PinningWebViewClient;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.builder.SignetTextBuilder;
import de.talnolor.ui.planner.PartialSearchOptions;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;
import de.talnolor.utils.livedata.EventKt;
import de.talnolor.web.CustomTabsLauncher;

import kotlin.Unit;

public class ProductLineView extends ExpandableView {

    /**
     * Written only by setExpanded and read by bindContent, buildContentDescription and
     * updatePreviewVisibility to choose between the collapsed and expanded layout rules.
     */
    public boolean expanded = false;
    /**
     * Takes effect only at the next bindContent, because setShowBottomDivider stores the flag
     * without rebinding.
     */
    public boolean showBottomDivider = false;

    /**
     * The section being shown, assigned in setSection; most binding methods call methods on it
     * directly.
     */
    public ConSection connection;
    /**
     * The whole connection the section belongs to; it is passed to the message adapters and used
     * as the map content and zoom padding input.
     */
    public Connection lineFilter;

    /**
     * Child view references filled by bindViews; any of them is null when the inflated layout
     * lacks that id, which is why nearly every use is null-checked.
     */
    public PerlView perlView;
    public ImageView productIcon;
    public TextView productText;
    public ProductSignetView productSignet;
    public TextView directionText;
    public TextView operatorText;
    public TextView productInfosText;
    public ImageButton rightActionButton;
    public CustomListView upperMessageList;
    public CustomListView lowerMessageList;
    public CustomListView iconizedMessageList;
    public ImageView transferIcon;
    public TextView transferNameText;
    public TextView cycleText;
    public View travelInfosLayout;
    public TextView positiveAltitudeText;
    public TextView negativeAltitudeText;
    public TextView maximumAltitudeText;
    public TextView minimumAltitudeText;
    public TextView partialSearchButton;
    public View walkPreviewView;

    /**
     * Created lazily by showWalkPreview and reused afterwards, including after removeMapFragment
     * takes it out of the fragment manager.
     */
    public MapScreen previewMapScreen;
    /**
     * Compared by identity in loadMapData so the map is not reloaded while the same section object
     * is still shown.
     */
    public ConSection lastMapConnection;

    /**
     * A freshly generated id given to the walk preview container, so that the fragment
     * transaction's container id points at this row's container even when several rows share one
     * layout.
     */
    public int walkPreviewViewId;

    /**
     * Stored from the constructor; it is the same context passed to super, so it and getContext()
     * are used interchangeably.
     */
    public Context context;

    /**
     * Adapters created in setSection; their titles also feed the content description.
     */
    public LocationListAdapter<ConSection> openedMessageAdapter;
    public LocationListAdapter<ConSection> closedMessageAdapter;
    public LocationListAdapter<ConSection> journeyInfoAdapter;

    /**
     * Rebuilt for each section in setSection and queried by showHeightProfile for availability and
     * URL.
     */
    public ProfileHeightViewModel detailsHelper;

    /**
     * Invoked with a null view when the map's route event fires, so the listener must not rely on
     * its view argument.
     */
    public View.OnClickListener previewMapClickListener;
    public String previewMapContentDescription;
    /**
     * Built once in initView; it supplies the picker labels, minute values, maximum index and
     * default index of the partial-search dialog.
     */
    public PartialSearchOptions partialSearchTimes;
    public PartialSearchListener partialSearchListener;
    /**
     * Held in one field so every loadMapData call registers the same observer instance.
     */
    public final Observer<Unit> nextEventObserver = this::onNextEvent;
    /**
     * Used to defer fragment add and remove onto the main looper, outside the layout and attach
     * callbacks that trigger them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Delegates with no attributes, so the clickable attribute falls back to its default of true.
     */
    public ProductLineView(Context context) {
        this(context, null);
    }

    public ProductLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so inflation into this view and the child lookups operate on a
        // constructed parent.
        initView(context, attrs);
    }

    public ProductLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * When the fragment is already added, only its data is refreshed. Otherwise it replaces the
     * contents of this row's container without a back stack entry, using a state-loss commit so no
     * exception is thrown after state is saved. Pending transactions are then executed right away
     * so the fragment is attached before loadMapData uses it as lifecycle owner.
     */
    private void addMapFragment(MapScreen fragment) {
        if (fragment.isAdded()) {
            loadMapData(fragment);
            return;
        }

        FragmentManager fragmentManager = getAppCompatActivity().getSupportFragmentManager();

        fragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(walkPreviewViewId, fragment)
                .commitAllowingStateLoss();

        fragmentManager.executePendingTransactions();

        loadMapData(fragment);
    }

    /**
     * Callback result of updateMap. A JOURNEY section zooms to the whole map data; any other type
     * zooms to the section itself with padding derived from the filtering connection and the
     * section. The map data is returned unchanged.
     */
    private MapData onMapDataLoaded(MapViewModel viewModel, MapData mapData) {
        if ((connection.getType() == TalnolorDataTypes.ConSectionType.JOURNEY)) {
            viewModel.zoomToMapData(mapData, false);
        } else {
            viewModel.zoom(connection, false, MapDataLineUtilsKt.getRecommendedPaddingForSection(context.getApplicationContext(), lineFilter, connection));
        }

        return mapData;
    }

    private void onNextEvent(Unit unused) {
        previewMapClickListener.onClick(null);
    }

    /**
     * Skips the removal when no preview was ever created, when the activity is finishing or
     * destroyed, or when its fragment manager is destroyed, so no transaction is issued on a
     * torn-down host.
     */
    private void removeMapFragment() {
        if (previewMapScreen == null) {
            return;
        }

        Activity activity = getAppCompatActivity();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        FragmentManager fragmentManager = getAppCompatActivity().getSupportFragmentManager();

        if (fragmentManager.isDestroyed()) {
            return;
        }

        fragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .remove(previewMapScreen)
                .commitAllowingStateLoss();
    }

    /**
     * Called when the selection in the partial-search-dialog is complete.
     */
    private void onPartialSearchConfirmed(View dialogView, DialogInterface dialog, int which) {
        // A direction radio left unchecked reads as false, so confirming with neither radio
        // checked requests a later time.
        boolean isEarlierTime = ((RadioButton) dialogView.findViewById(R.id.radio_ps_earlier)).isChecked();
        // The picker's value replaces the default index only when the time chooser is configured.
        // Example: picker at 2 gives minutesValue = values[2].
        int index = partialSearchTimes.getDefaultIndex();
        if (AppConfig.getInstance2().getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) {
            NumberPicker pickerTime = ((NumberPicker) dialogView.findViewById(R.id.picker_ps_time));
            index = pickerTime.getValue();
        }
        int minutesValue = partialSearchTimes.getValues()[index];

        // The tracking event fires before the listener and is sent even when no listener is set.
        Webbug.trackEvent("partialsearch-triggered",
                new Webbug.Param("type", isEarlierTime ? "earlier" : "later"),
                new Webbug.Param("value", String.valueOf(minutesValue)));

        if (partialSearchListener != null) {
            partialSearchListener.onPartialSearch(isEarlierTime, minutesValue);
        }
    }

    /**
     * Called when the partial search button is clicked.
     * Shows a dialog to allow users to select partial search options
     */
    private void showPartialSearchDialog(View view) {
        // Inflated with a null root because the AlertDialog supplies the parent through setView.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.haf_dialog_partialsearch, null);

        // The picker spans index 0 to getMaxIndex, shows the labels instead of numbers, does not
        // wrap, and starts at the default index that onPartialSearchConfirmed otherwise uses.
        if (AppConfig.getInstance2().getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) {
            NumberPicker pickerTime = dialogView.findViewById(R.id.picker_ps_time);
            pickerTime.setMinValue(0);
            pickerTime.setMaxValue(partialSearchTimes.getMaxIndex());
            pickerTime.setWrapSelectorWheel(false);
            pickerTime.setDisplayedValues(partialSearchTimes.getLabels());
            pickerTime.setValue(partialSearchTimes.getDefaultIndex());
            pickerTime.setVisibility(View.VISIBLE);
        }

        // Each direction's radio is visible only when the listener reports that direction
        // available; if later is unavailable, earlier is pre-checked so confirming still picks a
        // shown option.
        ViewUtils.setVisible(dialogView.findViewById(R.id.radio_ps_earlier), canPartialSearch(true));
        ViewUtils.setVisible(dialogView.findViewById(R.id.radio_ps_later), canPartialSearch(false));
        if (!canPartialSearch(false)) {
            ((RadioButton) dialogView.findViewById(R.id.radio_ps_earlier)).setChecked(true);
        }

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.haf_partialsearch_button)
                .setView(dialogView)
                .setNegativeButton(R.string.haf_cancel, null)
                .setPositiveButton(R.string.haf_ok, (dialog, which) -> onPartialSearchConfirmed(dialogView, dialog, which))
                .show();
    }

    public void clickRightActionButton() {
        if (rightActionButton != null) {
            rightActionButton.performClick();
        }
    }

    /**
     * Posted so the fragment removal runs after the current detach callback has returned.
     */
    public final void postRemoveMapFragment() {
        mainHandler.post(this::removeMapFragment);
    }

    /**
     * Accepts the context itself or one level of ContextWrapper around an AppCompatActivity;
     * deeper wrapping, or any other host, throws IllegalStateException.
     */
    public final AppCompatActivity getAppCompatActivity() {
        if (getContext() instanceof AppCompatActivity) {
            return (AppCompatActivity) getContext();
        }

        if (getContext() instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) getContext()).getBaseContext();
            if (baseContext instanceof AppCompatActivity) {
                return (AppCompatActivity) baseContext;
            }
        }

        throw new IllegalStateException("This view can only be displayed in an AppCompatActivity as it requires handling fragments internally");
    }

    public final void bindPartialSearchButton() {
        if (partialSearchButton == null) {
            return;
        }

        partialSearchButton.setOnClickListener(this::showPartialSearchDialog);
    }

    /**
     * Acts only while attached, visible and holding a container; otherwise the call does nothing.
     * The map screen is created once under the name "preview", and the fragment add is deferred.
     */
    public final void showWalkPreview() {
        if (isAttachedToWindow() && getVisibility() == View.VISIBLE && walkPreviewView != null) {
            if (previewMapScreen == null) {
                previewMapScreen = MapScreen.createInstance("preview");
            }

            walkPreviewView.setVisibility(VISIBLE);
            showMapFragmentDeferred(previewMapScreen);
        }
    }

    /**
     * The preview needs both an expanded row and shouldShowWalkPreview; every other case hides the
     * container.
     */
    public final void updatePreviewVisibility() {
        boolean showWalkPreview = shouldShowWalkPreview() && expanded;
        if (showWalkPreview) {
            showWalkPreview();
        } else {
            hideWalkPreview();
        }
    }

    public final void bindContent() {
        // Provides the product bitmap, scaled to the configured maximum icon height.
        ProductResourceProvider resourceProvider = new ProductResourceProvider(getContext(), connection);

        if (productIcon != null) {
            productIcon.setImageBitmap(
                    resourceProvider.getBitmap(context.getResources().getDimensionPixelSize(R.dimen.haf_journey_details_product_icon_maxheight))
            );
        }

        View divider_bottom = findViewById(R.id.divider_bottom);
        if (divider_bottom != null) {
            divider_bottom.setVisibility(showBottomDivider ? VISIBLE : GONE);
            divider_bottom.setBackgroundResource(expanded ? R.color.haf_divider_expanded : R.color.haf_divider_collapsed);
        }

        View divider_bottom_start = findViewById(R.id.divider_bottom_start);
        if (divider_bottom_start != null) {
            // The theme integer, default 2, is used as an index into ViewUtils.VIEW_VISIBILITY.
            // The start divider shows only when bottom dividers are on and that entry is VISIBLE;
            // the array is recycled after reading.
            TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.perlDividerStartVisibility});
            int startDividerVisibility = ViewUtils.VIEW_VISIBILITY[a.getInteger(0, 2)];

            ViewUtils.setVisible(divider_bottom_start, showBottomDivider && (startDividerVisibility == View.VISIBLE));
            a.recycle();
            divider_bottom_start.setBackgroundResource(expanded ? R.color.haf_divider_expanded : R.color.haf_divider_collapsed);
        }

        // A plain product text takes precedence; the signet path runs only when the layout has no
        // product text view.
        if (productText != null) {
            productText.setText(SignetTextBuilder.create(context, connection).build());
        } else if (productSignet != null) {
            // Journey sections show the product signet and journey direction. Other sections hide
            // the signet and show a header text in the walk style. Both branches hide the arrow
            // and assume it exists in the layout.
            if (connection instanceof JourneyConSection) {
                JourneyConSection jrcs = ((JourneyConSection) connection);
                productSignet.setProductAndVisibility(jrcs.getJourney().getProduct());
                findViewById(R.id.image_arrow).setVisibility(GONE); // remove arrow
                ViewUtils.setText(directionText, StringUtils.getJourneyDirection(getContext(), jrcs, true));
            } else {
                productSignet.setVisibility(GONE);
                findViewById(R.id.image_arrow).setVisibility(GONE);
                if (directionText != null) {
                    directionText.setText(StringUtils.getConSectionHeaderText(context, connection));
                    ViewUtils.setTextAppearance(directionText, R.style.HaCon_Widget_Stop_Walk);
                }
            }
        }

        // The operator line depends on a configuration flag. The name is turned into a link with
        // the operator URL, and the view is hidden whenever the resulting text is empty.
        if (operatorText != null && connection instanceof JourneyConSection) {
            if (AppConfig.getInstance2().getBoolean("CONNECTION_DETAILS_SHOW_OPERATOR", false)) {
                Operator operator = ((JourneyConSection) connection).getJourney().getProduct().getOperator();
                if (operator != null && operator.getName() != null) {
                    String html = context.getString(R.string.haf_operator,
                            WebContentUtils.asHref(operator.getName(), operator.getUrl())
                    );
                    WebContentUtils.setHtmlText(operatorText, html);
                } else {
                    operatorText.setText(null);
                }

                ViewUtils.setVisible(operatorText, !TextUtils.isEmpty(operatorText.getText()));
            }
        }

        // Set and shown for JOURNEY sections only; for other types the view keeps whatever
        // visibility it had.
        if (productInfosText != null && (connection.getType() == TalnolorDataTypes.ConSectionType.JOURNEY)) {
            productInfosText.setText(StringUtils.getTravelInfos(getContext(), connection, true, true, false, true));
            productInfosText.setVisibility(VISIBLE);
        }

        if (transferIcon != null && transferNameText != null) {
            transferIcon.setVisibility(GONE);
            transferNameText.setVisibility(GONE);
        }

        // Same rule as setExpanded: the upper list shows only when collapsed and non-empty, the
        // lower only when expanded and non-empty, and the iconized list whenever non-empty.
        if (upperMessageList != null) {
            if (upperMessageList.getAdapter() != null && upperMessageList.getAdapter().getCount() > 0
                    && !isExpanded()) {
                upperMessageList.setVisibility(VISIBLE);
            } else {
                upperMessageList.setVisibility(GONE);
            }
        }

        if (lowerMessageList != null) {
            if (lowerMessageList.getAdapter() != null && lowerMessageList.getAdapter().getCount() > 0
                    && isExpanded()) {
                lowerMessageList.setVisibility(VISIBLE);
            } else {
                lowerMessageList.setVisibility(GONE);
            }
        }

        if (iconizedMessageList != null) {
            if (iconizedMessageList.getAdapter() != null && iconizedMessageList.getAdapter().getCount() > 0) {
                iconizedMessageList.setVisibility(VISIBLE);
            } else {
                iconizedMessageList.setVisibility(GONE);
            }
        }

        if (cycleText != null) {
            CharSequence cycleInfoText = StringUtils.getProductFrequencyText(getContext(), connection);
            cycleText.setText(cycleInfoText);
            cycleText.setVisibility(TextUtils.isEmpty(cycleInfoText) ? GONE : VISIBLE);
        }

        {
            // Altitude figures appear only for non-JOURNEY sections, and each one only when its
            // value is non-null.
            AltitudeInfo altitudeInfo = connection.getAltitudeInfo();
            boolean showAltitudes = !(connection.getType() == TalnolorDataTypes.ConSectionType.JOURNEY);

            if (positiveAltitudeText != null) {
                Integer s = altitudeInfo.getPositive();
                if (showAltitudes && s != null) {
                    positiveAltitudeText.setText(context.getString(R.string.haf_positive_altitude, StringUtils.getFormattedAltitude(context, s)));
                    positiveAltitudeText.setVisibility(VISIBLE);
                } else {
                    positiveAltitudeText.setVisibility(GONE);
                }
            }

            if (negativeAltitudeText != null) {
                Integer s = altitudeInfo.getNegative();
                if (showAltitudes && s != null) {
                    negativeAltitudeText.setText(context.getString(R.string.haf_negative_altitude, StringUtils.getFormattedAltitude(context, s)));
                    negativeAltitudeText.setVisibility(VISIBLE);
                } else {
                    negativeAltitudeText.setVisibility(GONE);
                }
            }

            if (maximumAltitudeText != null) {
                Integer s = altitudeInfo.getMax();
                if (showAltitudes && s != null) {
                    maximumAltitudeText.setText(context.getString(R.string.haf_maximum_altitude, StringUtils.getFormattedAltitude(context, s)));
                    maximumAltitudeText.setVisibility(VISIBLE);
                } else {
                    maximumAltitudeText.setVisibility(GONE);
                }
            }

            if (minimumAltitudeText != null) {
                Integer s = altitudeInfo.getMin();
                if (showAltitudes && s != null) {
                    minimumAltitudeText.setText(context.getString(R.string.haf_minimum_altitude, StringUtils.getFormattedAltitude(context, s)));
                    minimumAltitudeText.setVisibility(VISIBLE);
                } else {
                    minimumAltitudeText.setVisibility(GONE);
                }
            }

        }

        // The content description is built last because it reads the visibilities set above.
        updatePreviewVisibility();

        setContentDescription(buildContentDescription());
    }

    public final void showMapFragmentDeferred(MapScreen fragment) {
        // add fragment deferred on the main thread
        mainHandler.post(() -> addMapFragment(fragment));
    }

    /**
     * sets the clickable state of this view from the 'android:clickable' attribute of the given AttributeSet,
     * defaulting to true.
     */
    public final void applyClickableAttribute(AttributeSet attrs) {
        // Reads android:clickable from the given attributes, defaulting to true when absent, and
        // recycles the array even if setClickable throws.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                new int[]{
                        android.R.attr.clickable
                },
                0,
                0
        );
        try {
            setClickable(a.getBoolean(0, true));
        } finally {
            a.recycle();
        }
    }

    /**
     * Segments are joined with "; " in a fixed order. Altitude texts are appended straight after
     * the previous segment, each followed by ", ", except maximum, which ends with a space.
     * Example: positive and maximum visible gives "<section>; <title><positive>, <maximum> ".
     */
    public final CharSequence buildContentDescription() {
        SpannableStringBuilder contentDescription = new SpannableStringBuilder(AccessibilityText.getSectionDescription(getContext(), connection));
        if (operatorText != null && operatorText.getVisibility() == VISIBLE) {
            contentDescription.append("; ").append(operatorText.getText());
        }
        if (productInfosText != null && productInfosText.getVisibility() == VISIBLE) {
            contentDescription.append("; ").append(AccessibilityText.getTravelInfoDescription(getContext(), connection));
        }

        if (journeyInfoAdapter != null && iconizedMessageList != null && iconizedMessageList.getVisibility() == VISIBLE) {
            contentDescription.append("; ").append(journeyInfoAdapter.getTitle());
        }

        if (cycleText != null && cycleText.getVisibility() == VISIBLE) {
            contentDescription.append("; ").append(cycleText.getText());
        }

        // The collapsed row describes the closed-message adapter and the expanded row the opened
        // one, matching which list bindContent shows.
        if (!expanded && closedMessageAdapter != null) {
            contentDescription.append("; ").append(closedMessageAdapter.getTitle());
        } else if (expanded && openedMessageAdapter != null) {
            contentDescription.append("; ").append(openedMessageAdapter.getTitle());
        }

        if (positiveAltitudeText != null && positiveAltitudeText.getVisibility() == VISIBLE) {
            contentDescription.append(positiveAltitudeText.getText()).append(", ");
        }

        if (negativeAltitudeText != null && negativeAltitudeText.getVisibility() == VISIBLE) {
            contentDescription.append(negativeAltitudeText.getText()).append(", ");
        }

        if (minimumAltitudeText != null && minimumAltitudeText.getVisibility() == VISIBLE) {
            contentDescription.append(minimumAltitudeText.getText()).append(", ");
        }

        if (maximumAltitudeText != null && maximumAltitudeText.getVisibility() == VISIBLE) {
            contentDescription.append(maximumAltitudeText.getText()).append(" ");
        }
        return contentDescription;
    }

    public PerlView getPerlView() {
        return perlView;
    }

    /**
     * shows or hides the height profile in the expanded view, if a height profile is available.
     *
     * @param isVisible is profile height visible?
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void showHeightProfile(boolean isVisible) {
        // Does nothing when the section has no height profile, so the stub stays uninflated.
        if (!detailsHelper.isProfileHeightAvailable()) {
            return;
        }

        if (isVisible) {
            // The stub is shown before the container and web view are looked up, so they can be
            // found once the stub's layout is in place.
            ViewUtils.setVisible(findViewById(R.id.viewstub_height_profile), true);
            ViewUtils.setVisible(findViewById(R.id.container_height_profile), true);

            WebView webView = (WebView) findViewById(R.id.webview_height_profile);
            if (webView != null) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setSupportMultipleWindows(true);
                // Every call that shows the profile reconfigures the web view and reloads the URL.
                // The progress indicator is hidden when the page finishes.
                webView.setWebViewClient(new PinningWebViewClient(getContext()) {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        ViewUtils.setVisible(findViewById(R.id.progress_height_profile), false);
                    }
                });
                // Requests for new windows are handed to handleCreateWindow together with a custom
                // tabs launcher and the user-gesture flag.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                        return WebWindowHandlerKt.handleCreateWindow(view, new CustomTabsLauncher(), isUserGesture, resultMsg);
                    }
                });

                ViewUtils.setVisible(findViewById(R.id.progress_height_profile), true);
                webView.loadUrl(detailsHelper.getProfileHeightUrl());
            }
        } else {
            // Hiding only collapses the container; the loaded page stays in the web view.
            ViewUtils.setVisible(findViewById(R.id.container_height_profile), false);
        }
    }

    /**
     * Returns true when a walk preview applies, when both message lists have adapters with
     * different counts, or when partial search is available. Example: upper 2 items, lower 2
     * items, no preview and no partial search gives false.
     */
    public boolean hasVisibleMessages() {
        if (!shouldShowWalkPreview() &&
                (lowerMessageList == null || lowerMessageList.getAdapter() == null ||
                        upperMessageList == null || upperMessageList.getAdapter() == null ||
                        (lowerMessageList.getAdapter().getCount() == upperMessageList.getAdapter().getCount())) &&
                !hasPartialSearch()) {
            return false;
        }

        return true;
    }

    /**
     * Only the container is hidden; the map fragment stays added until detachment removes it.
     */
    public final void hideWalkPreview() {
        if (walkPreviewView != null) {
            walkPreviewView.setVisibility(GONE);
        }
    }

    public final void initView(Context context, AttributeSet attrs) {
        this.context = context;

        // Inflation must come before bindViews, which looks up children of the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_product_line, this, true);
        bindViews();

        partialSearchTimes = new PartialSearchOptions(context);

        applyClickableAttribute(attrs);
    }

    /**
     * Returns early for the same section object. The section is recorded before the update starts,
     * and the next route event is observed with the fragment as lifecycle owner.
     */
    public final void loadMapData(MapScreen fragment) {
        if (lastMapConnection == connection) {
            return;
        }

        AppCompatActivity activity = getAppCompatActivity();

        MapViewModel viewModel = MapViewModel.forScreen(activity, fragment);
        viewModel.setPreviewMode(true);

        lastMapConnection = connection;
        // The filtering connection is passed as both map arguments; the callback zooms once data
        // arrives.
        viewModel.updateMap(lineFilter, lineFilter, new MapDataStyling(), mapData -> onMapDataLoaded(viewModel, mapData));
        viewModel.setProgressVisible(true);
        viewModel.setPreviewDescription(previewMapContentDescription);

        EventKt.observeNextEvent(viewModel.getRouteEvent(), fragment, nextEventObserver);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Attachment is one of the three triggers that re-evaluate the walk preview.
        updatePreviewVisibility();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The preview fragment is removed on detachment through a posted call.
        postRemoveMapFragment();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        updatePreviewVisibility();
    }

    public final void bindViews() {
        perlView = findViewById(R.id.perl);
        productIcon = findViewById(R.id.image_product_icon);
        productText = findViewById(R.id.text_product);
        productSignet = findViewById(R.id.text_line_name);
        directionText = findViewById(R.id.text_direction);
        operatorText = findViewById(R.id.text_operator);
        productInfosText = findViewById(R.id.text_product_infos);
        rightActionButton = findViewById(R.id.button_right_action);
        upperMessageList = findViewById(R.id.rt_upper_message_list);
        lowerMessageList = findViewById(R.id.rt_lower_message_list);
        iconizedMessageList = findViewById(R.id.rt_iconized_message_list);
        transferIcon = findViewById(R.id.image_product_icon_transfer);
        transferNameText = findViewById(R.id.text_product_name_transfer);
        cycleText = findViewById(R.id.text_product_cycle);
        travelInfosLayout = findViewById(R.id.layout_connection_travel_infos);
        positiveAltitudeText = findViewById(R.id.text_connection_positive_altitude);
        negativeAltitudeText = findViewById(R.id.text_connection_negative_altitude);
        maximumAltitudeText = findViewById(R.id.text_connection_maximum_altitude);
        minimumAltitudeText = findViewById(R.id.text_connection_minimum_altitude);
        partialSearchButton = findViewById(R.id.button_partial_search);
        // The click handler is attached right after the button lookup; a null button leaves it
        // unbound.
        bindPartialSearchButton();

        walkPreviewView = findViewById(R.id.map_walk_preview);
        // Only a present container gets a generated id; otherwise walkPreviewViewId stays 0.
        if (walkPreviewView != null) {
            walkPreviewViewId = ViewUtils.generateViewId();
            walkPreviewView.setId(walkPreviewViewId);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public final boolean hasPartialSearch() {
        return canPartialSearch(true) || canPartialSearch(false);
    }

    /**
     * Returns false without a listener, so both directions are unavailable until
     * setPartialSearchListener is called.
     */
    public final boolean canPartialSearch(boolean isEarlierTime) {
        return partialSearchListener != null && partialSearchListener.isPartialSearchAvailable(isEarlierTime);
    }

    /**
     * Expanding hides the upper list and shows the lower list, travel infos and partial-search
     * button as applicable; collapsing does the reverse. Afterwards it updates the height profile
     * and divider colours, and rebuilds the content description.
     */
    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            if (upperMessageList != null) {
                upperMessageList.setVisibility(GONE);
            }
            if (lowerMessageList != null) {
                if (lowerMessageList.getAdapter() != null
                        && lowerMessageList.getAdapter().getCount() > 0) {
                    lowerMessageList.setVisibility(VISIBLE);
                } else {
                    lowerMessageList.setVisibility(GONE);
                }
            }
            if (travelInfosLayout != null) {
                travelInfosLayout.setVisibility(VISIBLE);
            }
            ViewUtils.setVisible(partialSearchButton, hasPartialSearch());
        } else {
            if (upperMessageList != null) {
                if (upperMessageList.getAdapter() != null
                        && upperMessageList.getAdapter().getCount() > 0) {
                    upperMessageList.setVisibility(VISIBLE);
                } else {
                    upperMessageList.setVisibility(GONE);
                }
            }
            if (lowerMessageList != null) {
                lowerMessageList.setVisibility(GONE);
            }
            if (travelInfosLayout != null) {
                travelInfosLayout.setVisibility(GONE);
            }
            ViewUtils.setVisible(partialSearchButton, false);
        }

        showHeightProfile(expanded);

        View divider_bottom = findViewById(R.id.divider_bottom);
        if (divider_bottom != null) {
            divider_bottom.setBackgroundResource(expanded ? R.color.haf_divider_expanded : R.color.haf_divider_collapsed);
        }
        View divider_bottom_start = findViewById(R.id.divider_bottom_start);
        if (divider_bottom_start != null) {
            divider_bottom_start.setBackgroundResource(expanded ? R.color.haf_divider_expanded : R.color.haf_divider_collapsed);
        }

        setContentDescription(buildContentDescription());
    }

    public void setPartialSearchListener(PartialSearchListener partialSearchListener) {
        this.partialSearchListener = partialSearchListener;
    }

    public void setPreviewMapClickListener(OnClickListener previewMapClickListener) {
        this.previewMapClickListener = previewMapClickListener;
    }

    public void setPreviewMapContentDescription(String previewMapContentDescription) {
        this.previewMapContentDescription = previewMapContentDescription;
    }

    public void setRightCommandButtonBackground(Drawable background) {
        if (rightActionButton != null) {
            ViewCompat.setBackground(rightActionButton, background);
        }
    }

    public void setRightCommandButtonClickable(boolean clickable) {
        if (rightActionButton != null) {
            rightActionButton.setClickable(clickable);
        }
    }

    public void setRightCommandButtonDescription(String description) {
        if (rightActionButton != null) {
            rightActionButton.setContentDescription(description);
        }
    }

    /**
     * sets drawable of the right command button.
     * if you just want to change the background of this button then use {@link #setRightCommandButtonBackground(Drawable)}
     *
     * @param resId the resource identifier of the drawable or NO_ID to hide the button.
     */
    public void setRightCommandButtonIcon(int resId) {
        if (rightActionButton != null) {
            if (resId == NO_ID) {
                rightActionButton.setVisibility(INVISIBLE);
            } else {
                rightActionButton.setImageResource(resId);
                rightActionButton.setVisibility(VISIBLE);
            }
        }
    }

    public void setRightCommandButtonListener(OnClickListener listener) {
        if (rightActionButton != null) {
            rightActionButton.setOnClickListener(listener);
        }
    }

    /**
     * Stores the section and filtering connection, builds a new height profile helper and the
     * three message adapters from their named containers, then rebinds. Because lastMapConnection
     * no longer matches, the next loadMapData reloads the map.
     */
    public final void setSection(ConSection section, Connection filteringConnection) {
        this.connection = section;
        lineFilter = filteringConnection;

        detailsHelper = new ProfileHeightViewModel(section);

        MessageMapping messageMapping = MessageMapping.getInstance(context);
        if (upperMessageList != null) {
            closedMessageAdapter = new LocationListAdapter<>(context, filteringConnection,
                    messageMapping.getContainer("ConnectionDetailsSectionClosed"), section, false);
            upperMessageList.setAdapter(closedMessageAdapter);
        }
        if (lowerMessageList != null) {
            openedMessageAdapter = new LocationListAdapter<>(context, filteringConnection,
                    messageMapping.getContainer("ConnectionDetailsSectionOpened"), section, false);
            lowerMessageList.setAdapter(openedMessageAdapter);
        }

        if (iconizedMessageList != null) {
            // The journey info adapter is built without the filtering connection, unlike the other
            // two.
            journeyInfoAdapter = new LocationListAdapter<>(context,
                    messageMapping.getContainer("ConnectionDetailsJourneyInfo"), section, false);
            iconizedMessageList.setAdapter(journeyInfoAdapter);
        }

        bindContent();
    }

    public void setShowBottomDivider(boolean show) {
        showBottomDivider = show;
    }

    /**
     * All of these must hold: the preview is enabled in the configuration (default true), the
     * section is not a JOURNEY, this row's container is found, the GIS data has a context, and it
     * either requests a polyline or has at least one segment.
     */
    public final boolean shouldShowWalkPreview() {
        GisData gisData = connection.getGisData();

        return AppConfig.getInstance2().getBoolean("DETAILS_SHOW_WALK_PREVIEW_MAP", true) &&
                !(connection.getType() == TalnolorDataTypes.ConSectionType.JOURNEY) &&
                findViewById(walkPreviewViewId) != null &&
                gisData.hasGisContext() &&
                (gisData.isGetPolyline() || !gisData.getSegments().isEmpty());
    }

    /**
     * Implemented by the host. isPartialSearchAvailable decides per direction whether the radio
     * and button are shown, and onPartialSearch receives the chosen direction with minutes taken
     * from the options' values.
     */
    public interface PartialSearchListener {
        void onPartialSearch(boolean isEarlierTime, int minutes);

        boolean isPartialSearchAvailable(boolean isEarlierTime);
    }
}

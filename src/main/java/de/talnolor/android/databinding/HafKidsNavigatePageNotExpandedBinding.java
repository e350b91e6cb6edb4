/*
 * Gives typed, final access to each view of a collapsed kids navigation page and keeps the
 * NavigateItemViewModel that the page shows. A subclass passes the views it has already found to
 * the constructor, which stores each one once, and ViewDataBinding keeps the root view and the
 * count of observed local fields. The model is held in mModel, which is marked @Bindable so that
 * binding expressions can follow it, and only a subclass writes it, through setModel. Until
 * setModel is called, mModel is null.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.ui.view.ProductSignetView;

/**
 * Holds typed references to the views of the haf_kids_navigate_page_not_expanded layout (the
 * collapsed page, with the alternatives text and the signet text) and the bound
 * NavigateItemViewModel; HafKidsNavigatePageNotExpandedBindingImpl binds them.
 */
public abstract class HafKidsNavigatePageNotExpandedBinding extends ViewDataBinding {

    @NonNull
    public final TextView kidsNavigateAdditionalInfos;

    @NonNull
    public final TextView kidsNavigateAdditionalStationInfo;

    @NonNull
    public final TextView kidsNavigateAlternativesText;

    /**
     * This field is typed only as View, so callers get no widget-specific methods for this
     * background.
     */
    @NonNull
    public final View kidsNavigateBottomBackground;

    @NonNull
    public final ImageView kidsNavigateButtonLeft;

    @NonNull
    public final ImageView kidsNavigateButtonRight;

    @NonNull
    public final TextView kidsNavigateDuration;

    @NonNull
    public final ImageView kidsNavigateExpandIndicator;

    @NonNull
    public final ImageView kidsNavigateHeaderIcon;

    @NonNull
    public final ImageView kidsNavigateImageDecor;

    @NonNull
    public final TextView kidsNavigateInstruction;

    @NonNull
    public final TextView kidsNavigateStationName;

    /**
     * This is the only Button among these fields; the other clickable-looking items are typed
     * ImageView.
     */
    @NonNull
    public final Button kidsNavigateStopsButton;

    @NonNull
    public final ProductSignetView kidsNavigationHeaderSignet;

    /**
     * Three container fields follow: a FrameLayout, a NestedScrollView and a ConstraintLayout. The
     * layout file defines how they nest.
     */
    @NonNull
    public final FrameLayout kidsappNavigateContainerFab;

    @NonNull
    public final NestedScrollView kidsappNavigateContainerScrollView;

    @NonNull
    public final ConstraintLayout kidsappNavigateContainerView;

    @NonNull
    public final TextView signetText;

    @Bindable
    protected NavigateItemViewModel mModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observed
     * fields by it, so it must match what the subclass observes.
     */
    protected HafKidsNavigatePageNotExpandedBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView kidsNavigateAdditionalInfos,
            TextView kidsNavigateAdditionalStationInfo,
            TextView kidsNavigateAlternativesText,
            View kidsNavigateBottomBackground,
            ImageView kidsNavigateButtonLeft,
            ImageView kidsNavigateButtonRight,
            TextView kidsNavigateDuration,
            ImageView kidsNavigateExpandIndicator,
            ImageView kidsNavigateHeaderIcon,
            ImageView kidsNavigateImageDecor,
            TextView kidsNavigateInstruction,
            TextView kidsNavigateStationName,
            Button kidsNavigateStopsButton,
            ProductSignetView kidsNavigationHeaderSignet,
            FrameLayout kidsappNavigateContainerFab,
            NestedScrollView kidsappNavigateContainerScrollView,
            ConstraintLayout kidsappNavigateContainerView,
            TextView signetText) {
        // Java requires the super call first; each final view field is then assigned exactly once.
        super(_bindingComponent, _root, _localFieldCount);
        this.kidsNavigateAdditionalInfos = kidsNavigateAdditionalInfos;
        this.kidsNavigateAdditionalStationInfo = kidsNavigateAdditionalStationInfo;
        this.kidsNavigateAlternativesText = kidsNavigateAlternativesText;
        this.kidsNavigateBottomBackground = kidsNavigateBottomBackground;
        this.kidsNavigateButtonLeft = kidsNavigateButtonLeft;
        this.kidsNavigateButtonRight = kidsNavigateButtonRight;
        this.kidsNavigateDuration = kidsNavigateDuration;
        this.kidsNavigateExpandIndicator = kidsNavigateExpandIndicator;
        this.kidsNavigateHeaderIcon = kidsNavigateHeaderIcon;
        this.kidsNavigateImageDecor = kidsNavigateImageDecor;
        this.kidsNavigateInstruction = kidsNavigateInstruction;
        this.kidsNavigateStationName = kidsNavigateStationName;
        this.kidsNavigateStopsButton = kidsNavigateStopsButton;
        this.kidsNavigationHeaderSignet = kidsNavigationHeaderSignet;
        this.kidsappNavigateContainerFab = kidsappNavigateContainerFab;
        this.kidsappNavigateContainerScrollView = kidsappNavigateContainerScrollView;
        this.kidsappNavigateContainerView = kidsappNavigateContainerView;
        this.signetText = signetText;
    }

    /**
     * The parameter may be null, as its annotation allows, and what the views show in that case is
     * up to the implementation.
     */
    public abstract void setModel(@Nullable NavigateItemViewModel model);
}

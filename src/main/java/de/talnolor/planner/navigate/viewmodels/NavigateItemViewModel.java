/*
 * Base observable view model for one step of the navigation list. Subclasses fill the protected
 * display fields, mostly in their constructors. The bindable getters expose those fields, and each
 * matching is...Visible getter derives visibility from whether its field is set. User actions
 * reach the optional OnClickListener through the on...Clicked methods. The expanded state is the
 * only bindable value with a setter, and that setter refreshes every bound property.
 */
package de.talnolor.planner.navigate.viewmodels;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import de.talnolor.data.Journey;
import de.talnolor.data.Product;
import de.talnolor.ui.adapter.base.BaseDataBindingAdapter;

import java.util.List;

public abstract class NavigateItemViewModel extends BaseObservable {

    /**
     * A null value in any of these display fields hides the matching view, because the
     * is...Visible getters below test against null.
     */
    @Nullable
    protected Drawable mainImage = null;
    @Nullable
    protected CharSequence stationName = null;
    @Nullable
    protected CharSequence instructionText = null;
    @Nullable
    protected CharSequence afterStationText = null;
    @Nullable
    protected CharSequence alternativeButtonSignets = null;
    @Nullable
    protected CharSequence additionalText = null;
    @Nullable
    protected CharSequence durationText = null;
    @Nullable
    protected CharSequence stationButtonText = null;
    @Nullable
    protected Product signetProduct = null;
    protected boolean isExpanded = false;
    @Nullable
    protected BaseDataBindingAdapter detailsAdapter = null;
    /**
     * These paging and done flags are not bindable, and their setters raise no change
     * notification, so a bound view only sees a new value when it reads the getters again.
     */
    private boolean previousPageAvailable = false;
    private boolean nextPageAvailable = false;
    private boolean doneButtonVisible = false;
    /**
     * Stays null until setOnClickListener is called, and while it is null every on...Clicked
     * method does nothing.
     */
    @Nullable
    private OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Bindable
    @Nullable
    public Drawable getMainImage() {
        return mainImage;
    }

    @Bindable
    @Nullable
    public CharSequence getStationName() {
        return stationName;
    }

    @Bindable
    @Nullable
    public CharSequence getInstructionText() {
        return instructionText;
    }

    @Bindable
    @Nullable
    public CharSequence getAfterStationText() {
        return afterStationText;
    }

    @Bindable
    @Nullable
    public CharSequence getAlternativeButtonSignets() {
        return alternativeButtonSignets;
    }

    @Bindable
    @Nullable
    public CharSequence getAdditionalText() {
        return additionalText;
    }

    @Bindable
    @Nullable
    public CharSequence getDurationText() {
        return durationText;
    }

    @Bindable
    @Nullable
    public Product getSignetProduct() {
        return signetProduct;
    }

    @Bindable
    @Nullable
    public CharSequence getStationButtonText() {
        return stationButtonText;
    }

    @Bindable
    public boolean isMainImageVisible() {
        return mainImage != null;
    }

    @Bindable
    public boolean isStationNameVisible() {
        return stationName != null;
    }

    @Bindable
    public boolean isInstructionTextVisible() {
        return instructionText != null;
    }

    @Bindable
    public boolean isAfterStationTextVisible() {
        return afterStationText != null;
    }

    /**
     * Unlike the other visibility checks, this one also needs non-empty text: null gives false, ""
     * gives false, and "RE" gives true.
     */
    @Bindable
    public boolean isAlternativeButtonVisible() {
        return alternativeButtonSignets != null && alternativeButtonSignets.length() > 0;
    }

    @Bindable
    public boolean isAdditionalTextVisible() {
        return additionalText != null;
    }

    @Bindable
    public boolean isDurationTextVisible() {
        return durationText != null;
    }

    @Bindable
    public boolean isProductSignetVisible() {
        return signetProduct != null;
    }

    @Bindable
    public boolean isStationButtonVisible() {
        return stationButtonText != null;
    }

    @Bindable
    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
        // notifyChange invalidates all bindable properties, not only the expanded one, so every
        // bound view of this item reads its getter again.
        notifyChange();
    }

    /**
     * Returns null unless a subclass sets detailsAdapter or overrides this getter.
     */
    @Nullable
    public BaseDataBindingAdapter getDetailsAdapter() {
        return detailsAdapter;
    }

    public boolean isPreviousPageAvailable() {
        return previousPageAvailable;
    }

    public void setPreviousPageAvailable(boolean previousPageAvailable) {
        this.previousPageAvailable = previousPageAvailable;
    }

    public boolean isNextPageAvailable() {
        return nextPageAvailable;
    }

    public void setNextPageAvailable(boolean nextPageAvailable) {
        this.nextPageAvailable = nextPageAvailable;
    }

    public boolean isDoneButtonVisible() {
        return doneButtonVisible;
    }

    public void setDoneButtonVisible(boolean doneButtonVisible) {
        this.doneButtonVisible = doneButtonVisible;
    }

    /**
     * Reports the state before any change. This method does not flip isExpanded itself, so the new
     * state only takes effect through setExpanded.
     */
    public void onExpandClicked() {
        if (onClickListener != null) {
            onClickListener.onExpandClicked(isExpanded);
        }
    }

    /**
     * The list comes from the overridable getAlternativeJourneys, which returns null in this base
     * class, so the listener must handle null.
     */
    public void onShowAlternativesClicked() {
        if (onClickListener != null) {
            onClickListener.onShowAlternativesClicked(getAlternativeJourneys());
        }
    }

    public void onPreviousPageClicked() {
        if (onClickListener != null) {
            onClickListener.onPreviousPageClicked();
        }
    }

    public void onNextPageClicked() {
        if (onClickListener != null) {
            onClickListener.onNextPageClicked();
        }
    }

    public void onDoneClicked() {
        if (onClickListener != null) {
            onClickListener.onDoneClicked();
        }
    }

    /**
     * Override this method if the section represented by this viewmodel has alternative journeys
     *
     * @return the list of alternative journeys
     */
    @Nullable
    protected List<Journey> getAlternativeJourneys() {
        return null;
    }

    /**
     * Called on the UI thread when the navigation data was updated.
     */
    @UiThread
    public void onUpdateNavigateData() {
    }

    /**
     * Receives the user actions of one item. Each call comes from the matching on...Clicked
     * method, and only while a listener is set.
     */
    public interface OnClickListener {
        void onExpandClicked(boolean isExpanded);

        void onShowAlternativesClicked(@Nullable List<Journey> journeyList);

        void onPreviousPageClicked();

        void onNextPageClicked();

        void onDoneClicked();
    }
}

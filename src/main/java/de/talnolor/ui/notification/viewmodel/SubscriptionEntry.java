/*
 * Wraps one subscribed item of type T as an observable row model for data binding. Every displayed
 * value, button flag and the item itself come from the DataMapper, while the entry keeps only its
 * expanded state and two listeners. setItem swaps the item inside the mapper and then announces
 * property changes so bound views re-read them. onClick toggles expansion and reports it through
 * the ExpandListener, and the button handlers pass the mapper's current item to the
 * OnClickListener. Both listeners start null and can only be set from within this package.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import de.talnolor.ui.view.OnlineImageView;

public final class SubscriptionEntry<T> extends BaseObservable {

    /**
     * Style codes a mapper can return from getSubTextStyle.
     */
    public static final int STYLE_DEFAULT = 0;

    public static final int STYLE_RSS = 1;

    /**
     * Holds the current item; containsData, the click handlers and every data getter delegate to
     * it.
     */
    private DataMapper<T> dataMapper;

    private Context context;
    /**
     * The only display state kept on the entry itself; false until setExpanded or onClick changes
     * it.
     */
    private boolean expanded;

    private ExpandListener expandListener;
    private OnClickListener<T> clickListener;

    public SubscriptionEntry(Context context, DataMapper<T> dataMapper) {

        this.context = context;
        this.dataMapper = dataMapper;
    }

    /**
     * Replaces the item inside the existing mapper rather than building a new entry, so the
     * expanded flag and listeners survive an update.
     */
    public void setItem(T item) {

        this.dataMapper.setItem(item);

        notifyComputedPropertiesChanged();
    }

    /**
     * SubscriptionGroup uses this identity test to match incoming items to existing entries; what
     * counts as equal is decided by the mapper's itemEquals.
     */
    public boolean containsData(T connection) {

        return dataMapper.itemEquals(connection);
    }

    // raw data binding property ids
    private void notifyComputedPropertiesChanged() {

        // Fired as one fixed set after each setItem; the expanded flag has its own notification in
        // setExpanded and is not part of this set.
        notifyPropertyChanged(36);
        notifyPropertyChanged(21);
        notifyPropertyChanged(57);
        notifyPropertyChanged(27);
    }

    public Drawable getImage() {

        return dataMapper.getImage();
    }

    public String getImageUrl() {

        return dataMapper.getImageUrl();
    }

    public OnlineImageView.DownloadCompleteListener getDownloadCompleteListener() {

        return dataMapper.getDownloadCompleteListener();
    }

    public String getDeparture() {

        return dataMapper.getFirstLineText();
    }

    public String getArrival() {

        return dataMapper.getSecondLineText();
    }

    public int getMessageCount() {

        return dataMapper.getMessageCount();
    }

    @Bindable
    public String getSubText() {

        return dataMapper.getSubText();
    }

    /**
     * True only when the sub text is neither null nor empty, since TextUtils.isEmpty treats both
     * alike.
     */
    public boolean getHasSubText() {

        return !TextUtils.isEmpty(dataMapper.getSubText());
    }

    public int getSubTextStyle() {

        return dataMapper.getSubTextStyle();
    }

    public int getUnreadMessageCount() {

        return dataMapper.getUnreadMessageCount();
    }

    @Bindable
    public int getMessageIconResource() {

        return dataMapper.getMessageIconResourceId();
    }

    @Bindable
    public boolean isExpanded() {

        return expanded;
    }

    /**
     * Notifies on every call, even when the value is unchanged, so bound views re-read it each
     * time.
     */
    public void setExpanded(boolean expanded) {

        this.expanded = expanded;

        notifyPropertyChanged(79);
    }

    public boolean isShowMessages() {

        return dataMapper.showMessageButton();
    }

    public boolean isShowDetails() {

        return dataMapper.showDetailsButton();
    }

    public boolean isShowAlternatives() {

        return dataMapper.showAlternativesButton();
    }

    public boolean isDeleteAvailable() {

        return dataMapper.showDeleteButton();
    }

    @Bindable
    public boolean isShowMessageBadge() {

        return dataMapper.showMessageBadge();
    }

    /**
     * Toggles first and then tells the listener the new state; for example, a collapsed entry
     * becomes expanded and onExpand receives true.
     */
    public void onClick() {

        setExpanded(!expanded);

        if (expandListener != null) {

            expandListener.onExpand(this, expanded);
        }
    }

    public boolean isEditAvailable() {

        return dataMapper.showEditButton();
    }

    @Bindable
    public String getMessageConnectionDescription() {

        return dataMapper.getMessageContentDescription();
    }

    /**
     * Each button handler hands the mapper's current item, not the entry, to the click listener
     * and does nothing while no listener is set.
     */
    public void onDetailsClick() {

        if (clickListener != null) {

            clickListener.onDetailsClick(dataMapper.getItem());
        }
    }

    public void onEditClick() {

        if (clickListener != null) {

            clickListener.onEditClick(dataMapper.getItem());
        }
    }

    public void onMessagesClick() {

        if (clickListener != null) {

            clickListener.onMessagesClick(dataMapper.getItem());
        }
    }

    public void onAlternativesClick() {

        if (clickListener != null) {

            clickListener.onAlternativesClick(dataMapper.getItem());
        }
    }

    public void onDeleteClick() {

        if (clickListener != null) {

            clickListener.onDeleteClick(dataMapper.getItem());
        }
    }

    /**
     * Package-private, so only code in this package wires listeners; SubscriptionGroup sets both
     * right after creating an entry.
     */
    void setExpandListener(ExpandListener expandListener) {

        this.expandListener = expandListener;
    }

    void setClickListener(OnClickListener<T> listener) {

        clickListener = listener;
    }

    public int getOptionDescriptionVisibility() {

        return dataMapper.getOptionDescriptionVisibility();
    }

    public CharSequence getOptionDescription() {

        return dataMapper.getOptionDescription();
    }

    public int getFlagDescriptionVisibility() {

        return dataMapper.getFlagDescriptionVisibility();
    }

    public CharSequence getFlagDescription() {

        return dataMapper.getFlagDescription();
    }

    public interface ExpandListener {

        void onExpand(SubscriptionEntry entry, boolean expanded);
    }

    public interface OnClickListener<T> {

        void onDetailsClick(T data);
        void onMessagesClick(T data);
        void onEditClick(T data);
        void onAlternativesClick(T data);
        void onDeleteClick(T data);
    }

    /**
     * Contract an item type must fulfil to be shown: it supplies identity, texts, image, message
     * counts, which buttons are offered, and the visibility values for the flag and option
     * descriptions.
     */
    public interface DataMapper<T> {

        void setItem(T data);
        T getItem();
        boolean itemEquals(T data);
        Drawable getImage();
        String getImageUrl();
        OnlineImageView.DownloadCompleteListener getDownloadCompleteListener();

        String getFirstLineText();
        String getSecondLineText();

        String getSubText();
        int getSubTextStyle();

        int getUnreadMessageCount();
        boolean showMessageBadge();

        int getMessageCount();
        int getMessageIconResourceId();
        String getMessageContentDescription();
        boolean showMessageButton();

        boolean showDetailsButton();
        boolean showEditButton();
        boolean showAlternativesButton();
        boolean showDeleteButton();

        int getFlagDescriptionVisibility();
        CharSequence getFlagDescription();

        int getOptionDescriptionVisibility();
        CharSequence getOptionDescription();
    }
}

package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocationKt;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.UiUtils;

/**
 * View to show the header of a connection overview screen and associated meta information.
 * Shows/hides a tappable, favorite/star icon to allow bookmarking the corresponding connection.
 * <p>
 * By default the locations are assumed to be resolved.
 */
public class ConnectionOverviewHeaderView extends ConnectionHeaderView {

    public ConnectionRequest connection;
    public boolean locationsResolved = true;
    public boolean favorite = false;

    public ConnectionOverviewHeaderView(Context context) {
        super(context);
    }

    public ConnectionOverviewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionOverviewHeaderView(Context context, AttributeSet attrs, int defStyleArr) {
        super(context, attrs, defStyleArr);
    }

    @Override
    @CallSuper
    public boolean isFavorite() {
        return this.favorite;
    }

    /**
     * Marks the locations as unresolved, so the favorite button is hidden on its next update.
     *
     * @see #setData(ConnectionRequest)
     */
    public void markLocationsUnresolved() {
        // Does not refresh anything itself. It takes effect on the next updateFavoriteButton.
        this.locationsResolved = false;
    }

    @Override
    @Nullable
    public String getTargetTitle() {
        // Requires setData to have been called first. A missing target location gives a null
        // title.
        return (connection.getTargetLocation() != null) ? SmartLocationKt.asSmart(connection.getTargetLocation()).getTitle() : null;
    }

    @Override
    @Nullable
    public String getStartTitle() {
        // A journey name takes precedence over the start location's title.
        if (connection.getJourneyName() != null) {
            return connection.getJourneyName();
        } else {
            return (connection.getStartLocation() != null) ? SmartLocationKt.asSmart(connection.getStartLocation()).getTitle() : null;
        }
    }

    public void setData(ConnectionRequest connection) {
        this.connection = connection;
        // Both flags are set before updateHeaderTexts posts its runnable, so the favorite button
        // uses the new values.
        this.favorite = History.isFavorite(connection);
        this.locationsResolved = connection.areLocationsResolved();
        updateHeaderTexts();
    }

    @Nullable
    @Override
    public View.OnClickListener createFavoriteClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the history call and keeps its new value whatever that
                // call returns. The toast and the button refresh happen only when the call returns
                // true.
                favorite = !favorite;
                if (History.markAsFavorite(connection, favorite)) {
                    showFavoriteToast(favorite);
                }
            }

            public final void showFavoriteToast(boolean isFavorite) {
                String message = isFavorite ? getContext().getString(R.string.haf_toast_favorite_added) : getContext().getString(R.string.haf_toast_favorite_removed);
                UiUtils.showToast(getContext(), message);
                updateFavoriteButton();
            }
        };
    }

    /**
     * Indicates, whether the favorite button should be set and visible or not.
     *
     * @return {@code true} to be shown, {@code false} otherwise
     */
    @Override
    public boolean shouldShowFavoriteButton() {
        // Hidden with no connection, when the request already carries a journey, or while the
        // locations are unresolved.
        return connection != null && connection.getJourney() == null && locationsResolved;
    }

}

/*
 * Toggles a location's favorite state on click and then refreshes the favorite view from History.
 */
package de.talnolor.ui.history.listener;

import android.view.View;

import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.ui.view.FavoriteAndDistanceView;

public class FavoriteOnClickListener implements View.OnClickListener {

    private final FavoriteAndDistanceView favoriteView;
    private final Location location;

    public FavoriteOnClickListener(FavoriteAndDistanceView favoriteView, Location location) {
        this.favoriteView = favoriteView;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        // Inverts the favorite state as History currently computes it for this location.
        boolean favorite = !History.calculateFavoriteWithMainMast(location);
        History.markAsFavoriteWithMainMast(location, favorite);
        // Reads the state back from History rather than showing the local flag, so the view shows
        // what History reports after the change.
        favoriteView.setFavorite(History.calculateFavoriteWithMainMast(location));
    }
}

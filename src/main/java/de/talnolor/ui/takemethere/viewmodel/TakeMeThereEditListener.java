/*
 * Edit listener for TakeMeThereItemView that hands each candidate to be edited to
 * LocationFavoriteHelper.showSmartLocationCandidate, using the Context given at construction.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.content.Context;

import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.screen.LocationFavoriteHelper;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;

public class TakeMeThereEditListener implements TakeMeThereItemView.EditItemListener {

    public final Context context;

    public TakeMeThereEditListener(Context context) {
        this.context = context;
    }

    @Override
    public void onEditItemClick(SmartLocationCandidate candidate) {
        LocationFavoriteHelper.showSmartLocationCandidate(this.context, candidate);
    }
}

package de.talnolor.maps.layer;

import android.view.View;

/**
 * The close button of the reachability legend closes the reachability.
 */
class CloseLegendClickListener implements View.OnClickListener {

    private final ReachabilityProviderLayer layer;

    CloseLegendClickListener(ReachabilityProviderLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onClick(View v) {
        layer.closeReachability();
    }
}

package de.talnolor.planner.overview;

import androidx.lifecycle.Observer;

import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.Resource;

/**
 * Hands each search resource to the overview view model, which splits it into its values.
 */
class SearchResultObserver implements Observer<Resource<ConnectionHolder>> {

    private final OverviewViewModel viewModel;

    SearchResultObserver(OverviewViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Resource<ConnectionHolder> resource) {
        viewModel.updateFromResource(resource);
    }
}

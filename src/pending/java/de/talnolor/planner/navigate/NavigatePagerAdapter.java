/*
 * Pager adapter for the navigation pages. The page view models are taken once from the slicer, and
 * each page's navigation flags and click listener are set when its view model is requested. Clicks
 * are reported through OnItemClickListener.
 */
package de.talnolor.planner.navigate;

import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Journey;
import de.talnolor.planner.connectionslicer.ConnectionSlicer;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.ui.adapter.base.BaseDataBindingPagerAdapter;

import java.util.List;

public class NavigatePagerAdapter extends BaseDataBindingPagerAdapter {

    OnItemClickListener onItemClickListener;

    private final List<NavigateItemViewModel> viewModels;

    public NavigatePagerAdapter(ConnectionSlicer<NavigateItemViewModel> connectionSlicer) {
        this.viewModels = connectionSlicer.getViewModelsForConnection();
    }

    @Override
    public Object getItemViewModel(int position) {
        final NavigateItemViewModel viewModel = viewModels.get(position);
        // With three pages, page 0 has no previous page and page 2 has no next page. Only page 2
        // can show the done button, and only when the config flag
        // KIDS_NAVIGATION_SHOW_FINISH_BUTTON is also set.
        viewModel.setPreviousPageAvailable(position != 0);
        viewModel.setNextPageAvailable(position < viewModels.size() - 1);
        viewModel.setDoneButtonVisible(position == viewModels.size() - 1 && TalnolorConfig.getInstance().getBool("KIDS_NAVIGATION_SHOW_FINISH_BUTTON", false));
        // A new PageClickListener is created on each request, tied to this adapter and the page's
        // view model.
        viewModel.setOnClickListener(new PageClickListener(this, viewModel));
        return viewModel;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.haf_kids_navigate_page;
    }

    public void updateViewModels() {
        // Asks every page view model to refresh its navigation data in place.
        for (int i = 0; i < viewModels.size(); i++) {
            viewModels.get(i).onUpdateNavigateData();
        }
    }

    @Override
    public int getCount() {
        return viewModels.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onShowAlternativesClicked(@NonNull List<Journey> alternatives);

        void onPreviousPageClicked();

        void onNextPageClicked();

        void onDoneClicked();
    }
}

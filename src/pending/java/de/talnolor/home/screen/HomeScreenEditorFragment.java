package de.talnolor.home.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.home.HomeModule;
import de.talnolor.home.HomeViewModel;
import de.talnolor.home.adapter.HomeScreenEditorAdapter;
import de.talnolor.home.utils.CardDragCallback;
import de.talnolor.main.ResultListener;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.screen.YesOrNoDialog;

import java.util.List;

/**
 * Editor for module order and visibility. It uses the same HomeViewModel scope key as HomeScreen.
 * Done saves without asking; back asks through a dialog when something changed.
 */
public class HomeScreenEditorFragment extends TalnolorViewFragment {

    public RecyclerView recyclerView;
    public HomeScreenEditorAdapter moduleAdapter;
    public HomeViewModel homeViewModel;
    public List<HomeModule> savedModules;
    public boolean saveDismissed;

    /**
     * A positive answer marks the changes as dismissed and repeats the back action. confirmChanges
     * then returns false, so the screen is left without saving. Any other answer stays here.
     */
    private void onSaveDialogResult(boolean wasPositive, int buttonClicked) {
        if (wasPositive) {
            saveDismissed = true;
            handleBackAction();
        }
    }

    /**
     * Never saves. It returns true only when it opened the dialog.
     */
    private boolean saveIfChanged() {
        return confirmChanges(false);
    }

    /**
     * savedModules is the last visible list from the view model and is the baseline for tracking
     * comparisons.
     */
    private void onModulesLoaded(List<HomeModule> modules) {
        this.savedModules = modules;
        moduleAdapter.setModules(modules);
        moduleAdapter.notifyDataSetChanged();
    }

    /**
     * Saves silently when something changed and was not dismissed, then leaves without a dialog.
     */
    public final void saveAndClose() {
        confirmChanges(true);
        getViewModelScope().goBack();
    }

    /**
     * Membership is checked with contains, so HomeModule.equals decides.
     */
    public final boolean hasAddedModules() {
        for (HomeModule module : moduleAdapter.getActiveModules()) {
            if (!savedModules.contains(module)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Saved [A, B] with active [B, A] gives true. Active [A, B] gives false because the order is
     * unchanged.
     */
    public final boolean isOnlyReordered() {
        return moduleAdapter.getActiveModules().size() == savedModules.size()
                && !hasAddedModules()
                && !moduleAdapter.getActiveModules().equals(savedModules);
    }

    public final void trackModuleChanges() {
        // savedModules stays null until the first visible-modules emission.
        if (moduleAdapter.getActiveModules() == null || savedModules == null) {
            return;
        }

        if (isOnlyReordered()) {
            Webbug.trackEvent("homescreen-modules-reordered");
            return;
        }

        // Activation and deactivation events are sent only when the count changes. Names are
        // joined as "A | B".
        if (moduleAdapter.getActiveModules().size() != savedModules.size()) {
            StringBuilder activeModules = new StringBuilder();
            StringBuilder inactiveModules = new StringBuilder();

            for (HomeModule module : moduleAdapter.getActiveModules()) {
                String separator = activeModules.length() == 0 ? "" : " | ";
                activeModules.append(separator).append(module.getTrackingName());
            }

            for (HomeModule module : moduleAdapter.getInactiveModules()) {
                String separator = inactiveModules.length() == 0 ? "" : " | ";
                inactiveModules.append(separator).append(module.getTrackingName());
            }

            Webbug.trackEvent(
                    "homescreen-modules-activated",
                    new Webbug.Param("active", activeModules.toString())
            );
            Webbug.trackEvent(
                    "homescreen-modules-deactivated",
                    new Webbug.Param("inactive", inactiveModules.toString())
            );
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        homeViewModel = provideGlobalScopedAndroidViewModel(HomeViewModel.class, "HOME_SCREEN_SCOPE");
        setTitle(context.getString(R.string.haf_title_home_screen_editor));

        enableDefaultMenuActions();
        addSimpleMenuAction(R.string.haf_action_done, 0, this::saveAndClose);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBackAction(this::saveIfChanged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The view is kept across view recreation. On reuse it is detached from its old parent,
        // because a View that still has a parent cannot be added again.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.haf_screen_home_editor, container, false);

            Context context = requireContext();
            CardDragCallback cardDragCallback = new CardDragCallback(context);
            ItemTouchHelper touchHelper = new ItemTouchHelper(cardDragCallback);

            moduleAdapter = new HomeScreenEditorAdapter(context, touchHelper, recyclerView);
            homeViewModel.getInvisibleModules().observe(getViewLifecycleOwner(), moduleAdapter::setInactiveModules);
            homeViewModel.getVisibleModules().observe(getViewLifecycleOwner(), this::onModulesLoaded);

            cardDragCallback.setAdapter(moduleAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(moduleAdapter);

            touchHelper.attachToRecyclerView(recyclerView);
        } else if (recyclerView.getParent() != null) {
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        }

        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the dismissal so it does not carry over to a later visit.
        saveDismissed = false;
        Webbug.trackScreen(requireActivity(), "homescreen-editor");
    }

    public final boolean confirmChanges(boolean silently) {
        List<HomeModule> modules = moduleAdapter.getAllModules();
        List<HomeModule.Visibility> visibilityList = moduleAdapter.getVisibilityList();

        // Once dismissed, nothing is saved or asked until the next onResume.
        if (!saveDismissed && homeViewModel.hasChanged(modules, visibilityList)) {
            if (!silently) {
                ResultListener listener = this::onSaveDialogResult;

                new YesOrNoDialog(
                        getContext(),
                        R.string.haf_question_save_or_discard,
                        0
                ).showWithListener(listener);
                return true;
            } else {
                homeViewModel.update(modules, visibilityList, true);
                trackModuleChanges();
            }
        }

        return false;
    }
}

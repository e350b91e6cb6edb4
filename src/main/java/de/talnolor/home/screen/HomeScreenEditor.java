package de.talnolor.home.screen;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.home.HomeController;
import de.talnolor.home.HomeModule;
import de.talnolor.home.adapter.HomeScreenEditorAdapter;
import de.talnolor.home.utils.HomeScreenEditorTouchCallback;
import de.talnolor.main.IYesOrNoListener;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.screen.YesOrNoDialog;

import java.util.List;

/**
 * Homescreen Editor Screen
 * Allows the user to modify the modules shown on the home screen
 */

public class HomeScreenEditor extends TalnolorView {

    private HomeController homeController;
    private List<HomeModule> originalModules;
    private RecyclerView recyclerView;
    private HomeScreenEditorAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private TalnolorView returnView;

    public HomeScreenEditor(TalnolorContext context, TalnolorView returnView, HomeController homeController) {
        super(context);
        this.returnView = returnView;
        this.homeController = homeController;
        setTitle(context.getContext().getString(R.string.haf_title_home_screen_editor));
        // The back action never saves. If there are changes, exitEditor(false) only asks whether
        // to leave without them.
        setBackAction(this::getActivityOrThrow);
        addDefaultMenuActions();
        // The done action saves any changes through exitEditor(true) before leaving.
        addSimpleMenuAction(R.string.haf_action_done, 0, this::invalidateMenu);
    }


    /**
     * Exit function called from the back action, asks before discarding changes
     */
    private void getActivityOrThrow() {
        exitEditor(false);
    }

    /**
     * Exit function called from onclick in the menu
     */
    private void invalidateMenu() {
        exitEditor(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. On later calls the same RecyclerView is detached from its
        // old parent, because Android rejects adding a view that still has a parent.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(de.talnolor.android.R.layout.haf_screen_home_editor, container, false);

            //Touchcallback for dragging and dropping
            HomeScreenEditorTouchCallback touchCallback = new HomeScreenEditorTouchCallback(getContext());
            // The adapter takes the helper and the callback takes the adapter, so the helper must
            // exist first and the callback is wired up afterwards.
            itemTouchHelper = new ItemTouchHelper(touchCallback);

            //current active modules and inactive modules
            List<HomeModule> currentHomeModuleList = homeController.getHomeModuleList();
            List<HomeModule> otherModuleList = homeController.getInvisibleHomeModuleList();

            //adapter which handles all rv items (active + inactive modules)
            adapter = new HomeScreenEditorAdapter(getContext(), itemTouchHelper, currentHomeModuleList, otherModuleList, recyclerView);

            touchCallback.setAdapter(adapter);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            // This is the active module list from when the view was built. After a save,
            // layoutTabletContent compares the saved list against it.
            originalModules = homeController.getHomeModuleList();
        } else if (recyclerView.getParent() != null) {
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        }
        return recyclerView;
    }

    /**
     * Webbug tracking
     */
    @Override
    public void onShow() {
        super.onShow();
        Webbug.trackScreen(getActivity(), "homescreen-editor");
    }

    /**
     * Saves the changes when leaving via the menu, otherwise asks whether unsaved changes should be discarded
     */
    private void exitEditor(boolean actionMenuInvalidate){
        List<HomeModule> currentHomeModules = adapter.getAllModules();
        List<HomeModule.Visibility> homeModuleStates = adapter.getVisibilityList();
        
        // With no changes the editor is left directly, with no dialog and no save.
        if (homeController.isModified(currentHomeModules, homeModuleStates)) {
            if(!actionMenuInvalidate){
                //callback
                IYesOrNoListener callback = this::onSaveDecision;
                YesOrNoDialog dialog = new YesOrNoDialog(getContext(), callback,  getContext().getResources().getString(R.string.haf_question_save_or_discard), 0);
                dialog.show();
            }
            else {
                // Saving must happen before layoutTabletContent, which reads the saved active and
                // invisible lists back from homeController.
                homeController.saveChanges(currentHomeModules, homeModuleStates, true);
                talnolorContext.getTalnolorViewNavigation().showView(returnView, returnView, 9);
                layoutTabletContent();
            }
        } else {
            //no changes -> exit is possible
            talnolorContext.getTalnolorViewNavigation().showView(returnView, returnView, 9);
        }
    }

    /**
     * Callback
     * Handles decision post yesorno dialog save or discard
     * @param decision true if the editor should be left
     * @param requestCode request code of the dialog
     */
    private void onSaveDecision(boolean decision, int requestCode) {
        if (decision) {
            talnolorContext.getTalnolorViewNavigation().showView(returnView, returnView, 9); // Leave homescreen editor
        }
    }


    private void layoutTabletContent() {
        // If the view was never created, originalModules is null and no tracking event is sent.
        if (homeController.getHomeModuleList() == null || originalModules == null) return;

        // Reordering is checked first. Any change in the number of active modules counts as an
        // activation change. The same count with a module swapped for another sends neither event.
        if (setupToolbar()) {
            // We have changed the order of a module
            Webbug.trackEvent("homescreen-modules-reordered");
        } else if (homeController.getHomeModuleList().size() != originalModules.size()) {
            // We have changed the state of a module, i.e. active/inactive
            // Create a list of the modules that are active now
            String activeModules = "";
            for (HomeModule module : homeController.getHomeModuleList()) {
                // The separator goes only between names: A, B, C gives "A | B | C", and an empty
                // list gives "".
                String seperator = activeModules.length() == 0 ? "" : " | ";
                activeModules = activeModules + seperator + module.getTrackingName();
            }

            // Create a list of the modules that are not active now
            String inactiveModules = "";
            for (HomeModule module : homeController.getInvisibleHomeModuleList()) {
                inactiveModules = inactiveModules + (inactiveModules.length() != 0 ? " | " : "") + module.getTrackingName();
            }

            // Both events are sent together whenever the active count changed, each with the full
            // current list.
            Webbug.trackEvent("homescreen-modules-activated",
                    new Webbug.Param("active", activeModules));
            Webbug.trackEvent("homescreen-modules-deactivated",
                    new Webbug.Param("inactive", inactiveModules));
        }
    }


    /**
     * Checks whether the active modules were only reordered. <br/>
     *
     * @return true if the active module list contains the same modules as before, but in a different order <br/>
     */
    private boolean setupToolbar() {
        // True only when the count matches, no active module is new, and the lists differ. For
        // example, [A, B] becomes [B, A]; [A, B] becoming [A, C] is false.
        return homeController.getHomeModuleList().size() == originalModules.size()
                && !addDefaultActions()
                && !homeController.getHomeModuleList().equals(originalModules);
    }

    /**
     * This function returns true if an active module was not contained in the original modulelist. <br/>
     *
     * @return true, if a deactivated module was added to the active modulelist. <br/>
     */
    private boolean addDefaultActions() {
        boolean anyModuleIsNew = false;

        // Check if a deactivated module was not contained in the original modulelist
        for (HomeModule module : homeController.getHomeModuleList()) {
            // Membership uses HomeModule equality, so a module is new when no equal module was
            // active before.
            if (!originalModules.contains(module)) {
                anyModuleIsNew = true;
                break;
            }
        }

        return anyModuleIsNew;
    }

    /**
     * Overriden from TalnolorView
     */
    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }
}

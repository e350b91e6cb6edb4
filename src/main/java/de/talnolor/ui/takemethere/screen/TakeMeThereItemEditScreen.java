/*
 * Shows an editor for a take-me-there item together with a map preview. The model receives the
 * item, an embedded map screen and a resource provider, while the actions receive the model, this
 * screen and the parent view. The constructor sets up the title, the back handling and the menu,
 * and adds a contact-import entry only when a config flag allows it. The layout is inflated and
 * bound once and reused when the view is created again, and each creation places the map screen
 * into the layout's map container.
 */
package de.talnolor.ui.takemethere.screen;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.databinding.HafScreenTakemethereItemEditBinding;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.takemethere.viewmodel.MapTakeMeThereItemEditModel;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.TakeMeThereResourceProvider;

public class TakeMeThereItemEditScreen extends TalnolorView {

    @NonNull
    private final MapTakeMeThereItemEditModel model;
    @NonNull
    private final TakeMeThereItemEditActions actions;
    @NonNull
    private final BasicMapScreen mapScreen = new BasicMapScreen("preview", talnolorContext, this);
    private View rootView;

    public TakeMeThereItemEditScreen(TalnolorContext context, TalnolorView parentView,
                                     @NonNull TakeMeThereItem item) {
        super(context);

        model = new MapTakeMeThereItemEditModel(
                item,
                mapScreen,
                new TakeMeThereResourceProvider(context.getContext()));
        actions = new TakeMeThereItemEditActions(
                context,
                model,
                this,
                parentView);

        setTitle(context.getContext().getString(R.string.haf_takemethere_edit_title));
        if (AppUtils.isTabletLayout) {
            setCancelable(false);
        }
        setBackAction(actions::cancelEditing);
        addDefaultMenuActions();
        // The contact-import menu entry appears only when this config key is true; a missing key
        // counts as false.
        if (TalnolorConfig.getInstance().getBool("TAKEMETHERE_IMPORT_CONTACT_ENABLED", false)) {
            addSimpleMenuAction(
                    R.string.haf_takemethere_tab_choose_contact,
                    de.talnolor.android.R.drawable.haf_action_contact,
                    0,
                    this::importContactFromMenu);
        }
    }

    /**
     * Records the tracking event before passing the request on to the actions.
     */
    private void importContactFromMenu() {
        Webbug.trackEvent("takemethere-contact-pressed");
        actions.importContact();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only on the first call; on later calls the kept view may
        // still sit in its old container and must be removed first, because Android refuses to add
        // a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_takemethere_item_edit, container, false);
            HafScreenTakemethereItemEditBinding binding = HafScreenTakemethereItemEditBinding.bind(rootView);
            binding.setModel(model);
            binding.setActions(actions);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Runs in both branches, so the map preview is placed into the container each time a view
        // is handed out.
        attachMapFragment();
        return rootView;
    }

    @Override
    public void onShow() {
        model.onShow();
    }

    @Override
    public void onHide() {
        model.onHide();
        AppUtils.hideKeyboard(getContext(), rootView);
    }

    private void attachMapFragment() {
        // hide the map preview and its children from accessibility services
        ViewCompat.setImportantForAccessibility(rootView.findViewById(R.id.fragment_map), ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        // Replace rather than add keeps at most one map fragment in the container across repeated
        // calls, and skipping the back stack means Back never just removes the map. Committing
        // with state loss allowed lets the transaction run even after the fragment's state has
        // been saved.
        getChildFragmentManager()
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.fragment_map, mapScreen)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }

}

/*
 * Shows an editor for a take-me-there item in the kids layout. The constructor wraps the given
 * item, or a fresh one when none is passed, in a model. It builds actions tied to this screen and
 * the parent view. When the item has no location, it asks the actions to start from the current
 * location. The inflated layout is bound to the model and actions, and show and hide events are
 * passed on to the model.
 */
package de.talnolor.ui.takemethere.screen;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.android.databinding.HafScreenTakemethereItemEditKidsappBinding;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditActions;
import de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel;
import de.talnolor.utils.AppUtils;

public class KidsAppTakeMeThereItemEditScreen extends TalnolorView {
    @NonNull
    private final KidsAppTakeMeThereItemEditModel model;
    @NonNull
    private final KidsAppTakeMeThereItemEditActions actions;
    private View rootView;

    public KidsAppTakeMeThereItemEditScreen(@NonNull TalnolorContext context,
                                            @Nullable TalnolorView parentView,
                                            @Nullable TakeMeThereItem item) {
        super(context);

        if (item == null) {
            item = new TakeMeThereItem();
        }
        // An item counts as new when it has no location yet; a null argument has already been
        // replaced above, so this check never dereferences null.
        boolean isNew = item.getLocation() == null;

        model = new KidsAppTakeMeThereItemEditModel(context.getContext(), item);
        actions = new KidsAppTakeMeThereItemEditActions(
                context,
                model,
                this,
                parentView);

        if (isNew) {
            actions.initWithCurrentLocation();
        }

        setTitle(" ");
        addDefaultMenuActions();

        // Back navigation goes through the actions' cancel handler, so leaving the screen ends
        // editing there instead of simply closing the view.
        setBackAction(actions::cancelEditing);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because onHide needs it to hide the keyboard; it is not
        // attached here because the caller adds it to the container.
        rootView = inflater.inflate(R.layout.haf_screen_takemethere_item_edit_kidsapp, container, false);
        HafScreenTakemethereItemEditKidsappBinding binding = HafScreenTakemethereItemEditKidsappBinding.bind(rootView);
        binding.setModel(model);
        binding.setActions(actions);
        return rootView;
    }

    @Override
    public void onShow() {
        model.onShow();
    }

    @Override
    public void onHide() {
        model.onHide();
        // Relies on rootView from onCreateView, so hiding the screen also closes any keyboard left
        // open by the edit fields.
        AppUtils.hideKeyboard(getContext(), rootView);
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }
}

/*
 * Adapts the item edit actions to the kids layout. Image choice goes through a bottom sheet menu
 * instead of a popup menu, and the cancel and delete confirmations use their own texts and button
 * labels. The pending task from the base class is handed to a listener on the positive button
 * only.
 */
package de.talnolor.ui.takemethere.viewmodel;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import de.talnolor.framework.TalnolorView;

public class KidsAppTakeMeThereItemEditActions extends TakeMeThereItemEditActions {
    public KidsAppTakeMeThereItemEditActions(TalnolorContext talnolorContext, @NonNull KidsAppTakeMeThereItemEditModel viewModel, TalnolorView screen, TalnolorView previousScreen) {
        super(talnolorContext, viewModel, screen, previousScreen);
    }

    /**
     * Asks for the device position through the inherited setCurrentLocation, with a
     * CurrentLocationListener bound to this object as callback. Without location permission, a
     * snackbar is shown instead.
     */
    public void initWithCurrentLocation() {
        setCurrentLocation(new CurrentLocationListener(this));
    }

    @Override
    public void selectImage(View v) {
        new TalnolorBottomSheetMenu(R.menu.haf_kidsapp_edit_favorite_image_menu, new ImageMenuListener(this))
                .show(screen.getChildFragmentManager(), "kidsAppTakeMeThereEditMenu");
    }

    /**
     * The negative button has no listener, so "stay" only closes the dialog and the task is left
     * alone.
     */
    @Override
    protected void askForCancel(Runnable task) {
        new AlertDialog.Builder(talnolorContext.getContext())
                .setMessage(de.talnolor.common.R.string.haf_kids_favorite_edit_confirm_cancel)
                .setPositiveButton(de.talnolor.common.R.string.haf_kids_leave, new LeaveConfirmListener(this, task))
                .setNegativeButton(de.talnolor.common.R.string.haf_kids_stay, null)
                .show();
    }

    @Override
    protected void askForDelete(Runnable task) {
        // The name is wrapped in strong tags before it goes into the message format, and
        // Html.fromHtml turns the result into styled text so the name shows in bold.
        new AlertDialog.Builder(talnolorContext.getContext())
                .setMessage(Html.fromHtml(talnolorContext.getContext().getString(de.talnolor.common.R.string.haf_kids_favorite_edit_confirm_delete, "<strong>" + viewModel.getName() + "</strong>")))
                .setPositiveButton(de.talnolor.common.R.string.haf_delete, new DeleteConfirmListener(this, task))
                .setNegativeButton(de.talnolor.common.R.string.haf_cancel, null)
                .show();
    }
}

package de.talnolor.ui.builder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.framework.TalnolorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder to create a title bar for dialogs on tablets, which automatically closes the dialog when the back
 * arrow is clicked.
 *
 */
public class TabletDialogTitleBuilder {

    private LayoutInflater inflater;

    private View.OnClickListener navigationClickListener;

    private Toolbar toolbar;

    private CharSequence title;

    private List<View> titleViews = new ArrayList<>();

    private TalnolorView talnolorView;

    /**
     * Used by the static dialog factory, so talnolorView stays null on that path.
     */
    private TabletDialogTitleBuilder(Context context, View.OnClickListener navigationOnClickListener) {
        initialize(context, navigationOnClickListener);
    }

    /**
     * creates new Builder without specifying a navigation oncClick listener.
     * Clicking the back arrow will cause the talnolorView to react on this click as if the button was pressed
     *
     * @param context   needed to inflate the custom layout view
     * @param talnolorView to send the back button pressed command to, this normally closes the dialog
     */
    public TabletDialogTitleBuilder(Context context, TalnolorView talnolorView) {
        this.talnolorView = talnolorView;
        // The default back arrow forwards the click to handleBackAction on the given view.
        initialize(context, new TalnolorBackClickListener(this.talnolorView));
    }

    private void initialize(Context context, View.OnClickListener navigationOnClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.navigationClickListener = navigationOnClickListener;
    }

    /**
     * @return the builder instance
     */
    public TabletDialogTitleBuilder addViewToTitle(@NonNull View titleView) {
        this.titleViews.add(titleView);
        return this;
    }

    /**
     * @param title the desired clean title text without any icons
     * @return the builder instance
     */
    public TabletDialogTitleBuilder setTitle(@Nullable CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Replaces the default listener. A null listener is passed on to the toolbar as is.
     */
    public TabletDialogTitleBuilder setNavigationOnClickListener(@Nullable View.OnClickListener listener) {
        this.navigationClickListener = listener;
        return this;
    }

    /**
     * Returns a new toolbar on every call. It is not the one create returns and has no title,
     * listener or title views.
     */
    public ViewGroup getRootViewForInflater() {
        return this.createToolbar();
    }

    /**
     * creates the toolbar view and addes all previously specified views
     */
    public ViewGroup create() {
        // Inflates a new toolbar on each call and moves the stored title views into it. A second
        // create with the same views fails because those views already have a parent.
        toolbar = this.createToolbar();
        toolbar.setNavigationContentDescription(R.string.haf_back);
        this.applyNavigationListener();
        this.applyTitle();
        this.addTitleViews();
        return toolbar;
    }

    @SuppressLint("InflateParams")
    private Toolbar createToolbar() {
        // Inflated without a parent, so the layout params of the XML root are not applied until
        // the toolbar is added somewhere.
        return (Toolbar) inflater.inflate(R.layout.haf_app_toolbar, null);
    }

    private void applyNavigationListener() {
        toolbar.setNavigationOnClickListener(navigationClickListener);
    }

    private void applyTitle() {
        toolbar.setTitle(title);
    }

    private void addTitleViews() {
        for (View child : titleViews) {
            toolbar.addView(child);
        }
    }

    /**
     * The resource id is resolved with the builder's own context.
     */
    public static AlertDialog createDialogWithTitleFromBuilder(AlertDialog.Builder builder, int resId) {
        return createDialogWithTitleFromBuilder(builder, builder.getContext().getString(resId));
    }

    /**
     * creates the AlertDialog with a custom titlebar from the given builder and returnes it, so you can still access
     * the newly created AlertDialog.
     *
     * @return the new AlertDialog
     */
    public static AlertDialog createDialogWithTitleFromBuilder(AlertDialog.Builder builder, String title) {
        // The listener must exist before the title is built, but the dialog does not exist until
        // builder.create(). That is why the dialog is handed over afterwards.
        DialogTitleNavigationClickListener clickListener = new DialogTitleNavigationClickListener();
        TabletDialogTitleBuilder titleBuilder = new TabletDialogTitleBuilder(builder.getContext(), clickListener);
        builder.setCustomTitle(titleBuilder
                .setTitle(title)
                .create()
        );
        AlertDialog dialog = builder.create();
        // Must happen before the dialog is returned and shown. A click before this would
        // dereference a null dialog.
        clickListener.setDialog(dialog);
        return dialog;
    }

    public static class DialogTitleNavigationClickListener implements View.OnClickListener {

        private DialogInterface dialog;

        /**
         * sets the created dialog. If the dialog is not set, handling clicks on the navigation view will crash the
         * whole app!
         */
        public void setDialog(DialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    static class TalnolorBackClickListener implements View.OnClickListener {

        private TalnolorView talnolorView;

        public TalnolorBackClickListener(TalnolorView talnolorView) {
            this.talnolorView = talnolorView;
        }

        @Override
        public void onClick(View v) {
            talnolorView.handleBackAction();
        }
    }
}

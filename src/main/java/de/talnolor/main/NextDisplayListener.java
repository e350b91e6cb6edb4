/*
 * Decides what is displayed once something is dismissed. onDismiss either passes the stored
 * current view to showDialog, or asks the navigation to show the next view from the current one
 * with the screen tag and request code. The shorter constructors fill in a null tag, non-dialog
 * display, or both, and all delegate to the full one.
 */
package de.talnolor.main;

import de.talnolor.app.TalnolorContext;
import de.talnolor.framework.TalnolorView;

public class NextDisplayListener {

    private TalnolorContext context;
    private TalnolorView view;
    private TalnolorView nextView;
    private String screenTag;
    private int requestCode;
    private boolean showAsDialog;

    /**
     * showAsDialog picks which of the two navigation calls onDismiss makes; screenTag may be null.
     */
    public NextDisplayListener(TalnolorContext context, TalnolorView myCurrentView, TalnolorView nextScreen, String screenTag, int requestCode,
                               boolean showAsDialog) {
        this.context = context;
        this.view = myCurrentView;
        this.screenTag = screenTag;
        this.requestCode = requestCode;
        this.nextView = nextScreen;
        this.showAsDialog = showAsDialog;
    }

    public NextDisplayListener(TalnolorContext context, TalnolorView myCurrentView, TalnolorView nextScreen, String screenTag, int requestCode) {
        this(context, myCurrentView, nextScreen, screenTag, requestCode, false);
    }

    public NextDisplayListener(TalnolorContext context, TalnolorView myCurrentView, TalnolorView nextScreen, int requestCode) {
        this(context, myCurrentView, nextScreen, null, requestCode, false);
    }

    public NextDisplayListener(TalnolorContext context, TalnolorView myCurrentView, TalnolorView nextScreen,
                               int requestCode, boolean showAsDialog) {
        this(context, myCurrentView, nextScreen, null, requestCode, showAsDialog);
    }

    public void onDismiss(int returnCode) {
        if (showAsDialog) {
            context.getTalnolorViewNavigation().showDialog(view);
        } else {
            context.getTalnolorViewNavigation().showView(view, nextView, screenTag, requestCode);
        }
    }
}

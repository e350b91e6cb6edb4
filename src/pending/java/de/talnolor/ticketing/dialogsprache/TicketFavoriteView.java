/*
 * Shows one ticket favorite: its text view content as HTML in a WebView, a buy button, and menu
 * actions to buy or delete. Buying goes through setupToolbar to layoutTabletContent, which builds
 * a BasicStore for the favorite and opens the first purchase dialog; any exception is shown in an
 * error dialog that returns to this view. Deleting goes through addDefaultActions, which opens a
 * yes-or-no dialog with id 1. Its answer arrives in setYesOrNo, which removes the favorite through
 * TicketFavoriteManager and goes back to backScreen.
 */
package de.talnolor.ticketing.dialogsprache;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.IYesOrNoListener;
import de.talnolor.ui.screen.YesOrNoDialog;
import de.talnolor.utils.ByteArrayTools;

/**
 * View, in dem Inhalt und Menüpunkte zu einem bestimmten Fahrkarten-Favoriten angezeigt werden.
 */
public final class TicketFavoriteView extends TalnolorView implements IYesOrNoListener {

    /**
     * Target view after a successful delete; it is also registered as the back screen in the
     * constructor.
     */
    private TalnolorView backScreen;

    private TicketFavorite favorite = null;

    /**
     * Erzeugt die View, setzt den Menüpunkt und speichert den ausgewählten Fahrkarten-Favoriten.
     *
     * @param context  aktueller Kontext
     * @param fav      Fahrkarten-Favorit
     * @param listView View, von der diese View gestartet wurde (z.B. wird bei Actionbar-BackAction darauf
     *                 zurückgewechselt)
     */
    public TicketFavoriteView(TalnolorContext context, TicketFavorite fav, TalnolorView listView) {
        super(context);

        this.favorite = fav;
        backScreen = listView;

        // Setzt den Titel und setzt Zurück-Navigation auf ListView
        String titleText = context.getContext().getResources().getString(R.string.haf_ticketlang_favlist);
        this.setTitle(titleText);

        this.setBackScreen(listView);

        addDefaultMenuActions();
        addSimpleMenuAction(R.string.haf_ticketlang_req_buyticket, 0,
                () -> setupToolbar()).setShowAsActionIfRoom(false);

        // The delete menu item only asks for confirmation; the actual deletion happens in
        // setYesOrNo.
        addSimpleMenuAction(R.string.haf_ticketlang_fav_delete, 5, () -> addDefaultActions()).setShowAsActionIfRoom(false);
    }

    /**
     * Erzeugt die View anhand des Layouts, zeigt den Inhalt des ausgewählten Fahrkarten-Favoriten im WebView und
     * erzeugt den Kaufen-Button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_fasttrack_ticket_favorite_view, container, false);
        // Inhalt des Favoriten
        WebView webview = (WebView) view.findViewById(R.id.fasttrack_webview_favorite);
        if (webview != null) {
            Resources r = getContext().getResources();
            // Converts the text dimension from pixels to density-independent units and rounds to
            // the nearest integer. Example: 45 px at density 2.0 gives 22.5 + 0.5, so 23px.
            String text = "<html><head><title></title><style type=\"text/css\">html * {font-size:" + (int) (r
                    .getDimension(de.talnolor.style.R.dimen.haf_t4) / r.getDisplayMetrics().density + 0.5f) +
                    "px;color:" + ByteArrayTools.getHTMLColorString(Color.BLACK) +
                    ";}body {margin:2px;}p{margin-bottom:2px;margin-top:0px;}</style></head><body>";
            // The favorite's text view content is inserted directly as the HTML body.
            text += favorite.getTextViewContent();
            text += "</body></html>";
            webview.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        }

        // Kaufen-Button hinzufügen
        View btnHolder = view.findViewById(R.id.fasttrack_button_buy_favorite);
        if (btnHolder != null) {
            // The button and the buy menu item both end in setupToolbar, so both share its error
            // handling.
            btnHolder.setOnClickListener(v -> onBuyClicked(v));
        }

        return view;
    }

    /**
     * Click auf Kaufen-Button.
     */
    private void onBuyClicked(View v) {
        setupToolbar();
    }

    /**
     * yesOrNo-Dialog liefert Antwort.
     */
    @Override
    public void setYesOrNo(boolean yesOrNoFlag, int who) {
        // Id 1 is the id passed to YesOrNoDialog in addDefaultActions. A "no" answer, or any other
        // id, just shows this view again.
        if (yesOrNoFlag && who == 1) {
            try {
                TicketFavoriteManager favMgr = TicketFavoriteManager.getInstance(talnolorContext);
                favMgr.deleteFavorite(favorite.getCode());
                //reset to parent
                talnolorContext.getTalnolorViewNavigation().showView(backScreen, null, 9);
            } catch (Exception e) {
                // Load and save failures in the manager carry a localized message, which is shown
                // here. Dismissing the dialog returns to this view.
                AlertDialog.Builder builder = new AlertDialog.Builder(talnolorContext.getContext());
                builder.setMessage(e.getMessage())
                        .setTitle(this.getContext().getResources().getString(de.talnolor.android.R.string.haf_error_caption))
                        .setNegativeButton(de.talnolor.android.R.string.haf_back, this::onDeleteErrorDismissed);
                builder.show();
            }
        } else {
            talnolorContext.getTalnolorViewNavigation().showView(this, null, 9);
        }
    }

    private void onDeleteErrorDismissed(DialogInterface dialog, int which) {
        talnolorContext.getTalnolorViewNavigation().showView(this, null, null, 9);
    }

    /**
     * Startet den Kaufprozess mit allen Stores, die für einen Kauf benötigt werden.
     */
    private final void layoutTabletContent() {
        BasicStore basicStore = new BasicStore(talnolorContext, DialogManager.BUYFAV);
        basicStore.setFavoriteCode(favorite.getCode());
        // The business object is the intdata stored with the favorite. When it is non-empty, it is
        // stored as the favorite XML and also decoded to bytes for a SoapRespParser built on the
        // same store. That parser is not kept.
        if (favorite.getBusinessObject() != null && favorite.getBusinessObject().length() > 0) {
            basicStore.setFavoriteXml(favorite.getBusinessObject());
            new SoapRespParser(talnolorContext, basicStore,
                    ByteArrayTools.codeStringToByteArray(favorite.getBusinessObject()), false);
        } else {
            basicStore.setFavoriteXml(null);
        }

        // The purchase dialog is created with this view as its argument. Exceptions thrown up to
        // this point reach setupToolbar's handler.
        basicStore.createFirstDialog(this).initAndShow(null);
    }

    /**
     * Startet den Kaufprozess und zeigt bei einem Fehler eine Meldung an.
     */
    private void setupToolbar() {
        try {
            layoutTabletContent();
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(talnolorContext.getContext());
            builder.setMessage(e.getMessage())
                    .setTitle(getContext().getResources().getString(de.talnolor.android.R.string.haf_error_caption))
                    .setNegativeButton(de.talnolor.android.R.string.haf_back, this::onBuyErrorDismissed);
            builder.show();
        }
    }

    private void onBuyErrorDismissed(DialogInterface dialog, int which) {
        talnolorContext.getTalnolorViewNavigation().showView(this, null, null, 9);
    }

    /**
     * Erzeugt den yes-Or-no-Dialog zum Bestätigen des Löschens eines Fahrkarten-Favoriten.
     */
    private void addDefaultActions() {
        // The id 1 given here is what setYesOrNo checks before deleting.
        YesOrNoDialog dialog = new YesOrNoDialog(
                getContext(), TicketFavoriteView.this,
                getContext().getResources().getString(R.string.haf_ticketlang_fav_ask_del),
                1);
        dialog.show();
    }

}

/*
 * Gives each notice dialog a caller-facing name. Every method passes its arguments unchanged to
 * the UrlOpener.NoticeDialogs method of the same purpose and returns what that method returns, so
 * the text, buttons and callback handling are decided there. The methods that return an
 * AlertDialog or Dialog let the caller keep and close it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import de.norlalin.htd.android.lib.sachsen.model.Ticket;

import java.util.List;

/**
 * The message dialogs under the names their callers use; each one is UrlOpener.NoticeDialogs'
 * dialog of the same purpose.
 */
public final class MessageDialogs {

    /**
     * Only static forwarding methods exist, so no instance is needed.
     */
    private MessageDialogs() {
    }

    public static void showAgbCheckbox(Context ctx, AgbCallback callback) {
        UrlOpener.NoticeDialogs.showCiboTerms(ctx, callback);
    }

    /**
     * Returns the Dialog so the caller can close the hint itself.
     */
    public static Dialog showAssignToken(Context ctx) {
        return UrlOpener.NoticeDialogs.showAssignTokenHint(ctx);
    }

    public static void showAttachFileHint(Context ctx) {
        UrlOpener.NoticeDialogs.showAttachFileRequired(ctx);
    }

    public static void showBalanceInfo(Context ctx, String message, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showBalance(ctx, message, callback);
    }

    public static void showCiboCheckout(Context ctx, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showCiboForceCheckout(ctx, callback);
    }

    public static void showCiboSuggestedCheckout(Context ctx, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showCiboSuggestedCheckout(ctx, callback);
    }

    public static void showControlMedium(Context ctx) {
        UrlOpener.NoticeDialogs.showControlMediumTypes(ctx);
    }

    public static void showCouponInvalid(Context ctx) {
        UrlOpener.NoticeDialogs.showCouponInvalidValueAdded(ctx);
    }

    public static void showDeleteData(Context ctx, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showDeleteDataConfirm(ctx, callback);
    }

    public static void showDeletePaymentConfirm(Context ctx, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showDeletePaymentConfirm(ctx, callback);
    }

    public static void showFilesLimit(Context ctx) {
        UrlOpener.NoticeDialogs.showFileLimitReached(ctx);
    }

    public static void showHtNoRegion(Context ctx, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showNoRegionInfo(ctx, callback);
    }

    /**
     * Both info variants return the target's AlertDialog; the variant with a callback passes the
     * callback on unchanged.
     */
    public static AlertDialog showInfoMessage(Context ctx, String message) {
        return UrlOpener.NoticeDialogs.showInformation(ctx, message);
    }

    public static AlertDialog showInfoMessageWithCallback(Context ctx, String message, NoOpCallback callback) {
        return UrlOpener.NoticeDialogs.showInformationWithCallback(ctx, message, callback);
    }

    public static void showMustLogin(Context ctx) {
        UrlOpener.NoticeDialogs.showMustBeLoggedIn(ctx);
    }

    public static void showNightTimetable(Context ctx, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showNightTimetableConfirm(ctx, callback);
    }

    /**
     * Not the same dialog as showHtNoRegion: this one takes no callback and calls
     * showNoRegionFound, while showHtNoRegion calls showNoRegionInfo.
     */
    public static void showNoRegionFound(Context ctx) {
        UrlOpener.NoticeDialogs.showNoRegionFound(ctx);
    }

    public static void showPaymentDeleted(Context ctx, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showPaymentDeleted(ctx, callback);
    }

    public static void showPinSaveExit(Context ctx, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showPinSaveExit(ctx, callback);
    }

    public static void showPinSmsInfo(Context ctx, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showPinPerSms(ctx, callback);
    }

    /**
     * Takes a SurveyListener rather than a NoOpCallback and passes it on unchanged.
     */
    public static void showSurvey(Context ctx, SurveyListener listener) {
        UrlOpener.NoticeDialogs.showSurvey(ctx, listener);
    }

    /**
     * The ticket list goes to the hint dialog as given, and the returned AlertDialog lets the
     * caller close it.
     */
    public static AlertDialog showTicketList(Context ctx, List<Ticket> tickets) {
        return UrlOpener.NoticeDialogs.showTicketHints(ctx, tickets);
    }

    /**
     * showTitledInfo and showTitledMessage take the same arguments but reach different targets,
     * showTitledInfo and showTitledConfirm, so choose by the target wanted.
     */
    public static AlertDialog showTitledInfo(Context ctx, String title, String message, NoOpCallback callback) {
        return UrlOpener.NoticeDialogs.showTitledInfo(ctx, title, message, callback);
    }

    public static AlertDialog showTitledMessage(Context ctx, String title, String message, NoOpCallback callback) {
        return UrlOpener.NoticeDialogs.showTitledConfirm(ctx, title, message, callback);
    }

    public static void showUntitledMessage(Context ctx, String message, NoOpCallback callback) {
        UrlOpener.NoticeDialogs.showUntitledInfo(ctx, message, callback);
    }

    public static AlertDialog showVersionInfo(Context ctx, String message) {
        return UrlOpener.NoticeDialogs.showVersionInfo(ctx, message);
    }

    /**
     * Takes no message, so the target decides what the web info dialog shows.
     */
    public static void showWebViewDialog(Context ctx) {
        UrlOpener.NoticeDialogs.showWebInfo(ctx);
    }

    /** The Sachsen ticket dialogs. */
    public static final class SachsenDialogs {
        /**
         * Nested so that calls mirror UrlOpener.NoticeDialogs.SachsenDialogs. Like the outer
         * class, it is never created.
         */
        private SachsenDialogs() {
        }

        public static void showSachsenInfo(Context ctx) {
            UrlOpener.NoticeDialogs.SachsenDialogs.showSachsenInfo(ctx);
        }
    }
}

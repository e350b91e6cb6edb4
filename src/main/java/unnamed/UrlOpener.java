/*
 * Static helpers that build and show AndroidX AlertDialogs and dialog fragments for links,
 * coupons, fingerprint setup, PIN entry, dates, notices, errors, terms, lists and progress,
 * grouped in nested classes. Most specialised helpers fill a DialogOptions-style builder and pass
 * it to DialogBuilders. DialogBuilders applies title, message, icon and cancelability, adds
 * buttons, and routes taps to the options' NoOpCallback: positive buttons call onAccept and
 * negative buttons call onDismiss. Persistent state lives in AppPrefs. String-keyed flags there
 * suppress info dialogs and the fingerprint prompt, and AppPrefs also holds the PIN, its hash and
 * the fingerprint choice. Most helpers show the dialog themselves, and some return it so the
 * caller can dismiss it later.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.dialog.view.coupon.CouponDialogView;
import de.norlalin.htd.android.lib.dialog.view.date.DateView;
import de.norlalin.htd.android.lib.dialog.view.fingerprint.ActivateFingerprintView;
import de.norlalin.htd.android.lib.dialog.view.info.InfoDialogView;
import de.norlalin.htd.android.lib.dialog.view.pin.PinDialogView;
import de.norlalin.htd.android.lib.sachsen.model.Ticket;
import de.norlalin.htd.android.lib.sachsen.ui.SachsenInfoDialogView;
import de.norlalin.htd.android.lib.ui.LoginFailView;
import de.norlalin.htd.android.lib.ui.view.agb.AgbConfirmedView;
import de.norlalin.htd.android.lib.ui.view.base.WebViewScaledSize;
import de.norlalin.htd.android.lib.ui.view.listpopup.ListPopupView;
import de.norlalin.htd.android.lib.ui.view.progress.ProgressWithLabelView;

import java.util.HashMap;
import java.util.List;

/**
 * Utility for opening links and showing static informational dialogs.
 */
public class UrlOpener {

    /**
     * Opens the given URL with an ACTION_VIEW intent.
     */
    public static void openUrl(Context aContext, String aUrl) {
        // The intent is implicit, so the system picks the handling app from the URI scheme. If no
        // app can handle the URI, startActivity throws ActivityNotFoundException, and this method
        // lets it reach the caller.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(aUrl));
        aContext.startActivity(browserIntent);
    }

    /** Informational dialogs that don't carry state. */
    public static final class InfoMessages {
        public static void showMhpDeleteInfo(Context aCtx) {
            // The message is plain resource text. The OK button has no listener, so tapping it
            // only closes the dialog.
            new AlertDialog.Builder(aCtx)
                .setTitle(R.string.title_Informations)
                .setMessage(aCtx.getString(R.string.msg_mhp_info_delete))
                .setPositiveButton(R.string.polish_command_ok, null)
                .show();
        }

        public static void showDisconnectInfo(Context aCtx) {
            // Unlike showMhpDeleteInfo, the resource string goes through LinkTextUtils.fromHtml
            // before it is displayed, so markup in it is interpreted.
            new AlertDialog.Builder(aCtx)
                .setTitle(R.string.title_Informations)
                .setMessage(LinkTextUtils.fromHtml(aCtx.getString(R.string.err_monheim_disconnect)))
                .setPositiveButton(R.string.polish_command_ok, null)
                .show();
        }
    }

    /** Coupon / cash-in / additional-payment dialogs. */
    public static final class CouponDialogs {
        public static void showCouponMessage(Context aCtx, String msg) {
            // msg becomes the view's title next to a cross icon, with no body text.
            // setCancelable(false) leaves OK as the only way to close the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(aCtx);
            CouponDialogView view = new CouponDialogView(aCtx);
            view.setTitle(msg);
            view.setIcon(R.drawable.ic_cross);
            AlertDialog dlg = builder.setPositiveButton(android.R.string.ok, null)
                .setView(view).setCancelable(false).show();
            // Tinting comes after show() because an AlertDialog creates its buttons only when it
            // is first shown.
            DialogUtils2.tintButtons(aCtx, dlg);
        }

        public static void showCashInSuccess(Context aCtx, String msg,
                DialogInterface.OnClickListener l) {
            // Title and body come from fixed resources, and only msg varies, as the sub-message. l
            // runs on OK, and the AlertDialog then closes.
            AlertDialog.Builder builder = new AlertDialog.Builder(aCtx);
            CouponDialogView view = new CouponDialogView(aCtx);
            view.setTitle(aCtx.getString(R.string.msg_cashin_success));
            view.setMessage(aCtx.getString(R.string.msg_cashin_success_text));
            view.setSubMessage(msg);
            AlertDialog dlg = builder.setPositiveButton(android.R.string.ok, l)
                .setView(view).setCancelable(false).show();
            DialogUtils2.tintButtons(aCtx, dlg);
        }

        public static void showDialogFragment(Fragment aParent, final ResultCallback aCallback,
                final CountListener aListener) {
            final AdditionalPaymentDialog df = new AdditionalPaymentDialog(aCallback, aListener);
            // The fragment's class name is the tag in the parent's child fragment manager, so a
            // lookup by that tag finds this dialog.
            final String tag = AdditionalPaymentDialog.class.getName();
            df.show(aParent.getChildFragmentManager(), tag);
        }

        public static void showCouponPurchase(Context aCtx, final OrderRequest order) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(aCtx);
            CouponDialogView view = new CouponDialogView(aCtx);
            view.setTitle(order.getTitle());
            view.setMessage(order.getMessage());
            // OK reports acceptance through the order's NoOpCallback. If that callback is null, OK
            // only closes the dialog.
            DialogInterface.OnClickListener ok_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int wh) {
                        NoOpCallback r = order.getCallback();
                        if (r != null) {
                            r.onAccept();
                        }
                    }
                };
            // The share button fetches the order's PurchaseCallback when it is clicked, not when
            // the dialog is built, and it does nothing if that callback is null.
            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        PurchaseCallback purchaseCallback = order.getShareCallback();
                        if (purchaseCallback != null) {
                            purchaseCallback.onShare();
                        }
                    }
                };
            // Each button closes the dialog after its listener runs, as AlertDialog buttons do.
            // setCancelable(false) blocks back presses and outside taps, so one of the two buttons
            // must be chosen.
            AlertDialog dlg = builder
                .setPositiveButton(android.R.string.ok, ok_listener)
                .setNeutralButton(R.string.lbl_dialog_purchase_share, l)
                .setView(view).setCancelable(false).show();
            DialogUtils2.tintButtons(aCtx, dlg);
        }
    }

    /** Fingerprint enable / activation / settings dialogs. */
    public static final class FingerprintDialogs {
        public static void showFingerprintActivation(FragmentActivity activity) {
            // Confirm type 1 is the explicit activation path. It ignores the stored
            // fingerprint_confirmation flag, and on OK it clears that flag if the user turns
            // fingerprint off.
            showFingerprintActivationDialog(activity, 1, null);
        }

        public static void showFingerprintActivationWithCallback(FragmentActivity activity,
                NoOpCallback callback) {
            showFingerprintActivationDialog(activity, 1, callback);
        }

        @SuppressLint("RestrictedApi")
        public static void showFingerprintActivationDialog(final FragmentActivity activity,
                final int fingerprintConfirmType, final NoOpCallback daoDialogCallback) {
            // When fingerprint login is unavailable, nothing is shown and daoDialogCallback never
            // fires.
            if (!FingerprintSupport.canUseFingerprintLogin(activity)) {
                return;
            }
            // Type 0 is the suppressible prompt. Once its flag is set, this prompt stays hidden,
            // while every other type skips this check.
            if ((fingerprintConfirmType == 0) && AppPrefs.getFlag(
                    "fingerprint_confirmation")) {
                return;
            }
            // The view starts from the stored choice, so the toggle reflects the current setting.
            boolean useFingerprint = AppPrefs.isFingerprintEnabled();
            final ActivateFingerprintView view = new ActivateFingerprintView(activity);
            view.setUserWantUseFingerprint(useFingerprint);
            view.setFingerprintConfirmType(fingerprintConfirmType);
            // The same pixel margin is applied to the left, top and right of the custom view, and
            // the bottom gets none.
            int res = activity.getResources().getDimensionPixelSize(
                R.dimen.dialog_horizontal_margin);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.lbl_activate_fingerprint)
                .setView(view, res, res, res, 0)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null);
            // The dialog is created before any handler is attached, so DialogUtils2 can set the
            // PIN-checking handler on the built dialog's positive button. The builder's null OK
            // listener is replaced by that handler.
            AlertDialog dialog = builder.create();
            DialogUtils2.setPositiveButton(dialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing below runs unless the entered PIN passes the AppPrefs validator.
                        // On failure this handler does not save, dismiss or call back.
                        if (view.validatePin(AppPrefs.createValidator())) {
                            boolean useFingerprint = view.isUseFingerprint();
                            // The order is fixed. First the choice is saved and
                            // applyFingerprintChoice updates the flag, then the dialog is
                            // dismissed, and last the caller's callback and the analytics event
                            // run.
                            AppPrefs.setUseFingerprint(useFingerprint);
                            applyFingerprintChoice(fingerprintConfirmType, view);
                            dialog.dismiss();
                            if (daoDialogCallback != null) {
                                daoDialogCallback.onAccept();
                            }
                            // analytics toggle
                            AnalyticsEvents.trackViewItem(useFingerprint ? "biometry_on"
                                : "biometry_off");
                        }
                    }
                });
            dialog.show();
        }

        public static void applyFingerprintChoice(int confirmType, ActivateFingerprintView view) {
            // Type 0 may set fingerprint_confirmation and type 1 may clear it, while any other
            // type leaves all preferences unchanged.
            switch (confirmType) {
                case 0:
                    Boolean isChecked = view.getDontShowFurther();
                    storeFingerprintConfirmation(isChecked);
                    break;
                case 1:
                    boolean useFingerprint = view.isUseFingerprint();
                    dropFingerprintConfirmation(useFingerprint);
                    break;
            }
        }

        public static void storeFingerprintConfirmation(Boolean aChecked) {
            // The view returns a boxed Boolean that may be null. Null and false both leave the
            // flag as it is, and this method only ever sets the flag.
            if ((aChecked != null) && aChecked) {
                AppPrefs.setFlag("fingerprint_confirmation");
            }
        }

        public static void dropFingerprintConfirmation(boolean aUseFingerprint) {
            // The flag is cleared only when fingerprint use was switched off, which lifts the
            // suppression of the type-0 prompt. If fingerprint stays on, the flag is unchanged.
            if (!aUseFingerprint) {
                AppPrefs.clearFlag("fingerprint_confirmation");
            }
        }

        public static void showFingerprintSettingDialog(final FragmentActivity fragmentActivity,
                final StringCallback resultCallback) {
            // The authentication result sets both the fragment's mode and its crypto data. The
            // callback below also captures it, so its code decides what the callback reports.
            FingerprintResult result = new FingerprintHelper().authenticate("default_key");
            FingerprintDialogFragment fragment = new FingerprintDialogFragment();
            fragment.setMode(result.getCode());
            fragment.setCryptoObject(result.getInfo());
            CheckboxBinder holder = new CheckboxBinder() {
                    @Override
                    public void onResult(String aInput) {
                        // With result code 1, the user's input is forwarded. With any other code,
                        // the stored PIN hash from AppPrefs is sent instead, so resultCallback
                        // receives either raw input or a hash depending on that code.
                        String pass = result.getCode() == 1 ? aInput :
                                          AppPrefs.getPinHash();
                        resultCallback.onResult(pass);
                    }
                };
            fragment.setResultCallback(holder);
            fragment.show(fragmentActivity.getSupportFragmentManager(), FingerprintDialogFragment.class.getName());
        }
    }

    /** PIN save/change/entry dialogs. */
    public static final class PinDialogs {
        public static void showPinEntry(Context aCtx, CheckboxBinder aCallback) {
            // With timeout 0, neither branch in showPinDialog hides the store-PIN checkbox, so the
            // user decides whether the PIN is stored. The PIN goes to aCallback as credentials,
            // and the dialog cannot be cancelled.
            RequestOptions options = (RequestOptions) new RequestOptions.Builder()
                .withTimeout(0)
                .withCredentials(aCallback)
                .setCancelable(false)
                .setIconResId(R.string.enter_pin_dialog_title)
                .build();
            showPinDialog(aCtx, options);
        }

        public static void showPinSave(Context aCtx, CheckboxBinder aCallback) {
            // Timeout 1 hides the store-PIN checkbox and makes showPinDialog take the storing
            // branch without asking. A PIN whose hash matches the saved one is therefore stored on
            // every confirm.
            RequestOptions l = (RequestOptions) new RequestOptions.Builder()
                .withTimeout(1)
                .withCredentials(aCallback)
                .setCancelable(true)
                .setIconResId(R.string.menu_PinSpeichern)
                .setMessageResId(R.string.message_PIN_speichern)
                .build();
            showPinDialog(aCtx, l);
        }

        public static void showPinChange(Context aCtx, PairCallback aCallback) {
            // Retries 1 becomes the PinDialogView type. A policy callback is set instead of
            // credentials, so on OK showPinDialog passes both the current and the new PIN to
            // aCallback.accept.
            RequestOptions l = (RequestOptions) new RequestOptions.Builder()
                .withTimeout(1)
                .withRetries(1)
                .withPolicy(aCallback)
                .setCancelable(true)
                .setIconResId(R.string.menu_PinAendern)
                .setMessageResId(R.string.message_PIN_aendern)
                .build();
            showPinDialog(aCtx, l);
        }

        public static void showPinDialog(Context ctx, final RequestOptions options) {
            final PinDialogView pinView = new PinDialogView(ctx);
            // showPinChange sets the retries value to 1, and the other helpers leave the builder's
            // default. That value is passed on as the view's type.
            pinView.setType(options.getRetries());
            // Timeout 1 both hides the checkbox and forces the storing branch below. Timeout 2
            // only hides the checkbox, leaving storing to isStorePinChecked().
            final boolean hideStorePin = options.getTimeout() == 1;
            if (hideStorePin || (options.getTimeout() == 2)) {
                pinView.hideStorePin();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            DialogUtils2.applyTitle(builder, options);
            DialogUtils2.applyMessage(builder, options);
            builder.setPositiveButton(android.R.string.ok, null).setNegativeButton(
                android.R.string.cancel, null);
            DialogUtils2.setDialogView(builder, pinView).setCancelable(options.isCancelable());
            AlertDialog dialog = builder.create();
            DialogUtils2.setPositiveButton(dialog, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (pinView.validate(AppPrefs.createValidator())) {
                            final String pin = pinView.getPin();
                            // The PIN is written only when its MD5 hex digest equals the hash
                            // already in AppPrefs. A validated PIN that hashes differently is
                            // passed to the callbacks but not stored.
                            if (pinView.isStorePinChecked() || hideStorePin) {
                                Md5Digest2 actual = new Md5Digest2(pin);
                                String expected = AppPrefs.getPinHash();
                                if (actual.hexString().equals(expected)) {
                                    AppPrefs.storePin(pin);
                                }
                            }
                            StringCallback credentials = options.getCredentials();
                            PairCallback policy = options.getPolicy();
                            // A credentials callback takes precedence. The policy gets the old and
                            // new PIN only when no credentials callback is set, and with neither
                            // set the dialog just closes.
                            if (credentials != null) {
                                credentials.onResult(pin);
                            } else if (policy != null) {
                                final String newPin = pinView.getNewPin();
                                policy.accept(pin, newPin);
                            }
                            // Dismissal is explicit and comes after the callbacks, all of which
                            // run only after validation passed.
                            dialog.dismiss();
                        }
                    }
                });
            dialog.show();
        }
    }

    /** Date-input dialogs. */
    public static final class DateDialogs {
        public static AlertDialog showDateDialog(final Context aContext, int aMode,
                DateCallback aCallback) {
            // The mode drives both the DateView behaviour, through the filter, and the title
            // resource, through getDateLabelRes. No timestamp is set here, unlike in
            // showDateDialogWithDate.
            PeriodFilter filter = (PeriodFilter) new PeriodFilter.Builder()
                .setMode(aMode)
                .setHolder(aCallback)
                .setIconResId(getDateLabelRes(aMode))
                .build();
            return showDatePicker(aContext, filter);
        }

        public static AlertDialog showDateDialogWithDate(final Context aContext, int aMode,
                long aDate, DateCallback aCallback) {
            // Same as showDateDialog except that aDate is set as the filter's timestamp.
            PeriodFilter filter = (PeriodFilter) new PeriodFilter.Builder()
                .setMode(aMode).setTimestamp(aDate)
                .setHolder(aCallback)
                .setIconResId(getDateLabelRes(aMode))
                .build();
            return showDatePicker(aContext, filter);
        }

        public static int getDateLabelRes(int aMode) {
            // Modes 1 and 2 share one label, and modes 0, 3 and 4 each have their own. Any other
            // mode yields 0.
            switch (aMode) {
                case 0:
                    return R.string.lbl_geburtsdatum;
                case 1:
                case 2:
                    return R.string.lbl_GueltigBis;
                case 3:
                    return R.string.title_Abfahrt;
                case 4:
                    return R.string.title_Ankunft;
                default:
                    return 0;
            }
        }

        public static AlertDialog showDatePicker(final Context aContext,
                final PeriodFilter aFilter) {
            final DateView dateView = new DateView(aContext);
            // The filter's result object sets up the view. Its isShowTime value also decides
            // whether a button to jump to the current time is offered.
            DateRangeFilter holder = aFilter.getResult();
            dateView.setParameters(holder);
            AlertDialog.Builder b = new AlertDialog.Builder(aContext);
            DialogUtils2.applyTitle(b, aFilter);
            DialogUtils2.applyMessage(b, aFilter);
            b.setView(dateView).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback is read from the filter when OK is clicked and receives
                            // the view's date. Cancel has no listener and reports nothing.
                            DateCallback callback = aFilter.getHolder();
                            if (callback != null) {
                                callback.onDateSelected(dateView.getDate());
                            }
                        }

                    }).setNegativeButton(android.R.string.cancel, null);
            // The neutral button is declared before create() with a null listener, and its reset
            // handler is attached to the created dialog below. Both steps test isShowTime, so the
            // handler is added only when the button exists.
            if (holder.isShowTime()) {
                b.setNeutralButton(R.string.lbl_Jetzt, null);
            }
            AlertDialog dialog = b.create();
            if (holder.isShowTime()) {
                DialogUtils2.setNeutralButton(dialog, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the picker to the current date and time.
                            dateView.resetToNow();
                        }

                    });
            }
            dialog.show();
            // The shown dialog is returned so the caller can keep a reference and dismiss it
            // later.
            return dialog;
        }
    }

    /** Generic confirmation / informational dialogs. */
    public static final class ConfirmDialogs {
        public static void showDeleteConfirm(final Context aContext,
                NoOpCallback aCallback) {
            // Built with PeriodFilter.Builder but used as plain DialogOptions. showDialogIfValid
            // gives it a delete-labelled positive button that calls aCallback.onAccept, and a
            // negative button that calls onDismiss.
            DialogOptions dialogOptions = new PeriodFilter.Builder()
                .setIconResId(R.string.title_Informations)
                .setMessageResId(R.string.ent_delete_confirm)
                .setPositiveTextResId(R.string.polish_command_delete)
                .setListener(aCallback)
                .build();
            DialogBuilders.showDialogIfValid(aContext, dialogOptions);
        }

        public static void showUploadSuccess(Context aCtx, NoOpCallback aCallback) {
            // The resource message is formatted with StringUtils2.getFormatArgument() as its
            // argument. showOkDialog then offers only OK, which calls onAccept.
            DialogOptions dialogOptions = new DialogOptions.Builder()
                .setIconResId(R.string.title_Informations)
                .setMessage(aCtx.getString(R.string.ent_upload_success_msg, StringUtils2.getFormatArgument()))
                .setListener(aCallback)
                .build();
            DialogBuilders.showOkDialog(aCtx, dialogOptions);
        }

        public static void showConfirmDialog(Context aCtx, String aMsg, NoOpCallback aNoOpCallback) {
            // EntitlementStatusDialog, built from the context and aMsg, supplies the title,
            // message and both button labels used below. Each button calls back only when
            // aNoOpCallback is non-null.
            DialogOptions dialogOptions = new EntitlementStatusDialog(aCtx, aMsg);
            AlertDialog.Builder builder = new AlertDialog.Builder(aCtx);
            DialogUtils2.applyTitle(builder, dialogOptions);
            DialogUtils2.applyMessage(builder, dialogOptions);
            AlertDialog dlg = builder.
                setPositiveButton(dialogOptions.getPositiveTextResId(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (aNoOpCallback != null) {
                                aNoOpCallback.onAccept();
                            }
                        }
                    }).setNegativeButton(dialogOptions.getNegativeTextResId(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (aNoOpCallback != null) {
                                aNoOpCallback.onDismiss();
                            }
                        }
                    }).create();
            dlg.show();
        }
    }

    /** Generic dialog builders translating {@link DialogOptions} descriptions into dialogs. */
    public static final class DialogBuilders {
        public static Builder createDialogBuilder(final Context aContext,
                final DialogOptions aOptions) {
            Builder b = new AlertDialog.Builder(aContext);
            DialogUtils2.applyTitle(b, aOptions);
            DialogUtils2.applyMessage(b, aOptions);
            b.setIcon(aOptions.getIconRes());
            b.setCancelable(aOptions.isCancelable());
            return b;
        }

        public static Builder createDialogBuilderWithButtons(final Context aContext,
                final DialogOptions aOptions) {
            // Both listeners read aOptions.getListener() when clicked. The positive button maps to
            // onAccept and the negative to onDismiss, and both labels come from the options.
            final Builder b = createDialogBuilder(aContext, aOptions);
            b.setPositiveButton(aOptions.getPositiveTextResId(),
                new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NoOpCallback callback = aOptions.getListener();
                            if (callback != null) {
                                callback.onAccept();
                            }
                        }
                    });
            b.setNegativeButton(aOptions.getNegativeTextResId(),
                new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NoOpCallback callback = aOptions.getListener();
                            if (callback != null) {
                                callback.onDismiss();
                            }
                        }
                    });
            return b;
        }

        public static Builder createBuilderNoButtons(final Context aContext,
                final DialogOptions aOptions) {
            Builder b = new AlertDialog.Builder(aContext);
            DialogUtils2.applyTitle(b, aOptions);
            b.setIcon(aOptions.getIconRes());
            b.setCancelable(aOptions.isCancelable());
            return b;
        }

        public static AlertDialog showDialogIfValid(final Context aContext,
                final DialogOptions aOptions) {
            // When the options have neither message text nor a message resource, this returns null
            // and shows nothing, and callers that return the dialog pass that null on.
            if (TextUtils.isEmpty(aOptions.getMessage()) && (aOptions.getMessageResId() == 0)) {
                return null;
            }
            Builder b = createDialogBuilderWithButtons(aContext, aOptions);
            AlertDialog dlg = b.create();
            dlg.show();
            return dlg;
        }

        public static void showCancelDialog(Context aContext, final DialogOptions aOptions) {
            // Only a Cancel button is added, and it reports onDismiss. The options' positive and
            // negative labels are not used here.
            Builder b = createDialogBuilder(aContext, aOptions);
            b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NoOpCallback l = aOptions.getListener();
                        if (l != null) {
                            l.onDismiss();
                        }
                    }
                });
            b.create().show();
        }

        public static AlertDialog showOkDialog(Context aContext, final DialogOptions aOptions) {
            AlertDialog.Builder b = createDialogBuilder(aContext, aOptions);
            // The OK label is always the platform one, so a label set with setPositiveTextResId
            // has no effect on dialogs shown through this method.
            AlertDialog dialog = b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NoOpCallback l = aOptions.getListener();
                        if (l != null) {
                            l.onAccept();
                        }
                    }

                }).create();
            dialog.show();
            DialogUtils2.tintButtons(aContext, dialog);
            return dialog;
        }
    }

    /** Info dialogs that can be suppressed with a "do not show again" choice. */
    public static final class InfoDialogs {
        @SuppressLint("RestrictedApi")
        public static AlertDialog showInfoDialog(Context aContext, final InfoDialogOptions aOptions) {
            // There are two early exits that return null: when no message is given, and when the
            // suppression store reports the preference key as suppressed.
            if (TextUtils.isEmpty(aOptions.getMessage()) && (aOptions.getMessageResId() == 0)) {
                return null;
            }
            final SuppressionStore store = aOptions.getSuppressionStore();
            if ((store != null) && store.isSuppressed(aOptions.getPrefKey())) {
                return null;
            }
            final InfoDialogView view = new InfoDialogView(aContext);
            // A non-zero message resource takes priority over the message text.
            view.setMessage(aOptions.getMessageResId() == 0 ? aOptions.getMessage()
                : aContext.getString(aOptions.getMessageResId()));
            int imageRes = aOptions.getImageRes();
            if (imageRes != 0) {
                view.setImage(imageRes);
            }
            // The builder carries no message because InfoDialogView displays it.
            AlertDialog.Builder builder = DialogBuilders.createBuilderNoButtons(aContext, aOptions);
            DialogUtils2.setDialogView(builder, view).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (store != null) {
                                // suppress receives the key only when the don't-show-again box is
                                // ticked, and null otherwise. The store built in buildInfoDialog
                                // ignores an empty key, and onAccept runs after the store is
                                // updated.
                                store.suppress(view.isDontShowAgain() ? aOptions.getPrefKey() : null);
                            }
                            NoOpCallback callback = aOptions.getListener();
                            if (callback != null) {
                                callback.onAccept();
                            }
                        }
                    });
            // The optional Cancel button has no listener, so it neither records suppression nor
            // calls the callback.
            if (aOptions.isCancelButtonShown()) {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
            AlertDialog dialog = builder.create();
            dialog.show();
            return dialog;
        }

        /** The message doubles as the key for "do not show again". */
        public static AlertDialog showInfo(Context aContext, String aTitle, String aMessage) {
            // The info icon is not set, a Cancel button is added, and no callback is passed.
            return buildInfoDialog(aContext, aTitle, aMessage, aMessage, 0, null, true);
        }

        public static AlertDialog showInfoWithTitle(Context aContext, String aTitle, String aMessage,
                String aPrefKey) {
            // The key comes from the caller, and no Cancel button is shown.
            return buildInfoDialog(aContext, aTitle, aMessage, aPrefKey, 0, null, false);
        }

        public static AlertDialog buildInfoDialog(Context aContext, String aTitle, String aMessage,
                String aPrefKey, int aImageRes, NoOpCallback aCallback, boolean aShowCancel) {
            // Suppression maps onto AppPrefs flags. suppress sets the flag for a non-empty key and
            // isSuppressed reads the same flag, so one OK with the box ticked hides every later
            // dialog using that key. An empty title falls back to the generic information title.
            return showInfoDialog(aContext, (InfoDialogOptions) new InfoDialogOptions.Builder()
                .setSuppressionStore(new SuppressionStore() {
                        @Override
                        public void suppress(String aKey) {
                            if (!StringUtils2.isEmpty(aKey)) {
                                AppPrefs.setFlag(aKey);
                            }
                        }

                        @Override
                        public boolean isSuppressed(String aKey) {
                            return AppPrefs.getFlag(aKey);
                        }
                    })
                .setPrefKey(aPrefKey)
                .setImageRes(aImageRes)
                .setShowCancel(aShowCancel)
                .setTitle(StringUtils2.isEmpty(aTitle) ? aContext.getString(R.string.title_Informations) : aTitle)
                .setMessage(aMessage)
                .setListener(aCallback)
                .build());
        }

        public static AlertDialog showInfoWithCallback(Context aContext, String aTitle, String aMessage,
                String aPrefKey, NoOpCallback aCallback) {
            return buildInfoDialog(aContext, aTitle, aMessage, aPrefKey, 0, aCallback, true);
        }

        public static void showVbaSofortInfo(Context aContext, String aMessage) {
            // The empty title selects the generic information title. The key is fixed, so
            // suppressing one message hides this info for every message passed here.
            showInfoWithTitle(aContext, "", aMessage, "DO_NOT_SHOW_VBA_SOFORT");
        }
    }

    /** Informational and confirmation dialogs with the info icon. */
    public static final class NoticeDialogs {
        public static void showNoRegionInfo(Context aCtx, NoOpCallback aCallback) {
            // showOkDialog offers only OK, which calls aCallback.onAccept. The info icon comes
            // from createInfoBuilder.
            DialogBuilders.showOkDialog(aCtx, createInfoBuilder().setIconResId(R.string.title_HT)
                .setMessageResId(R.string.app_info_no_region).setListener(aCallback).build());
        }

        public static void showNoRegionFound(Context aCtx) {
            // showCancelDialog adds only Cancel, and since no listener is set, tapping it just
            // closes the dialog.
            DialogBuilders.showCancelDialog(aCtx, createInfoBuilder().setIconResId(R.string.noRegionFoundTitle)
                .setMessageResId(R.string.noRegionFound).build());
        }

        public static void showPaymentDeleted(Context aCtx, NoOpCallback aCallback) {
            DialogBuilders.showOkDialog(aCtx, createInfoBuilder().setIconResId(R.string.title_Informations)
                .setMessageResId(R.string.msg_payment_deleted).setListener(aCallback).build());
        }

        public static void showMustBeLoggedIn(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createInfoBuilder().setIconResId(R.string.title_Informations)
                .setMessageResId(R.string.ent_must_be_loggedin).build());
        }

        public static void showPinSaveExit(Context aCtx, NoOpCallback aCallback) {
            // showDialogIfValid adds two buttons, so aCallback receives onAccept or onDismiss
            // depending on the choice.
            DialogBuilders.showDialogIfValid(aCtx, createInfoBuilder().setIconResId(R.string.menu_PinSpeichern)
                .setMessageResId(R.string.msg_PinSpeichernBeenden).setListener(aCallback).build());
        }

        public static void showSaveSettingsQuestion(Context aCtx, NoOpCallback aCallback) {
            DialogBuilders.showDialogIfValid(aCtx, createInfoBuilder().setIconResId(R.string.title_Informations)
                .setMessageResId(R.string.ask_save_settings).setListener(aCallback).build());
        }

        public static void showRegisterSuccess(Context aCtx, NoOpCallback aCallback) {
            DialogBuilders.showOkDialog(aCtx, createInfoBuilder().setIconResId(R.string.title_Informations)
                .setMessageResId(R.string.msg_register_success).setListener(aCallback).build());
        }

        public static void showPinPerSms(Context aCtx, NoOpCallback aCallback) {
            DialogBuilders.showOkDialog(aCtx, createInfoBuilder().setIconResId(R.string.title_Informations)
                .setMessageResId(R.string.info_pin_per_sms).setListener(aCallback).build());
        }

        public static Dialog showAssignTokenHint(Context aCtx) {
            return DialogBuilders.showOkDialog(aCtx, createInfoBuilder().setIconResId(R.string.title_assign_token)
                .setMessageResId(R.string.lbl_read_token_hint).build());
        }

        public static AlertDialog showInformation(Context aCtx, String aMessage) {
            // This can return null, because the call chain ends in showDialogIfValid, which shows
            // nothing for an empty message.
            return showInformationWithCallback(aCtx, aMessage, null);
        }

        public static AlertDialog showInformationWithCallback(Context aCtx, String aMessage,
                NoOpCallback aCallback) {
            return DialogBuilders.showDialogIfValid(aCtx, createInfoBuilder()
                .setTitle(aCtx.getString(R.string.title_Informations)).setMessage(aMessage)
                .setListener(aCallback).build());
        }

        public static AlertDialog showTitledConfirm(Context aCtx, String aTitle, String aMessage,
                NoOpCallback aCallback) {
            // An empty title falls back to the generic information title, and an empty message
            // yields null with no dialog.
            return DialogBuilders.showDialogIfValid(aCtx, createInfoBuilder()
                .setTitle(StringUtils2.isEmpty(aTitle) ? aCtx.getString(R.string.title_Informations) : aTitle)
                .setMessage(aMessage).setListener(aCallback).build());
        }

        public static AlertDialog showTicketHints(Context aCtx, List<Ticket> aTickets) {
            // Entries are keyed by display text, so tickets sharing a display text collapse into
            // one entry and the later ticket's hint wins. Hint text and tariff info are joined
            // with no separator.
            HashMap<String, String> hints = new HashMap<>();
            if (aTickets.size() > 0) {
                for (Ticket ticket : aTickets) {
                    hints.put(ticket.getDisplayText(), ticket.getHintText() + ticket.getTariffInfo());
                }
            }
            StringBuilder html = new StringBuilder();
            // HashMap iteration order is unspecified, so hints may appear in any order rather than
            // list order. An empty list still shows a dialog, with an empty message.
            for (String title : hints.keySet()) {
                html.append("<b>");
                html.append(title);
                html.append("</b><br>");
                html.append(hints.get(title));
                html.append("<br>");
            }
            return DialogBuilders.showOkDialog(aCtx, createInfoBuilder()
                .setTitle(aCtx.getString(R.string.title_Hinweis))
                .setMessage(LinkTextUtils.fromHtml(html.toString())).build());
        }

        public static DialogOptions.Builder createInfoBuilder() {
            // This builder sets only the info icon. Callers add the texts and choose a
            // DialogBuilders method, which fixes the buttons.
            return new DialogOptions.Builder().setIconRes(R.drawable.ic_dialog_info);
        }

        public static void showCiboTerms(Context aCtx, AgbCallback aCallback) {
            CheckBox box = new CheckBox(aCtx);
            box.setText(R.string.cibo_accept_agb);
            // The checkbox is the dialog's custom view, with the same margin on the left, top and
            // right.
            int margin = aCtx.getResources()
                .getDimensionPixelSize(R.dimen.dialog_horizontal_middle_margin);
            // The terms message gets the terms URL inserted, is rendered through fromHtml, and
            // then goes through enableMessageLinks together with the dialog returned by show().
            DialogUtils2.enableMessageLinks(new AlertDialog.Builder(aCtx).setCancelable(false)
                .setTitle(R.string.title_Informations)
                .setMessage(LinkTextUtils.fromHtml(aCtx.getString(R.string.cibo_terms_message, ServerConfig.Cibo.getTermsUrl())))
                .setView(box, margin, margin, margin, 0)
                .setPositiveButton(R.string.polish_command_ok, (dialog, which) -> {
                    // Acceptance is saved only when the box is ticked, but a non-null callback
                    // receives the checkbox state either way.
                    if (box.isChecked()) {
                        AppPrefs.acceptCiboTerms();
                    }
                    if (aCallback != null) {
                        aCallback.onResult(box.isChecked());
                    }
                }).show());
        }

        public static void showCiboForceCheckout(Context aCtx, NoOpCallback aCallback) {
            DialogBuilders.showDialogIfValid(aCtx, createInfoBuilder().setIconResId(R.string.lbl_cibo_nrw)
                .setMessageResId(R.string.text_cibo_force_checkout)
                .setPositiveTextResId(R.string.lbl_cibo_to_details)
                .setListener(aCallback).build());
        }

        public static void showSurvey(Context aCtx, SurveyListener aListener) {
            new AlertDialog.Builder(aCtx).setCancelable(false).setTitle(R.string.title_survey)
                .setMessage(R.string.msg_survey_popup)
                .setPositiveButton(R.string.lbl_survey_proceed, (dialog, which) -> {
                    // Proceed marks the survey handled and opens the URL only when it is
                    // non-empty. Unlike the other two buttons, it does not call
                    // aListener.onClosed.
                    AppPrefs.markSurveyHandled();
                    String url = AccountKeys.Survey.getUrl();
                    if (StringUtils2.isNotEmpty(url)) {
                        UrlOpener.openUrl(aCtx, url);
                    }
                })
                .setNegativeButton(R.string.label_later, (dialog, which) -> aListener.onClosed())
                .setNeutralButton(R.string.lbl_survey_not_interested, (dialog, which) -> {
                    // 'Not interested' marks the survey handled and then closes. 'Later' only
                    // calls onClosed and leaves the handled mark unset.
                    AppPrefs.markSurveyHandled();
                    aListener.onClosed();
                }).show();
        }

        public static AlertDialog showVersionInfo(Context aCtx, String aMessage) {
            // The caller's message is shown unchanged under the version-info title, with only an
            // OK button.
            return DialogBuilders.showOkDialog(aCtx, createInfoBuilder()
                .setTitle(aCtx.getString(R.string.lbl_VerInfo)).setMessage(aMessage).build());
        }

        public static AlertDialog showTitledInfo(Context aCtx, String aTitle, String aMessage,
                NoOpCallback aCallback) {
            // An empty title falls back to the generic information title. Unlike
            // showTitledConfirm, this shows an OK-only dialog even for an empty message.
            return DialogBuilders.showOkDialog(aCtx, createInfoBuilder()
                .setTitle(StringUtils2.isEmpty(aTitle) ? aCtx.getString(R.string.title_Informations) : aTitle)
                .setMessage(aMessage).setListener(aCallback).build());
        }

        public static void showFileLimitReached(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createInfoBuilder().setIconResId(R.string.title_Informations)
                .setMessageResId(R.string.ent_5_files_allowed).build());
        }

        public static void showCiboSuggestedCheckout(Context aCtx, NoOpCallback aCallback) {
            DialogBuilders.showDialogIfValid(aCtx, createInfoBuilder().setIconResId(R.string.lbl_cibo_nrw)
                .setMessageResId(R.string.text_cibo_suggested_checkout)
                .setPositiveTextResId(R.string.lbl_cibo_suggested_to_details)
                .setNegativeTextResId(R.string.no)
                .setListener(aCallback).build());
        }

        public static void showBalance(Context aCtx, String aMessage, NoOpCallback aCallback) {
            DialogBuilders.showOkDialog(aCtx, createInfoBuilder().setIconResId(R.string.menu_Kontostand)
                .setMessage(aMessage).setListener(aCallback).build());
        }

        public static void showCouponInvalidValueAdded(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createInfoBuilder()
                .setIconResId(R.string.title_coupon_invalid_value_added)
                .setMessageResId(R.string.msg_coupon_invalid_value_added).build());
        }

        public static void showDeleteDataConfirm(Context aCtx, NoOpCallback aCallback) {
            DialogBuilders.showDialogIfValid(aCtx, createInfoBuilder().setIconResId(R.string.menu_DatenLoeschen)
                .setMessageResId(R.string.msg_DatenLoeschen).setListener(aCallback).build());
        }

        public static void showUntitledInfo(Context aCtx, String aMessage, NoOpCallback aCallback) {
            // The empty title makes showTitledInfo use the generic information title.
            showTitledInfo(aCtx, "", aMessage, aCallback);
        }

        public static void showAttachFileRequired(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createInfoBuilder().setIconResId(R.string.title_Informations)
                .setMessageResId(R.string.ent_please_attach_file).build());
        }

        public static void showDeletePaymentConfirm(Context aCtx, NoOpCallback aCallback) {
            DialogBuilders.showDialogIfValid(aCtx, createInfoBuilder().setIconResId(R.string.title_Informations)
                .setMessageResId(R.string.msg_delete_payment_confirm)
                .setPositiveTextResId(R.string.polish_command_delete)
                .setListener(aCallback).build());
        }

        /** The dialog is only shown once the page has been loaded. */
        public static void showWebInfo(Context aCtx) {
            WebViewScaledSize webView = new WebViewScaledSize(aCtx);
            // Loading starts before the dialog exists. If onPageFinished never fires, no dialog
            // appears and the caller has nothing to close.
            webView.loadUrl(AccountKeys.Pages.getDefaultPageUrl());
            // The Close button has no listener, and the dialog uses CustomDialogTheme around the
            // web view.
            AlertDialog dialog = new AlertDialog.Builder(aCtx, R.style.CustomDialogTheme).setView(webView)
                .setNegativeButton(R.string.lbl_close, null).create();
            webView.setWebClient(new WebViewScaledSize.PageFinishedListener() {
                @Override
                public void onPageFinished() {
                    dialog.show();
                }
            });
        }

        public static void showNightTimetableConfirm(Context aCtx, NoOpCallback aCallback) {
            DialogBuilders.showDialogIfValid(aCtx, createInfoBuilder()
                .setIconResId(R.string.title_open_night_timetable)
                .setMessageResId(R.string.msg_open_night_timetable).setListener(aCallback).build());
        }

        public static void showControlMediumTypes(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createInfoBuilder().setIconResId(R.string.title_Informations)
                .setMessageResId(R.string.types_of_kontrol_medium).build());
        }

        public static final class SachsenDialogs {
            public static void showSachsenInfo(Context aCtx) {
                AlertDialog.Builder builder = new AlertDialog.Builder(aCtx);
                SachsenInfoDialogView view = new SachsenInfoDialogView(aCtx);
                // OK dismisses explicitly, and the tint is applied to the dialog returned by
                // show().
                DialogUtils2.tintButtons(aCtx, builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setView(view).setCancelable(false).show());
            }
        }

        public static final class ControlDialogs {
            public static AlertDialog showControlNote(Context aCtx, ControlInfo aInfo) {
                // The reference is turned into a billing code. A non-empty hint is appended after
                // a blank line, so code C with hint H gives C, two newlines, then H.
                String code = buildBillingCode(aCtx, aInfo.getReference());
                String hint = aInfo.getHint();
                String message = StringUtils2.isNotEmpty(hint) ? code + "\n\n" + hint : code;
                return DialogBuilders.showOkDialog(aCtx, NoticeDialogs.createInfoBuilder()
                    .setIconResId(R.string.title_kontroll_hinweis).setMessage(message).build());
            }

            /** Derives a numeric code of at least 16 digits from the first seven MD5 bytes. */
            public static String buildBillingCode(Context aCtx, String aValue) {
                StringBuilder builder = new StringBuilder();
                String deviceId = DeviceInfo.getInstance(aCtx).deviceId;
                // The digest input is the device id, a dot and aValue, so the same value gives
                // different codes on different devices.
                byte[] hash = new Md5Digest2(deviceId + "." + aValue).finish();
                long product = 1L;
                // Java bytes are signed, ranging from -128 to 127, so factors can be negative or
                // zero. A zero byte makes the product 0, and long multiplication wraps on
                // overflow.
                for (int i = 0; i < 7; i++) {
                    product *= (long) hash[i];
                }
                // Math.abs drops the sign before the digits are appended.
                builder.append(Math.abs(product));
                // Each pass appends "0" and then the builder's current content, roughly doubling
                // it until it reaches 16 characters. For example, "123" becomes "1230", then
                // "12301230" (8 characters), then "123012300", then "123012300123012300" (18
                // characters).
                while (builder.length() < 16) {
                    builder.append("0");
                    builder.append(builder);
                }
                AppLog.debug("HtdDialog", "MD5 f\u00fcr MNO-Billing: " + builder.toString());
                return builder.toString();
            }
        }
    }

    /** Hint dialogs. */
    public static final class TariffDialogs {
        public static DialogOptions.Builder createHintBuilder() {
            // Hint dialogs carry the hint title and info icon. showOldTariffError adds only the
            // message and offers OK.
            return new DialogOptions.Builder().setIconResId(R.string.title_Hinweis).setIconRes(R.drawable.ic_info);
        }

        public static void showOldTariffError(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createHintBuilder()
                .setMessageResId(R.string.err_favorit_alte_tarifversion).build());
        }
    }

    /** Error dialogs; some of them also report the shown message. */
    public static final class ErrorDialogs {
        public static void showChooseQuestionError(Context aCtx) {
            // Error builders set the error title and icon. This message is not sent to
            // ErrorTracker, unlike the helpers that call trackError.
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessageResId(R.string.err_Frage_waehlen).build());
        }

        public static void showTicketUnavailable(Context aCtx) {
            String message = aCtx.getString(R.string.msg_TicketNotAvailable);
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessage(message).build());
            // The shown message is logged to ErrorTracker right after the dialog is shown.
            trackError(message);
        }

        public static void showEmptyDownloadError(Context aCtx) {
            // The empty message makes pickMessage choose the download-init resource text.
            showDownloadInitError(aCtx, "");
        }

        public static AlertDialog showErrorFromResult(PaymentRequest aRequest) {
            // Falls back to the request's fallback message, or to an empty string when both are
            // empty. The request's listener receives onAccept on OK.
            String message = pickMessage(aRequest.getMessage(), aRequest.getFallbackMessage());
            DialogOptions options = createErrorBuilder().setMessage(message).setListener(aRequest.getListener()).build();
            String detail = aRequest.getDetail();
            // Error details are logged only when a detail is present. Otherwise nothing is
            // tracked, unlike in showErrorMessage.
            if (!TextUtils.isEmpty(detail)) {
                ErrorTracker.getInstance().logErrorWithDetails(message,
                    new ErrorDetails.Builder().setDetail(detail).build());
            }
            // The dialog uses the context carried by the request.
            return DialogBuilders.showOkDialog(aRequest.getContext(), options);
        }

        public static DialogOptions.Builder createErrorBuilder() {
            return new DialogOptions.Builder().setIconResId(R.string.title_Fehler).setIconRes(R.drawable.ic_fehler);
        }

        /** Returns the message, or the fallback (or "") when the message is empty. */
        public static String pickMessage(String aMessage, String aFallback) {
            // For example, pickMessage("", "Fallback") returns "Fallback" and pickMessage("", "")
            // returns "". A non-empty message is returned unchanged whatever the fallback.
            String fallback = StringUtils2.isEmpty(aFallback) ? "" : aFallback;
            return StringUtils2.isEmpty(aMessage) ? fallback : aMessage;
        }

        /** The dialog is only shown once the page has been loaded. */
        public static void showWebErrorDialog(Context aCtx) {
            WebViewScaledSize webView = new WebViewScaledSize(aCtx);
            // The page URL depends on the device language through getInfoPageUrl. The dialog is
            // shown only from onPageFinished.
            webView.loadUrl(getInfoPageUrl(aCtx));
            int margin = aCtx.getResources()
                .getDimensionPixelSize(R.dimen.dialog_horizontal_middle_margin);
            AlertDialog dialog = new AlertDialog.Builder(aCtx, R.style.CustomDialogTheme)
                .setTitle(R.string.title_Informations)
                .setView(webView, margin, margin, margin, 0)
                .setNegativeButton(R.string.polish_command_ok, null).create();
            webView.setWebClient(new WebViewScaledSize.PageFinishedListener() {
                @Override
                public void onPageFinished() {
                    dialog.show();
                }
            });
        }

        public static void showErrorRes(Context aCtx, int aMessageRes, NoOpCallback aCallback) {
            // setCancelable(false) leaves OK as the only way out, so a non-null aCallback receives
            // onAccept whenever the user leaves the dialog.
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessageResId(aMessageRes)
                .setListener(aCallback).setCancelable(false).build());
        }

        public static void showAboDisabledError(Context aCtx, NoOpCallback aCallback) {
            showErrorRes(aCtx, R.string.err_abo_disabled, aCallback);
        }

        public static void showMissingInput(Context aCtx, CharSequence aInput) {
            // The input is appended directly after the resource text, with no separator.
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder()
                .setMessage(aCtx.getString(R.string.msg_FehlendeEingabe) + aInput).build());
        }

        public static void showErrorMessage(Context aCtx, String aMessage) {
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessage(aMessage).build());
            trackError(aMessage);
        }

        public static void trackError(String aMessage) {
            // Sends the message to ErrorTracker's shared instance. Several show methods call this
            // right after their dialog.
            ErrorTracker.getInstance().logError(aMessage);
        }

        public static String getInfoPageUrl(Context aCtx) {
            // Only the language code of the first configured locale is used, so regional variants
            // of one language map to the same page.
            return AccountKeys.Pages.getLocalizedPageUrl(aCtx.getResources().getConfiguration().getLocales().get(0).getLanguage());
        }

        public static void showDownloadInitError(Context aCtx, String aMessage) {
            // An empty aMessage is replaced with the download-init resource text, and whichever
            // text is shown is also tracked.
            String message = pickMessage(aMessage, aCtx.getString(R.string.err_download_init_data));
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessage(message).build());
            trackError(message);
        }

        public static void showLoginRequired(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessageResId(R.string.msg_FunktionErstNachLogin).build());
        }

        public static void showNoReturnTrip(Context aCtx) {
            String message = aCtx.getString(R.string.err_keine_rueckfahrt);
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessage(message).build());
            trackError(message);
        }

        public static void showNoLocation(Context aCtx) {
            String message = aCtx.getString(R.string.err_no_loc);
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessage(message).build());
            trackError(message);
        }

        public static void showLoginFail(Context aCtx) {
            LoginFailView view = new LoginFailView(aCtx);
            // The dialog gets no buttons and cannot be cancelled.
            AlertDialog.Builder builder = new AlertDialog.Builder(aCtx).setIcon(R.drawable.ic_info).setCancelable(false)
                .setTitle(R.string.title_Informations);
            DialogUtils2.setDialogView(builder, view);
            AlertDialog dialog = builder.create();
            // The view receives its dialog after create() and before show(), so it holds the very
            // dialog being shown.
            view.setParentDialog(dialog);
            dialog.show();
        }

        public static void showLoginAgain(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessageResId(R.string.err_login_again).build());
        }

        public static void showNoTemplate(Context aCtx) {
            String message = aCtx.getString(R.string.err_no_template);
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessage(message).build());
            trackError(message);
        }

        public static void showNoGps(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessageResId(R.string.err_no_gps).build());
        }

        public static void showNoInternet(Context aCtx) {
            String message = aCtx.getString(R.string.msg_InternetNichtVerfuegbar);
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessage(message).build());
            trackError(message);
        }

        public static void showNoLocPermission(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessageResId(R.string.err_no_loc_permission).build());
        }

        public static void showNoValues(Context aCtx) {
            // Cancel is the only button, and no listener is set.
            DialogBuilders.showCancelDialog(aCtx, createErrorBuilder().setMessageResId(R.string.msg_KeineWerte).build());
        }

        public static void showNoValuesFromApp(Context aCtx) {
            // showDialogIfValid adds both buttons with the options' labels but no listener, so
            // either choice just closes the dialog.
            DialogBuilders.showDialogIfValid(aCtx, createErrorBuilder()
                .setMessageResId(R.string.msg_KeineWerteVonAuskunftApp).build());
        }

        public static void showOnlyNumbers(Context aCtx) {
            DialogBuilders.showCancelDialog(aCtx, createErrorBuilder().setMessageResId(R.string.msg_NurNum).build());
        }

        public static void showPaymentMethodLimit(Context aCtx) {
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder()
                .setMessageResId(R.string.lbl_out_limit_payments_methods).build());
        }

        public static void showPaypalMissing(Context aCtx) {
            String message = aCtx.getString(R.string.err_paypal_missing);
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessage(message).build());
            trackError(message);
        }

        public static void showTicketPrice(Context aCtx) {
            String message = aCtx.getString(R.string.err_ticket_price);
            DialogBuilders.showOkDialog(aCtx, createErrorBuilder().setMessage(message).build());
            trackError(message);
        }
    }

    /** AGB (terms of service) dialogs. */
    public static final class AgbDialogs {
        public static void showAgbDialog(final Context aContext, Agb aAgbHolder,
                final AgbCallback aCallback) {
            // OK reports view.isConfirmed() to a non-null aCallback. The dialog stays cancelable,
            // and cancelling reports nothing.
            final AgbConfirmedView view = createAgbView(aContext, aAgbHolder);
            final AlertDialog.Builder builder = new AlertDialog.Builder(aContext)
                .setIcon(R.drawable.ic_info)
                .setTitle(R.string.menu_AGB);
            DialogUtils2.setDialogView(builder, view).setPositiveButton(android.R.string.ok,
                new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (aCallback != null) {
                                aCallback.onResult(view.isConfirmed());
                            }
                        }
                    });
            builder.create().show();
        }

        public static AgbConfirmedView createAgbView(final Context aCtx, Agb aAgbHolder) {
            AgbConfirmedView view = new AgbConfirmedView(aCtx);
            view.setClickableMessage(buildAgbText(aCtx, aAgbHolder));
            return view;
        }

        public static SpannableStringBuilder buildAgbText(final Context aCtx, Agb aAgbHolder) {
            String agb = aAgbHolder.getText();
            String url = aAgbHolder.getUrl();
            // The URL is appended on its own line after the text, and linkSpan receives that URL
            // to link inside the combined string.
            agb += "\n" + url;
            return LinkTextUtils.linkSpan(url, agb,
                new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClicked(String aLink) {
                    // The same ACTION_VIEW launch as openUrl, started from the context captured
                    // when the text was built.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aLink));
                    aCtx.startActivity(browserIntent);
                }
            });
        }
    }

    /** List / popup picker dialogs. */
    public static final class ListDialogs {
        public static void showUntitledListPopup(Context aCtx,
                List<KeyValue2> aItems,
                final ItemSelectCallback aCallback) {
            // The empty title leaves the popup view's title unset.
            showListPopup(aCtx, "", aItems, aCallback);
        }

        public static void showListPopup(final Context aContext,
                final String aTitle, final List<KeyValue2> aItems,
                final ItemSelectCallback aCallback) {
            // The dialog is created before the items are bound because the item callback has to
            // dismiss it.
            final AlertDialog dialog;
            final ListPopupView view = new ListPopupView(aContext);
            AlertDialog.Builder builder = new AlertDialog.Builder(aContext)
                .setView(view);
            dialog = builder.create();
            if (!StringUtils2.isEmpty(aTitle)) {
                view.setTitle(aTitle);
            }
            view.setItems(aItems, new ItemSelectCallback() {
                    @Override
                    public void onItemSelected(String aItem, String aValue) {
                        // The dialog is dismissed first, then aCallback receives the chosen item
                        // and value. There is no null check, so aCallback must be non-null.
                        dialog.dismiss();
                        aCallback.onItemSelected(aItem, aValue);
                    }
                });
            dialog.show();
        }
    }

    /** Progress dialogs. */
    public static final class ProgressDialogs {
        public static Dialog showWorkingDialog(Context aCtx) {
            // Shows a progress dialog labelled with the working message.
            return showProgressDialog(aCtx, R.string.msg_Working);
        }

        public static Dialog showUpdatingDialog(Context aCtx) {
            // Shows a progress dialog labelled with the updating message.
            return showProgressDialog(aCtx, R.string.msg_Updating);
        }

        @SuppressLint("RestrictedApi")
        public static Dialog showProgressDialog(Context aCtx, int aLabel) {
            // The dialog has no buttons and ignores back presses and outside taps, so the caller
            // must keep the returned Dialog and dismiss it.
            ProgressWithLabelView view = new ProgressWithLabelView(aCtx);
            view.setLabel(aLabel);
            AlertDialog.Builder builder = new AlertDialog.Builder(aCtx);
            builder = DialogUtils2.setDialogView(builder, view);
            Dialog d = builder.create();
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(false);
            d.show();
            return d;
        }
    }
}

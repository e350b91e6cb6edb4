/*
 * Builds an information dialog for an entitlement status string. StatusTexts maps the status to a
 * message, a positive label and a negative label, and the constructor passes the resulting builder
 * to DialogOptions. A status it does not know gives an empty message with OK and Cancel buttons.
 * status must not be null, because a switch on a null String throws NullPointerException.
 */
package unnamed;

import android.content.Context;

import de.norlalin.htd.android.lib.R;

public final class EntitlementStatusDialog extends DialogOptions {
    public EntitlementStatusDialog(Context c, String status) {
        super(StatusTexts.buildDialogInfo(c, status));
    }

    public static final class StatusTexts {
        /**
         * Negative label: "delete" for both in-check states, the upload title for EXPIRING, and
         * Cancel for every other status.
         */
        public static int getButtonLabelRes(String status) {
            switch (status) {
                case "INCHECK":
                case "EXPIRINGANDINCHECK":
                    return R.string.ent_delete;
                case "EXPIRING":
                    return R.string.ent_upload_title;
                default:
                    return android.R.string.cancel;
            }
        }

        public static String getStatusMessage(Context context, String status) {
            switch (status) {
                case "INCHECK":
                case "EXPIRINGANDINCHECK":
                    // Only the in-check states use a format argument, which comes from
                    // StringUtils2.getFormatArgument.
                    return context.getString(R.string.ent_being_checked, StringUtils2.getFormatArgument());
                case "EXPIRING":
                    return context.getString(R.string.ent_expiring);
                case "AWAITING":
                    return context.getString(R.string.ent_not_valid_yet);
                case "EXPIRED":
                    return context.getString(R.string.ent_expired);
                case "REJECTED":
                    return context.getString(R.string.ent_rejected);
                default:
                    return "";
            }
        }

        /**
         * Positive label: ticket purchase for the expiring states, upload again for EXPIRED and
         * REJECTED, and OK otherwise. EXPIRINGANDINCHECK therefore gets the purchase button and
         * the delete button.
         */
        public static int getPositiveButtonRes(String status) {
            switch (status) {
                case "EXPIRING":
                case "EXPIRINGANDINCHECK":
                    return R.string.btn_lbl_to_ticket_purchase;
                case "EXPIRED":
                case "REJECTED":
                    return R.string.ent_upload_again;
                default:
                    return android.R.string.ok;
            }
        }

        /**
         * Combines the three mappings for a single status into one builder.
         */
        public static DialogOptions.Builder buildDialogInfo(Context ctx, String status) {
            return new DialogOptions.Builder().setIconResId(R.string.title_Informations).setMessage(getStatusMessage(ctx, status)).setPositiveTextResId(getPositiveButtonRes(status)).setNegativeTextResId(getButtonLabelRes(status));
        }
    }
}

/*
 * Stand-in for Google Pay (com.google.android.gms:play-services-wallet), which the package
 * registry here does not serve. Only the members the app calls; Google Pay is never ready and
 * no payment is ever made: isReadyToPay answers false and loadPaymentData fails.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;
    static final String EXTRA_STATUS_MESSAGE = "com.google.android.gms.wallet.StatusMessage";

    private AutoResolveHelper() {
    }

    /**
     * Hands the task's outcome to the activity's onActivityResult under requestCode: RESULT_OK
     * with the payment data, or RESULT_ERROR with the failure's status.
     */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, done -> {
            Intent data = new Intent();
            int resultCode;
            if (done.isSuccessful() && done.getResult() instanceof PaymentData) {
                data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, ((PaymentData) done.getResult()).toJson());
                resultCode = Activity.RESULT_OK;
            } else {
                Exception e = done.getException();
                data.putExtra(EXTRA_STATUS_MESSAGE, e != null ? e.getMessage() : PaymentsClient.NOT_AVAILABLE);
                resultCode = RESULT_ERROR;
            }
            try {
                activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                        .send(activity, resultCode, data);
            } catch (PendingIntent.CanceledException e) {
                // the activity is gone; nobody waits for the result
            }
        });
    }

    /** The failure status an error result carries, or null. */
    public static Status getStatusFromIntent(Intent data) {
        String message = data == null ? null : data.getStringExtra(EXTRA_STATUS_MESSAGE);
        return message == null ? null : new Status(CommonStatusCodes.ERROR, message);
    }
}

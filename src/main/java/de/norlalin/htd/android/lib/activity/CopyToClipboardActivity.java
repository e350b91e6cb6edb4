/*
 * Static helper with a private constructor. The code goes to the clipboard, with a toast, only
 * when both the code and the clipboard service are present. The share chooser always opens with
 * shareText, even when there is no code.
 */
package de.norlalin.htd.android.lib.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import de.norlalin.htd.android.lib.R;

/**
 * Hands a coupon code on: the code goes to the clipboard and the share message to the system's
 * share sheet.
 */
public final class CopyToClipboardActivity {

    private CopyToClipboardActivity() {
    }

    public static void copyToClipboard(Activity activity, String shareText, String code) {
        // Without an activity nothing happens: neither the copy nor the share.
        if (activity == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && code != null) {
            // The clip is labelled with the coupon code string resource.
            clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.lbl_coupon_code), code));
            Toast.makeText(activity, R.string.msg_coupon_code_copied, Toast.LENGTH_SHORT).show();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareText);
        // The chooser gets a null title, and its text is shareText as given.
        activity.startActivity(Intent.createChooser(send, null));
    }
}

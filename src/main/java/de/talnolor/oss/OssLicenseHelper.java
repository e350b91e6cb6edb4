/*
 * Loads the dependency license text from the raw resource named haf_dependencies and shows it as
 * HTML in a dialog with clickable content.
 */
package de.talnolor.oss;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.core.text.HtmlCompat;

import de.talnolor.common.R;
import de.talnolor.utils.DialogUtils;
import de.talnolor.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class OssLicenseHelper {

    @SuppressLint("DiscouragedApi")
    public static CharSequence getLicenseText(Context context) throws IOException {
        String text;
        // The resource is found by name at runtime. If it is missing, getIdentifier returns 0 and
        // openRawResource throws Resources.NotFoundException, which is not caught here.
        try (
                InputStream in = context.getResources().openRawResource(
                        context.getResources().getIdentifier("haf_dependencies", "raw", context.getPackageName())
                )
        ) {
            text = StreamUtils.copyToString(in);
            StreamUtils.closeStream(in);
        }

        return text;
    }

    public static void showLicenseDialog(Context context) {
        try {
            DialogUtils.showDialogWithClickableContent(context,
                    context.getResources().getString(R.string.haf_info_licence_info),
                    HtmlCompat.fromHtml(OssLicenseHelper.getLicenseText(context).toString(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        } catch (IOException e) {
            // If reading fails, only the stack trace is printed and no dialog is shown.
            e.printStackTrace();
        }
    }
}

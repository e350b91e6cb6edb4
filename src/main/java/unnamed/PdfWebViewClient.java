/*
 * A WebView client that loads ordinary links in the view itself and hands links ending in .pdf to
 * another app. It first looks for an activity that takes the URL as application/pdf. Failing that,
 * it asks again by URL alone. When exactly one app matches, it parks view and intent in
 * pendingView and pendingIntent and starts them only after a message dialog is dismissed. HTTP
 * authentication requests are cancelled.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import de.norlalin.htd.android.lib.R;

import java.util.List;

public class PdfWebViewClient extends WebViewClient {

    public View pendingView;
    public Intent pendingIntent;

    /**
     * Starts the parked intent if both parts are set, then clears both either way, so a later
     * dismiss cannot reopen an old link.
     */
    public final void openPendingIntent() {
        if (pendingView != null && pendingIntent != null) {
            try {
                pendingView.getContext().startActivity(pendingIntent);
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
                Toast.makeText(
                        pendingView.getContext(),
                        pendingView.getContext().getText(R.string.err_kein_pdf_viewer),
                        Toast.LENGTH_LONG).show();
            }
        }

        pendingView = null;
        pendingIntent = null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AppLog.info("HtdWebViewClient", failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        AppLog.info("HtdWebViewClient", host);
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // The match is case sensitive, so a URL ending in ".PDF" loads in the view.
        if (url.endsWith(".pdf")) {
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
            PackageManager pckMgr = view.getContext().getPackageManager();
            List<ResolveInfo> qIntentActivities = pckMgr.queryIntentActivities(pdfIntent, 0);

            if (qIntentActivities.size() > 0) {
                try {
                    view.getContext().startActivity(pdfIntent);
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                    Toast.makeText(view.getContext(),
                            view.getContext().getText(R.string.err_kein_pdf_viewer), Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                // Intent.setData clears the MIME type, so this second query matches by URL only.
                pdfIntent.setData(Uri.parse(url));
                List<ResolveInfo> fits = pckMgr.queryIntentActivities(pdfIntent, 0);

                // The dialog runs first; the parked intent starts from its onDismiss.
                if (fits.size() == 1) {
                    pendingView = view;
                    pendingIntent = pdfIntent;

                    MessageDialogs.showNightTimetable(view.getContext(), new NoOpCallback() {
                        @Override
                        public void onDismiss() {
                            openPendingIntent();
                        }
                    });

                } else {
                    // öffnet die liste mit allen applikationen, die das so aufmachen können
                    try {
                        view.getContext().startActivity(pdfIntent);
                    } catch (ActivityNotFoundException anf) {
                        anf.printStackTrace();
                        Toast.makeText(view.getContext(),
                                view.getContext().getText(R.string.err_kein_pdf_viewer), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            view.loadUrl(url);
        }

        // Returning true keeps the WebView from loading the URL itself; the non-PDF branch loads
        // it explicitly.
        return true;
    }
}

/*
 * Builds an alert dialog whose only content is a web view that loads the configured what's-new
 * page. The constructor inflates the layout and enables JavaScript and file-URL access on the web
 * view. It also installs a client that receives this helper, so that navigation to the skip link
 * can be recognised. Callers take the finished dialog from getDialog and attach a dismiss listener
 * before showing it.
 */
package de.talnolor.advice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.utils.AppUtils;

public class WhatsNewDialogHelper {
    private final Context context;
    AlertDialog dialog;

    public WhatsNewDialogHelper(@NonNull Activity activity) {
        context = activity;

        // Tablet layouts get the default dialog theme; other layouts get a full-screen light theme
        // without a title bar.
        AlertDialog.Builder builder = AppUtils.isTabletLayout ?
                new AlertDialog.Builder(activity) :
                new AlertDialog.Builder(activity,
                        android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog = builder.setView(createView()).create();
    }

    @SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
    private ViewGroup createView() {
        ViewGroup viewRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_dialog_whats_new, null);

        WebView webView = (WebView) viewRoot.findViewById(de.talnolor.common.R.id.webview_whats_new);

        // The client gets this helper and the context, giving it access to isSkipUrl.
        webView.setWebViewClient(new SkipUrlWebViewClient(this, context));
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(TalnolorConfig.getInstance().getWhatsNewUrl());

        return viewRoot;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Only the exact string matches; any other spelling or suffix counts as a normal link.
     */
    final boolean isSkipUrl(String url) {
        return "whatsnew://skip".equals(url);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }
}

/*
 * Runs a 3-D Secure page flow in a WebView and captures the MD and PaRes form values from the
 * returned page. When a page whose URL starts with urlPrefix begins loading, the client makes the
 * still-loaded document pass its HTML to the HtmlBridge JavaScript interface, stops the load and
 * shows a waiting page. handleHtml then pulls both values out with regular expressions and reports
 * them to the ResultCallback2. Load errors outside the prefix and progress changes also go to that
 * callback.
 */
package de.norlalin.htd.android.lib.s3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ResultCallback2;

public class S3DWebView extends WebView {

    /**
     * Used both to register the bridge and inside the injected script, so the two must match.
     */
    public static String jsInterfaceName = "D3SJS";
    /**
     * Each input pattern captures a whole tag with the given name attribute in double quotes, e.g.
     * the entire <input type="hidden" name="MD" value="abc"> tag.
     */
    public static Pattern downloadFormPattern = Pattern.compile(
            ".*?(<form[^<>]* name=\\\"downloadForm\\\"[^<>]*>).*?",
            Pattern.DOTALL);
    public static Pattern mdInputPattern = Pattern.compile(
            ".*?(<input[^<>]* name=\\\"MD\\\"[^<>]*>).*?",
            Pattern.DOTALL);
    public static Pattern paReqPattern = Pattern.compile(
            ".*?(<input[^<>]* name=\\\"PaReq\\\"[^<>]*>).*?",
            Pattern.DOTALL);
    public static Pattern termUrlPattern = Pattern.compile(
            ".*?(<input[^<>]* name=\\\"TermUrl\\\"[^<>]*>).*?",
            Pattern.DOTALL);

    public static Pattern paResPattern = Pattern.compile(
            ".*?(<input[^<>]* name=\\\"PaRes\\\"[^<>]*>).*?",
            Pattern.DOTALL);
    /**
     * Reluctant matching returns the first value attribute, up to its first closing quote; for the
     * tag above that is abc.
     */
    public static Pattern valuePattern = Pattern.compile(
            ".*? value=\\\"(.*?)\\\"",
            Pattern.DOTALL);
    public static Pattern actionPattern = Pattern.compile(
            ".*? action=\\\"(.*?)\\\"",
            Pattern.DOTALL);
    public ResultCallback2 authorizationListener = null;
    /**
     * Once true, onPageStarted does nothing, so later pages are neither captured nor passed to the
     * default handler.
     */
    public boolean htmlProcessed = false;
    public boolean debugMode = false;
    public String urlPrefix = "";

    public S3DWebView(Context context) {
        super(context);
        configure();
    }

    public S3DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public S3DWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    public S3DWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle);
        configure();
    }

    /**
     * Final because every constructor calls it; JavaScript must be on for the injected script and
     * the bridge to run.
     */
    public final void configure() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(false);
        addJavascriptInterface(new HtmlBridge(), jsInterfaceName);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!htmlProcessed) {
                    if (url.startsWith(urlPrefix)) {
                        // hand the current page's HTML to the JS bridge before it is replaced
                        view.loadUrl(String
                                .format("javascript:window.%s.processHTML(document.getElementsByTagName('html')[0].innerHTML);",
                                        jsInterfaceName));
                        // Set before the waiting page is loaded so that its own page start does
                        // not trigger another capture.
                        htmlProcessed = true;
                        view.stopLoading();
                        view.loadData(
                                "<html><head></head><body>Bitte warten...</body></html>",
                                "text/html", "UTF-8");
                    } else {
                        super.onPageStarted(view, url, favicon);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Errors on URLs under the prefix are not reported, as onPageStarted cuts those
                // loads off.
                if (!failingUrl.startsWith(urlPrefix)) {
                    if (authorizationListener != null) {
                        authorizationListener.onLoadError(errorCode, description,
                                failingUrl);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Leaves SSL errors to the default handling, which cancels the load.
                super.onReceivedSslError(view, handler, error);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            // Passes each progress value, 0 to 100, to the callback's onError method.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (authorizationListener != null) {
                    authorizationListener.onError(progress);
                }
            }
        });
    }

    public void setAuthorizationListener(ResultCallback2 listener) {
        this.authorizationListener = listener;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Methods marked with JavascriptInterface run on a WebView background thread, so handleHtml
     * and the callback do too.
     */
    public class HtmlBridge {
        @JavascriptInterface
        public void processHTML(String html) {
            S3DWebView.this.handleHtml(html);
        }
    }

    /**
     * A field whose input is missing, or whose tag has no value attribute, is reported as an empty
     * string or as the raw tag respectively, together with the current urlPrefix.
     */
    public final void handleHtml(String html) {
        String md = "";
        String paRes = "";
        Matcher m = mdInputPattern.matcher(html);
        Matcher p = paResPattern.matcher(html);

        if (m.find()) {
            md = m.group(1);
        }
        if (p.find()) {
            paRes = p.group(1);
        }

        if (!TextUtils.isEmpty(md)) {
            Matcher vm = valuePattern.matcher(md);
            if (vm.find()) {
                md = vm.group(1);
            }
        }
        if (!TextUtils.isEmpty(paRes)) {
            Matcher pm = valuePattern.matcher(paRes);
            if (pm.find()) {
                paRes = pm.group(1);
            }
        }
        if (authorizationListener != null) {
            authorizationListener.onResult(md, paRes, urlPrefix);
        }
    }
}

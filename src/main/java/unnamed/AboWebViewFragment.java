/*
 * Hosts a WebView that loads a configured web page with a bearer token and device headers, follows
 * whether the current page is a completion page, and handles downloads, file choosers and external
 * links for it. The factory methods put url, token and title into the arguments, and onCreate
 * reads them into fields. onActivityCreated then configures the WebView and either loads the URL
 * at once or, when no token is available, runs a TokenTask whose onResult or onError callback
 * continues on the UI thread. ViewClient routes links and refreshes the token on a page-level 401,
 * while ChromeClient drives the progress bar and the file chooser, whose result comes back through
 * onActivityResult.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;

public class AboWebViewFragment extends BaseTicketFragment implements ResultListener {
    /**
     * Used with String.matches, so it must match the whole URL, and the leading and trailing .*
     * allow any host, path prefix and query. For example, a URL containing "/order/123/status" or
     * "contract/terminate/success" matches, and isSuccessPage then stops handleBackKey from
     * navigating back.
     */
    public static String completionUrlPattern = "(.*order.*/status.*)|(.*profile/success.*)|(.*contract/((change-product)|(terminate)|(loss))/success.*)";
    /**
     * Set from the fragment arguments in onCreate. token is later replaced by onResult and by the
     * 401 refresh in ViewClient, and title becomes null when the arguments carry no title, as
     * happens with newInstance.
     */
    public String url;
    public String token;
    public String title = "";

    public ProgressBar progressBar = null;
    public WebView webView = null;
    public Dialog loadingDialog;

    /**
     * Receives a single Uri for request code 431 in onActivityResult and is cleared after it has
     * been answered.
     */
    public ValueCallback filePathCallback;
    /**
     * Holds the pending WebView file chooser answered for request code 432. ChromeClient sets it,
     * and it is nulled after each answer so a result is delivered only once.
     */
    public ValueCallback fileChooserCallback;

    /**
     * Time in milliseconds of the last successful forced token refresh. The starting value 0 lets
     * the first 401 refresh at once.
     */
    public long lastTokenRefresh = 0;
    /**
     * Recomputed from isSuccessUrl on every URL the WebView loads itself. While it is true, the
     * back key is not consumed by the WebView.
     */
    public boolean isSuccessPage = false;

    /**
     * Creates a new instance with the initial argument 'url'
     */
    public static AboWebViewFragment newInstance() {
        AboWebViewFragment fragment = null;

        // The start URL comes from the organisation's abo configuration.
        String uri = ProcessDataHandler.getOrganisationFeatures().getAboConfig().getUrl();
        Bundle args = new Bundle();
        args.putString("url", uri);
        // The stored access token goes into the arguments unless both the version check passes and
        // LogPayRegistry is enabled. Without a token, onActivityCreated obtains one through
        // fetchToken.
        if(!ProductFilter2.matchesVersion(57L) || !LogPayRegistry.getInstance().isEnabled()) {
            String token = AppPrefs.getToken().getAccessToken();
            args.putString("token", token);
        }
        fragment = new AboWebViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Unlike newInstance, the caller supplies the token and title. A null token makes
     * onActivityCreated fetch one.
     */
    public static AboWebViewFragment newInstanceWithTitle(String url, String token, String title){
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("token", token);
        args.putString("title", title);
        AboWebViewFragment fragment = new AboWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.frag_webview, container, false);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Matches the 0 to 100 range that WebChromeClient reports, so setProgress can hide the bar
        // when it reaches this maximum.
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) v.findViewById(R.id.webView1);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceBundle) {
        super.onActivityCreated(savedInstanceBundle);

        AppLog.info("AboWebView", "onActivityCreated");

        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new ViewClient());
        // Downloads started by the page go to startDownload, which separates data: URLs from
        // network URLs.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> startDownload(url, userAgent, contentDisposition, mimeType, contentLength));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("");

        // Third-party cookies are accepted for this WebView, and startDownload copies the
        // WebView's cookies into DownloadManager requests.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_webview));
        // The back key is routed through handleBackKey so the WebView's own history is used first.
        webView.setOnKeyListener((view, keyCode, event) -> handleBackKey(view, keyCode, event));
        // There are three outcomes here. A non-empty URL with a non-null token loads at once,
        // including when the token is an empty string. A null or empty token otherwise starts
        // fetchToken, whose result is loaded later by loadPendingUrl. An empty URL with a
        // non-empty token loads nothing.
        if(StringUtils2.isNotEmpty(url) && token != null){
            loadUrlWithAuth(webView, url);
        } else if (TextUtils.isEmpty(token)) {
            fetchToken();
        }
    }

    /**
     * Consumes only the ACTION_DOWN of the back key, and only while the page is not a success page
     * and the WebView has history to go back to. In every other case it returns false, so the key
     * passes on to the activity.
     */
    private boolean handleBackKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            WebView wv = (WebView)view;
            if (keyCode == KeyEvent.KEYCODE_BACK && !isSuccessPage) {
                if (wv.canGoBack()) {
                    wv.goBack();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the current token as a bearer Authorization header together with the device headers
     * from addHeaders. These extra headers are attached to this request, and the 401 handler
     * reloads through here so that the new token is sent.
     */
    public final void loadUrlWithAuth(WebView wv, String url) {
        HashMap<String, String> h = new HashMap<String, String>();
        h.put("Authorization", "Bearer " + token);
        addHeaders(h);
        wv.loadUrl(url, h);
    }

    /**
     * The dialog is stored before the task starts because both outcomes dismiss it: onResult
     * through loadPendingUrl and onError through showError. The fragment itself is passed as the
     * task's ResultListener.
     */
    public final void fetchToken() {
        TokenTask tokenTask = new TokenTask(this);
        loadingDialog = UrlOpener.ProgressDialogs.showWorkingDialog(getContext());
        tokenTask.execute();
    }

    /**
     * Runs on the UI thread after onResult and relies on fetchToken having created loadingDialog.
     * A page is loaded only if a URL is set and a token has arrived.
     */
    private void loadPendingUrl() {
        loadingDialog.dismiss();
        if (StringUtils2.isNotEmpty(url) && token != null)
            loadUrlWithAuth(webView, url);
    }

    /**
     * Any exception from DeviceInfo ends the header list early: the headers added before the
     * failure stay in h, the later ones are left out, and the page load still goes ahead.
     */
    public final void addHeaders(HashMap<String, String> h) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance(getContext());
        try {
            h.put("app-name", deviceInfo.getAppName());
            h.put("app-version", deviceInfo.getLibVersion());
            h.put("device-type", deviceInfo.getDeviceModel());
            h.put("device-id", deviceInfo.getDeviceId());
            h.put("os-version", deviceInfo.getOsVersion());
            h.put("os-type", deviceInfo.osName);
            h.put("accept-language", deviceInfo.getLocale());
        } catch (Exception e) {
            //Can't do much about it
        }
    }

    /**
     * Decodes everything after the first comma of the data URL as Base64, writes it as a PDF into
     * the public Downloads folder, asks the media scanner to index it, and opens it through the
     * app's FileProvider. For example, "data:application/pdf;base64,AAAA" decodes "AAAA". Without
     * a comma, indexOf returns -1 and the whole string is decoded.
     */
    public void saveBase64Pdf(String dataUrl) {

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The file name includes the current date and time as formatted for the device locale.
        String date = new Date().toLocaleString();
        File file = new File(path, "attachment_" + date +".pdf");
        try {
            if(!path.exists())
                path.mkdirs();
            // An existing file with the same name is not recreated here; the FileOutputStream
            // below overwrites its content.
            if(!file.exists())
                file.createNewFile();

            //Decode the file
            byte[] headerLess = Base64.decode(dataUrl.substring(dataUrl.indexOf(",") + 1), Base64.DEFAULT);

            //Save the decoded file
            OutputStream os = new FileOutputStream(file);
            os.write(headerLess);
            os.close();

            //make it visible to the file manager
            MediaScannerConnection.scanFile(getContext(),
                    new String[]{file.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // Called when the scan has finished and only logs the path and content
                            // URI; openFile below does not wait for it.
                            AppLog.info("ExternalStorage", "Scanned " + path + ":");
                            AppLog.info("ExternalStorage", "-> uri=" + uri);
                        }
                    });

            // The authority must equal the one declared for the app's FileProvider, which is the
            // package name plus ".htdfileprovider", or getUriForFile cannot build the content URI.
            String authority = getActivity().getPackageName() + ".htdfileprovider";
            openFile("application/pdf", FileProvider.getUriForFile(getActivity(), authority, file));
        } catch (IOException e) {
            // An IOException from creating the folder or file, or from writing, is logged and
            // shown as a toast, and nothing is opened.
            AppLog.warningWithThrowable("ExternalStorage", "Error writing " + file, e);
            Toast.makeText(getContext(), R.string.err_download_init_data, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Without the storage write permission, it only requests the permission with code 1001 and
     * this download is not queued, so the page must trigger it again. Otherwise data: URLs are
     * saved locally by saveBase64Pdf, and other URLs become a DownloadManager request that carries
     * the WebView's cookies and user agent so the server sees the same session.
     */
    private void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        } else {
            if(url.startsWith("data:")) {
                saveBase64Pdf(url);
            } else {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                //------------------------COOKIE!!------------------------
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                //------------------------COOKIE!!------------------------
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(getString(R.string.msg_downloading_file));
                // The name is derived from the URL, the Content-Disposition header and the MIME
                // type. It is used both as the notification title and as the file name in
                // Downloads.
                String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                request.setTitle(filename);
                request.allowScanningByMediaScanner();
                // Keeps the system notification visible after the download completes so the user
                // can open the file.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getContext(), getString(R.string.msg_downloading_file), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The match covers the whole string; url must be non-null.
     */
    public final boolean isSuccessUrl(String url) {
        return url.matches(completionUrlPattern);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 431 passes a single Uri to filePathCallback, or null when the result is not
        // RESULT_OK or carries no data. Request 432 answers the chooser started by ChromeClient,
        // and FileChooserParams.parseResult turns the result into a Uri array or null. Each
        // callback is nulled after use, so a repeated result for the same code is ignored.
        if (requestCode == 431) {
            if (filePathCallback == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == 432){
            if (fileChooserCallback == null) {
                return;
            }
            fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileChooserCallback = null;
        }
    }

    /**
     * Grants the viewing app read access to the content URI. If no installed app handles the MIME
     * type, nothing happens and no message is shown.
     */
    public final void openFile(String mimeType, Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(url, mimeType);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Handles load errors, link routing and the token refresh for the fragment's WebView.
     */
    public class ViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // The dialog is shown only while the fragment is attached, because it needs the
            // activity and string resources. Dismissing it goes back through the host's
            // onBackPressed.
            if(isAdded())
                UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                      .setContext(getActivity())
                      .setDescription("AboWeb")
                      .setToken(getString(R.string.err_msg_please_try_later))
                      .setHandler(new NoOpCallback(){
                          @Override
                          public void onDismiss() {
                              final NavigationListener host = getHostActivity(AboWebViewFragment.this);
                              if(host != null)
                                  host.onBackPressed();
                          }
                      }).build());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, WebResourceRequest request) {
            String url = request.getUrl().toString();
            AppLog.debug("TAG", url);
            if (url.contains("requestType=external") || url.contains("tel:") || url.contains("mailto:")) {
                String sendIntentWith = Intent.ACTION_VIEW;
                if(url.startsWith("mailto:"))
                    sendIntentWith = Intent.ACTION_SENDTO;
                if(url.startsWith("tel:"))
                    sendIntentWith = Intent.ACTION_DIAL;

                final Intent i = new Intent(sendIntentWith, Uri.parse(url.replace("requestType=external", "")));
                try {
                    // If no app handles the intent, only a stack trace is printed, and true is
                    // still returned so the WebView does not load the link.
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }

                return true;
            }
            // Updated before the WebView loads the URL itself; returning false lets that load
            // proceed.
            isSuccessPage = isSuccessUrl(url);
            return false;
        }

        /**
         * Used by older platform versions that do not call the WebResourceRequest variant. Its
         * logic mirrors the overload above, so a change to the routing must be made in both.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.debug("AboWebView", url);

            if (url.contains("requestType=external") || url.contains("tel:") || url.contains("mailto:")) {
                String sendIntentWith = Intent.ACTION_VIEW;
                if(url.startsWith("mailto:"))
                    sendIntentWith = Intent.ACTION_SENDTO;
                if(url.startsWith("tel:"))
                    sendIntentWith = Intent.ACTION_DIAL;

                final Intent i = new Intent(sendIntentWith, Uri.parse(url.replace("requestType=external", "")));
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }

                return true;
            }
            isSuccessPage = isSuccessUrl(url);
            return false;
        }

        /**
         * On a 401 of the page itself (not of its images, scripts or other subresources) the token
         * is force-refreshed at most once per 60 s on a thread of its own, and the page is reloaded
         * with the new token on the UI thread. A failed refresh leaves lastTokenRefresh unchanged,
         * so the next 401 tries again.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            AppLog.debug("AboWebView", "httpError: " + errorResponse.getStatusCode());
            if (errorResponse.getStatusCode() == 401 && request.isForMainFrame()) {
                // For example, with lastTokenRefresh at 0 the difference equals the current time,
                // so the first 401 refreshes. A second 401 arriving 30 s after a successful
                // refresh gives dT 30000 and is ignored.
                long dT = System.currentTimeMillis() - lastTokenRefresh;
                if (dT > 60000) {
                    new Thread(() -> {
                        TokenRepository repo = new TokenRepository();
                        retrofit2.Response<Token> result = repo.forceRefreshToken();
                        if (result != null && result.body() != null) {
                            view.post(() -> {
                                lastTokenRefresh = System.currentTimeMillis();
                                AppLog.debug("AboWebView", "onReceivedHttpError: Token refreshed");
                                // The new token is stored on the fragment, so later loads through
                                // loadUrlWithAuth use it as well.
                                token = result.body().getAccessToken();
                                loadUrlWithAuth(view, request.getUrl().toString());
                            });
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Update progressbar and handle file chooser requests
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Forwards the 0 to 100 progress to the fragment, which hides the bar at the maximum.
            setProgress(progress);
            super.onProgressChanged(view, progress);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Only one chooser can be pending at a time, so an earlier one is answered with null,
            // as if canceled, before the new callback takes its place.
            if(fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }

            fileChooserCallback = filePathCallback;
            Intent fileIntent = fileChooserParams.createIntent();
            // Overrides the type from the page's accept attribute so that any file type can be
            // picked.
            fileIntent.setType("*/*");

            // Returning false after clearing the callback tells the WebView that no chooser is
            // open. Returning true means onActivityResult will answer fileChooserCallback for
            // request 432.
            try {
                startActivityForResult(fileIntent, 432);
            } catch (ActivityNotFoundException e) {
                fileChooserCallback = null;
                Toast.makeText(getActivity(), getString(R.string.err_no_app_to_handle), Toast.LENGTH_LONG)
                        .show();
                return false;
            }
            return true;
        }
    }

    /**
     * Update progressBar and hide when finished
     */
    public void setProgress(int p) {
        // The maximum is 100, as set in onCreateView.
        progressBar.setProgress(p);
        if (p >= progressBar.getMax())
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        AppLog.info("AboWebView", "onAttach()");

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Requires the arguments set by newInstance or newInstanceWithTitle; a key that is absent
        // leaves its field null.
        url = getArguments().getString("url");
        token = getArguments().getString("token");
        title = getArguments().getString("title");
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLog.verbose("AboWebView", "onResume");

        // title may be null here when the fragment was built by newInstance.
        updateTitle(title);
    }

    @Override
    public String getScreenTag() {
        return "AboWebView";
    }

    @Override
    public void onResult(AboInfo info) {
        // The token is stored even when the fragment is no longer added. The pending load runs on
        // the UI thread only while it is attached.
        token = info.getToken();

        if (isAdded() && getActivity() != null)
            getActivity().runOnUiThread(() -> loadPendingUrl());
    }

    @Override
    public void onError(String error) {
        // As with onResult, the error dialog is shown only while the fragment is attached to an
        // activity.
        if (isAdded() && getActivity() != null)
            getActivity().runOnUiThread(() -> showError(error));
    }

    private void showError(String error) {
        // Closes the working dialog opened by fetchToken. Dismissing the error dialog goes back
        // through BackNavigationListener.
        loadingDialog.dismiss();
        UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
              .setContext(getActivity())
              .setDescription("AboToken")
              .setToken(error)
              .setReference(getString(R.string.err_msg_please_try_later))
              .setHandler(new BackNavigationListener(this))
              .build());
    }

    /**
     * Used by BackNavigationListener after a token error; getHostActivity returns the same
     * callback for ViewClient's load error dialog.
     */
    public static NavigationListener getBackNavigationHost(AboWebViewFragment fragment) {
        return fragment.getMainCallback();
    }

    public static NavigationListener getHostActivity(AboWebViewFragment fragment) {
        return fragment.getMainCallback();
    }
}

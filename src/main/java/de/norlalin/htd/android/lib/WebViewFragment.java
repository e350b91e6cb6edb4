/*
 * Shows a web page in a WebView with a progress bar. The page title and URL are stored through
 * setters. onActivityCreated configures the WebView and loads the URL, and onResume shows the
 * title. ProgressChromeClient forwards the load progress to updateProgress, which hides the bar
 * once it is complete. Links to PDFs or to non-http(s) schemes are handed to another app through
 * an ACTION_VIEW intent.
 */
package de.norlalin.htd.android.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.AppLog;
import unnamed.PdfWebViewClient;
import unnamed.StringUtils2;

public class WebViewFragment extends BaseTicketFragment {

	/**
	 * Read in onResume, so it must be set before the fragment resumes to appear in the title.
	 */
	public String pageTitle = "";
	/**
	 * Read only once, in onActivityCreated; setting it later does not load the page.
	 */
	public String pageUrl = "";
	public ProgressBar progressBar = null;
	public WebView webView = null;
	public PdfWebViewClient webClient = null;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.frag_webview, container, false);

		progressBar = v.findViewById(R.id.progressBar);
		// A maximum of 100 matches the 0–100 progress that WebChromeClient reports.
		progressBar.setMax(100);
		progressBar.setVisibility(View.VISIBLE);

		// onActivityCreated uses this view, so it relies on onCreateView having run first.
		webView = v.findViewById(R.id.webView1);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.verbose("WebView", "onResume");
		updateTitle(pageTitle);
	}

	@Override
	public String getScreenTag() {
		return "WebView";
	}

	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		AppLog.info("WebView", "onAttach()");
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AppLog.info("WebView", "onActivityCreated");

		webClient = new PdfWebViewClient();
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setWebViewClient(webClient);

		// Enable JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultTextEncodingName("");

		// PDFs and non-http(s) links are handed to an external app
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Example: an https address ending in .pdf opens externally with the PDF MIME
				// type, a mail link opens with a plain ACTION_VIEW, and an ordinary https page
				// returns false so the WebView loads it.
				boolean externalLocation = url.contains(".pdf");
				// && binds tighter than ||, so this reads as "neither http nor https, or a PDF".
				if (!url.startsWith("http:") && !url.startsWith("https:") || externalLocation) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						if (externalLocation) {
							intent.setDataAndType(Uri.parse(url), "application/pdf");
						}
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						if (externalLocation) {
							Toast.makeText(getActivity(), getText(R.string.err_kein_pdf_viewer), Toast.LENGTH_LONG).show();
						}
					}
					return true;
				}
				return false;
			}
		});

		// Starts from zero before the first load so the bar does not show stale progress.
		progressBar.setProgress(0);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_webview));

		if (StringUtils2.g(pageUrl)) {
			webView.loadUrl(pageUrl);
		}
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public void updateProgress(int progress) {
		progressBar.setProgress(progress);
		// Once hidden, the bar is never made visible again here, so later navigations show no
		// progress.
		if (progress >= progressBar.getMax()) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * An inner, non-static class, so it can call the fragment's updateProgress.
	 */
	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			updateProgress(progress);
			super.onProgressChanged(view, progress);
		}
	}
}

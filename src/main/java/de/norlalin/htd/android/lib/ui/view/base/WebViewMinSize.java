/*
 * Wraps a WebView inflated from a layout so callers can load pages into it. createView finds the
 * WebView, uses the default cache mode, hides both scrollbars and installs a MinSizeWebViewClient
 * that receives this view. setWebClient stores a listener, and loadPage hands a URL straight to
 * the WebView.
 */
package de.norlalin.htd.android.lib.ui.view.base;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.norlalin.htd.android.lib.R;

public class WebViewMinSize extends InflatedFrameLayout
{
	private WebView webView;
	/**
	 * Package-visible, so classes in this package can read it; it stays null until setWebClient is
	 * called.
	 */
	WebClientListener webClient;
	public WebViewMinSize(@NonNull Context context)
	{
		super(context);
	}


	public WebViewMinSize(@NonNull Context context,
			@Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}


	public WebViewMinSize(@NonNull Context context, @Nullable AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void createView(View layoutView, AttributeSet attrs)
	{
		// This runs before loadPage can work, since webView is null until it is assigned here.
		webView = (WebView) layoutView.findViewById(R.id.web_view_fix_size);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new MinSizeWebViewClient(this));
	}


	@Override
	public int getLayoutId()
	{
		return R.layout.view_web_min_size;
	}


	public void loadPage(String url)
	{
		webView.loadUrl(url);
	}

	public interface WebClientListener
	{
		void onCallback();
	}

	public void setWebClient(WebClientListener webClient)
	{
		this.webClient = webClient;
	}
}

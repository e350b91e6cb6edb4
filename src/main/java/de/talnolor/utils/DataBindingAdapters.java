package de.talnolor.utils;

import androidx.databinding.BindingAdapter;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Simple wrapper class to bind TextView and WebView properties
 */
public class DataBindingAdapters {
	@BindingAdapter("android:textStyle")
	public static void setTextStyle(TextView view, int textStyle) {
		// A null typeface selects the default family in the given style.
		view.setTypeface(null, textStyle);
	}

	@BindingAdapter("htmlText")
	public static void setHtmlText(WebView view, String text) {
		// The text is loaded as is in UTF-8, without any URL decoding.
		view.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
	}

	/**
	 * Lets the same attribute work on TextViews by delegating to ViewUtils.
	 */
	@BindingAdapter("htmlText")
	public static void setHtmlText(TextView view, String text) {
		ViewUtils.setHtmlText(view, text);
	}
}

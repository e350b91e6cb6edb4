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
		// The charset is given in the MIME type. A null encoding means the text is not base64.
		view.loadData(text, "text/html; charset=UTF-8", null);
	}

	/**
	 * Lets the same attribute work on TextViews by delegating to ViewUtils.
	 */
	@BindingAdapter("htmlText")
	public static void setHtmlText(TextView view, String text) {
		ViewUtils.setHtmlText(view, text);
	}
}

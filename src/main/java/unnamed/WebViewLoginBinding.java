/*
 * Gives typed access to a login layout's explanation text and web view. bind looks both up by ID
 * and wraps the passed view, cast to FrameLayout, as the root that getRoot returns.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

public final class WebViewLoginBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final WebView webView;
    public final TextView explText;

    /**
     * Takes the text view before the web view, the same order bind passes them in.
     */
    public WebViewLoginBinding(
            FrameLayout frameLayout,
            TextView textView,
            WebView webView) {
        this.rootView = frameLayout;
        this.webView = webView;
        this.explText = textView;
    }

    /**
     * The text view is looked up first, and i tracks the ID being searched, so the exception names
     * whichever view is missing. If web_view is absent, the message carries its resource name. The
     * passed view must be a FrameLayout, or the cast throws ClassCastException.
     */
    public static WebViewLoginBinding bind(View view) {
        int i = R.id.login_expl_ext;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.web_view;
            WebView webView = (WebView) ViewBindings.findChildViewById(view, i);
            if (webView != null) {
                return new WebViewLoginBinding((FrameLayout) view, textView, webView);
            }
        }
        String string = "Missing required view with ID: ".concat(view.getResources().getResourceName(i));
        throw new NullPointerException(string);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}

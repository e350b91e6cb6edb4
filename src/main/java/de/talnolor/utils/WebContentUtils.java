package de.talnolor.utils;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * HTML text with links for text views: the links open web pages in the app's web view
 * ({@link InterappURLSpan}), and the app decides here which addresses it shows itself.
 */
public final class WebContentUtils {

    private WebContentUtils() {
    }

    /**
     * An HTML link with the given text to the url, or the text alone when there is no url. Both
     * are HTML-escaped.
     */
    @NonNull
    public static String asHref(@Nullable String text, @Nullable String url) {
        String escapedText = text == null ? "" : TextUtils.htmlEncode(text);
        if (TextUtils.isEmpty(url)) {
            return escapedText;
        }
        return "<a href=\"" + TextUtils.htmlEncode(url) + "\">" + escapedText + "</a>";
    }

    public static void setHtmlText(@NonNull TextView view, @Nullable CharSequence html) {
        setHtmlText(view, html, null);
    }

    /**
     * Shows the HTML text in the view with clickable links. A link that opens in the app reports
     * the tracking event, if one is given.
     */
    public static void setHtmlText(@NonNull TextView view, @Nullable CharSequence html, @Nullable String trackingEvent) {
        Spanned text = toLinkedText(html, trackingEvent, false);
        view.setText(text);
        if (text.getSpans(0, text.length(), URLSpan.class).length > 0) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The HTML text as styled text whose links open through {@link InterappURLSpan}. With trim,
     * the line breaks that block tags leave at the ends are removed (for content descriptions).
     */
    @NonNull
    public static CharSequence linkifyHtml(@NonNull Context context, @Nullable CharSequence html, boolean trim) {
        return toLinkedText(html, null, trim);
    }

    /**
     * Whether the uri is a web page (http or https with a host) that the app shows in its own web
     * view. Other addresses (mail, phone, the app's own scheme) are left to the system.
     */
    public static boolean isUriValid(@NonNull Context context, @Nullable Uri uri) {
        return getTargetUrl(uri) != null;
    }

    /**
     * The address to load for the uri: the web page's url, or null when the uri is no web page.
     */
    @Nullable
    public static String getTargetUrl(@Nullable Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return uri.toString();
        }
        return null;
    }

    @NonNull
    private static Spanned toLinkedText(@Nullable CharSequence html, @Nullable String trackingEvent, boolean trim) {
        SpannableStringBuilder text = new SpannableStringBuilder(
                Html.fromHtml(html == null ? "" : html.toString(), Html.FROM_HTML_MODE_LEGACY));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new InterappURLSpan(span.getURL(), trackingEvent), start, end, flags);
        }
        if (trim) {
            while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
                text.delete(text.length() - 1, text.length());
            }
            while (text.length() > 0 && Character.isWhitespace(text.charAt(0))) {
                text.delete(0, 1);
            }
        }
        return text;
    }
}

/*
 * Static helpers for colour strings, dp conversion and text with one clickable link. linkSpan
 * packs its arguments into a LinkSpec. buildLinkSpan attaches a ClickableLinkSpan over the first
 * place the link text occurs. applyLinkStyle puts that text on a BrandedTextView with a link
 * colour and a movement method, so taps reach the span.
 */
package unnamed;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import de.norlalin.htd.android.lib.ui.view.branded.BrandedTextView;

public final class LinkTextUtils {

    public static String colorToHex(final int color) {
        // Clear the highest bit of the alpha channel.
        int rgb = (color & 0x7FFFFFFF);
        // Example: 0xFF336699 becomes 0x7F336699 and is formatted as "#7F336699"; %08X pads to
        // eight digits, so leading zeros are kept.
        return String.format("#%08X", rgb);
    }

    public static int parseColorInt(final int colorInt) {
        // A round trip through the hex string, so the result equals colorInt with its top alpha
        // bit cleared.
        return Color.parseColor(LinkTextUtils.colorToHex(colorInt));
    }

    public static int dpToPx(Activity activity, int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
            // Example: at density 2.0, 8 dp gives 16 px; the cast truncates fractions, and without
            // an activity the dp value is returned unchanged.
            int px = (int) (dp * displayMetrics.density);
            return px;
        }
        return dp;
    }

    public static SpannableStringBuilder linkSpan
        (String baseString, String tagString, ClickableLinkSpan.LinkClickListener listener) {
        LinkSpec spec = new LinkSpec.Builder().setText(baseString)
            .setLinkText(tagString)
            .setListener(listener)
            .build();
        return buildLinkSpan(spec);
    }

    public static SpannableStringBuilder buildLinkSpan(LinkSpec spec) {
        // indexOf finds only the first occurrence; it returns -1 when the link text is absent, and
        // then the text is returned without any span.
        int start = spec.getText().toString().indexOf(spec.getLinkText());
        int end = start + spec.getLinkText().length();
        SpannableStringBuilder richText = new SpannableStringBuilder().append(spec.getText());
        if (start >= 0) {
            richText.setSpan(new ClickableLinkSpan(spec.getLinkText(), spec.getLinkStyle(), spec.getListener()), start, end, 0);
        }
        return richText;
    }

    public static Spanned fromHtml(String htmlString) {
        Spanned result = null;
        // Flag 0 is FROM_HTML_MODE_LEGACY.
        result = Html.fromHtml(htmlString, 0);
        return result;
    }

    public static BrandedTextView applyLinkStyle(
        final BrandedTextView brandedTextView, final LinkSpec spec) {
        // LinkMovementMethod is required for the ClickableSpan to receive taps; the transparent
        // highlight hides the tap background.
        brandedTextView.setMovementMethod(LinkMovementMethod.getInstance());
        brandedTextView.setBrandedLinkTextColor(spec.getLinkColor());
        brandedTextView.setHighlightColor(Color.TRANSPARENT);
        brandedTextView.setText(LinkTextUtils.buildLinkSpan(spec));
        return brandedTextView;
    }

    public static String textOrEmpty(final EditText editText) {
        // A missing field yields an empty string instead of failing.
        return editText == null ? "" : editText.getText().toString();
    }

    public static void setTint(final View view, final ColorStateList colorStateList){
        ViewCompat.setBackgroundTintList(view, colorStateList);
    }

}

/*
 * Builds the styled one-line text that labels a connection section: a signet, optional message
 * icons and, when a direction is present, an arrow followed by the direction text. The static
 * factory always returns the standard subclass, which orders the pieces in createProductLine and
 * decides on bold font and direction text. The base class supplies the append helpers, and it
 * reads colors from a resource provider built once for the section.
 */
package de.talnolor.ui.builder;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Product;
import de.talnolor.ui.span.CenteredImageSpan;
import de.talnolor.ui.span.SignetSpan;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;

public abstract class ProductTextBuilder {

    protected final Context context;
    protected final ConSection section;
    private final ProductResourceProvider resourceProvider;

    protected ProductTextBuilder(Context context, ConSection section) {
        this.context = context;
        this.section = section;
        // Created once per builder from the same context and section, so every signet color and
        // background key matches this section.
        this.resourceProvider = new ProductResourceProvider(context, this.section);
    }

    @NonNull
    public static ProductTextBuilder create(Context context, ConSection section) {
        return new StandardProductTextBuilder(context, section);
    }

    protected abstract boolean signetUsesBoldFont();

    protected abstract boolean hasDirectionText();

    protected abstract CharSequence getDirectionText();

    protected void appendMessageIcons(SpannableStringBuilder content) {
        // can be added
    }

    /**
     * Products use their icon's long text and other sections a header text; only journey sections
     * get the colored SignetSpan, and all others are appended as plain text.
     */
    public void appendSignet(SpannableStringBuilder content) {
        String signetText;
        if (section instanceof Product) {
            signetText = ((Product) section).getIcon().getLongText();
        } else {
            signetText = StringUtils.getConSectionHeaderText(context, section);
        }
        if (section instanceof JourneyConSection) {
            content.append(signetText,
                    new SignetSpan(
                            context,
                            resourceProvider.getBackgroundColor(),
                            resourceProvider.getForegroundColor(),
                            resourceProvider.getBorderColor(),
                            resourceProvider.getBackgroundResourceKey(),
                            signetUsesBoldFont()),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            content.append(signetText);
        }
    }

    protected void appendDirectionIndicator(SpannableStringBuilder content) {
        // The arrow string is covered by an image span, so the drawable is shown in place of the
        // string while the string stays in the text.
        content.append(context.getString(R.string.haf_descr_arrow_right),
                new CenteredImageSpan(context, R.drawable.haf_ic_direction_to),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    protected void appendDirectionText(SpannableStringBuilder content) {
        content.append(getDirectionText());
    }

    public abstract CharSequence createProductLine();

}

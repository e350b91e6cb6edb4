/*
 * Builds spannable signet texts for connection sections; subclasses supply the layout through
 * build, the direction and the bold flag, and reuse the shared append helpers. Each helper appends
 * to the caller's SpannableStringBuilder in place, so build decides the order. The factory always
 * yields a JourneySignetTextBuilder.
 */
package de.talnolor.ui.builder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.ui.span.CachedImageSpan;
import de.talnolor.ui.span.TextBadgeSpan;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;

/**
 * Baut Signet-Texte der einzelnen Verbindungsabschnitte.
 */
public abstract class SignetTextBuilder {
    public final Context context;
    public final ConSection section;
    public final ProductResourceProvider resourceProvider;

    public SignetTextBuilder(Context context, ConSection section) {
        this.context = context;
        this.section = section;
        // Created from the same section, it supplies the badge colors and background key used by
        // appendHeader.
        this.resourceProvider = new ProductResourceProvider(context, section);
    }

    public static SignetTextBuilder create(Context context, ConSection section) {
        return new JourneySignetTextBuilder(context, section);
    }

    public abstract CharSequence build();

    public abstract CharSequence getDirection();

    public abstract boolean isBold();

    public void appendHeader(SpannableStringBuilder builder) {
        // Non-journey sections get plain header text; journey sections get the product icon's
        // short text wrapped in a TextBadgeSpan styled by the provider and isBold.
        if (!(section instanceof JourneyConSection)) {
            builder.append(StringUtils.getConSectionHeaderText(context, section));
        } else {
            builder.append(((JourneyConSection) section).getJourney().getProduct().getIcon().getShortText(),
                    new TextBadgeSpan(context, resourceProvider.getBackgroundColor(), resourceProvider.getForegroundColor(),
                            resourceProvider.getBorderColor(),
                            resourceProvider.getBackgroundResourceKey(), isBold()),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void appendExtra(SpannableStringBuilder builder) {
        //reserviert zum Erweitern in Unterklassen
    }

    public void appendArrow(SpannableStringBuilder builder) {
        // The string resource is the spanned text, and the CachedImageSpan draws the drawable in
        // its place.
        builder.append(
                context.getString(R.string.haf_descr_arrow_right),
                new CachedImageSpan(context, R.drawable.haf_ic_direction_to),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    public void appendDirection(SpannableStringBuilder builder) {
        builder.append(getDirection());
    }
}

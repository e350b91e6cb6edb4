/*
 * Composes the signet text of a connection section: the header, any extra content from
 * appendExtra, a space, then an arrow and the direction when one exists. The direction comes from
 * StringUtils only for JourneyConSection sections and is empty otherwise, which leaves out the
 * arrow.
 */
package de.talnolor.ui.builder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.talnolor.app.AppConfig;
import de.talnolor.data.ConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.utils.StringUtils;

public class JourneySignetTextBuilder extends SignetTextBuilder {

    public JourneySignetTextBuilder(Context context, ConSection section) {
        super(context, section);
    }

    @Override
    public CharSequence build() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendHeader(builder);
        int length = builder.length();
        appendExtra(builder);
        // A non-breaking space goes between header and extra only if appendExtra grew the text;
        // for example, header "S1" gives length 2, and an extra "x" yields "S1", a non-breaking
        // space, then "x".
        if (builder.length() != length) {
            builder.insert(length, "\u00A0");
        }
        builder.append(" ");

        // hasDirection calls getDirection again, so the direction is computed twice per build.
        if (hasDirection()) {
            appendArrow(builder);
            builder.append("\u00A0");
            appendDirection(builder);
        }

        return builder;
    }

    @Override
    public CharSequence getDirection() {
        String direction = "";

        if (section instanceof JourneyConSection) {
            direction = StringUtils.getJourneyDirection((JourneyConSection) section);
        }

        return direction;
    }

    @Override
    public boolean isBold() {
        return AppConfig.getInstance2().getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);
    }

    public boolean hasDirection() {
        return !TextUtils.isEmpty(getDirection());
    }
}

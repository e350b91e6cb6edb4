/*
 * Standard product line: the signet, then any message icons separated from it by a non-breaking
 * space, then a normal space, and, for journey sections with a non-empty direction, an arrow, a
 * non-breaking space and the direction text.
 */
package de.talnolor.ui.builder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.ConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.utils.StringUtils;

public class StandardProductTextBuilder extends ProductTextBuilder {

    public StandardProductTextBuilder(Context context, ConSection section) {
        super(context, section);
    }

    @Override
    public CharSequence createProductLine() {
        SpannableStringBuilder content = new SpannableStringBuilder();
        appendSignet(content);
        final int size = content.length();
        appendMessageIcons(content);
        // The non-breaking space goes in at the saved end of the signet only when icons were
        // appended; with no icons the signet is followed directly by the plain space.
        if (content.length() != size) {
            content.insert(size, "\u00a0");
        }
        content.append(" ");
        if (hasDirectionText()) {
            appendDirectionIndicator(content);
            content.append("\u00a0");
            appendDirectionText(content);
        }
        return content;
    }

    @Override
    protected boolean signetUsesBoldFont() {
        // Read from the configuration on each call, with false as the default.
        return TalnolorConfig.getInstance().getBool("PRODUCT_SIGNETS_BOLD_TEXT", false);
    }

    @Override
    protected boolean hasDirectionText() {
        return !TextUtils.isEmpty(getDirectionText());
    }

    @Override
    protected CharSequence getDirectionText() {
        if (section instanceof JourneyConSection) {
            return StringUtils.getJourneyDirection((JourneyConSection) section);
        }
        return "";
    }

}

/*
 * Supplies the fixed title and subtitle for a walking section and a duration line in which -1
 * reads as 0.
 */
package de.talnolor.planner.navigate;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.formatter.LabelFormatter;
import de.talnolor.utils.TalnolorTextUtils;

public class WalkFormatter implements LabelFormatter {

    public final Context context;

    public WalkFormatter(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence getTitle() {
        return context.getText(R.string.haf_kids_navigate_walk_to);
    }

    @Override
    public CharSequence getSubtitle() {
        return context.getText(R.string.haf_kids_navigate_walk_details);
    }

    @Override
    public CharSequence formatDate(ConSection part) {
        // The duration template holds HTML and is rendered to styled text. For example, -1 formats
        // as 0 and 7 stays 7.
        return TalnolorTextUtils.fromHtml(context.getString(R.string.haf_kids_navigate_additional_duration, part.getDuration() == -1 ? 0 : part.getDuration()));
    }

}

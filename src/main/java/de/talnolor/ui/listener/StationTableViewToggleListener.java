/*
 * Expand/collapse listener for a station table view. It swaps the title icon only when the title
 * is an ImageView, but it sets an information show/hide content description on any title view.
 */
package de.talnolor.ui.listener;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.ui.view.ExpandView;

public class StationTableViewToggleListener extends ExpandView.ExpandToggleListener {

    protected TalnolorContext talnolorContext;

    public StationTableViewToggleListener(ExpandView toggledView) {
        super(toggledView);
    }

    @Override
    public void updateTitleView(View v, ExpandView expandView, boolean expanded) {

        if (v instanceof ImageView) {
            ((ImageView) v).setImageResource(expanded ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);
        }

        // add for accessibility
        Resources res = v.getContext().getResources();
        // Unlike SectionToggleListener, the description is set even on views that are not
        // ImageViews. The hide text is used while expanded, and the show text while collapsed.
        v.setContentDescription(expanded ? res.getString(de.talnolor.common.R.string.haf_descr_information_hide) : res.getString(de.talnolor.common.R.string.haf_descr_information_show));
    }
}

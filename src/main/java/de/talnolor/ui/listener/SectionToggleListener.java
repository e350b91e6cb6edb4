/*
 * Expand/collapse listener that keeps a toggle icon and its spoken description in step with the
 * expanded state of an ExpandView tied to a connection section. The section and context are stored
 * as protected fields and are not read in this class; subclasses such as IVSectionToggleListener
 * read them.
 */
package de.talnolor.ui.listener;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.ui.view.ExpandView;

public class SectionToggleListener extends ExpandView.ExpandToggleListener {
    protected ConSection section;
    protected TalnolorContext talnolorContext;

    /**
     * These are the default accessibility strings. The expand text is used while collapsed, and
     * the collapse text is used while expanded.
     */
    protected int textResourceExpand = R.string.haf_descr_details_show;
    protected int textResourceCollapse = R.string.haf_descr_details_hide;

    public SectionToggleListener(ExpandView toggledView, ConSection section, TalnolorContext talnolorContext) {
        super(toggledView);
        this.section = section;
        this.talnolorContext = talnolorContext;
    }

    /**
     * Replaces both description strings. The change takes effect on the next updateTitleView call;
     * the current description stays until then.
     */
    public void setContentDescriptionResources(int textResourceExpand, int textResourceCollapse) {
        this.textResourceExpand = textResourceExpand;
        this.textResourceCollapse = textResourceCollapse;
    }

    @Override
    public void updateTitleView(View v, ExpandView expandView, boolean expanded) {
        // Views that are not ImageViews are left untouched, including their content description.
        if (v instanceof ImageView) {
            ((ImageView) v).setImageResource(expanded ? de.talnolor.android.R.drawable.haf_ic_collapse : de.talnolor.android.R.drawable.haf_ic_expand);

            // add for accessibility
            Resources res = v.getContext().getResources();
            // Describes the action a tap would perform. When expanded, the collapse text is set;
            // otherwise the expand text is set.
            v.setContentDescription(expanded ? res.getString(textResourceCollapse) : res.getString(textResourceExpand));
        }
    }
}

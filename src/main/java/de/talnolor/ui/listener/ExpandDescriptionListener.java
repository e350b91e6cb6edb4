package de.talnolor.ui.listener;

import android.view.View;
import android.widget.ImageView;

import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.ui.view.ExpandView;

/**
 * Toggles a section's expand view and keeps the clicked button in sync with the state: the
 * expand/collapse icon and the accessibility description of what the next tap does.
 */
public class ExpandDescriptionListener extends ExpandView.ExpandToggleListener {

    protected final ConSection section;
    protected int descriptionShow = R.string.haf_descr_details_show;
    protected int descriptionHide = R.string.haf_descr_details_hide;

    public ExpandDescriptionListener(ExpandView toggledView, ConSection section) {
        super(toggledView);
        this.section = section;
    }

    /**
     * @param descriptionShow read out while collapsed
     * @param descriptionHide read out while expanded
     */
    public void setDescriptionIds(int descriptionShow, int descriptionHide) {
        this.descriptionShow = descriptionShow;
        this.descriptionHide = descriptionHide;
    }

    @Override
    public void updateTitleView(View v, ExpandView expandView, boolean expanded) {
        if (v instanceof ImageView) {
            ((ImageView) v).setImageResource(expanded ? de.talnolor.android.R.drawable.haf_ic_collapse : de.talnolor.android.R.drawable.haf_ic_expand);
        }
        v.setContentDescription(v.getContext().getString(expanded ? descriptionHide : descriptionShow));
    }
}

/*
 * Holds one tab's tag, label resource, optional drawable resource and fragment; getTalnolorView
 * returns that same fragment only when it is a TalnolorView.
 */
package de.talnolor.ui;

import androidx.fragment.app.Fragment;

import de.talnolor.framework.TalnolorView;

public class TabDefinition {

    private String tag;
    private int labelResId;
    private Fragment talnolorView;
    private int drawableResId;

    public TabDefinition(String tag, int labelResId, Fragment talnolorView) {
        // Uses 0 as the drawable id, which Android never assigns to a resource.
        this(tag, labelResId, 0, talnolorView);
    }

    public TabDefinition(String tag, int labelResId, int drawableResId, Fragment talnolorView) {
        this.tag = tag;
        this.labelResId = labelResId;
        this.drawableResId = drawableResId;
        this.talnolorView = talnolorView;
    }

    public String getTag() {
        return tag;
    }

    public int getLabelResID() {
        return labelResId;
    }

    /**
     * Returns the same object as getTalnolorView, typed as a Fragment.
     */
    public Fragment getFragment() {
        return talnolorView;
    }

    /**
     * Null when the tab shows a fragment that is no TalnolorView.
     */
    public TalnolorView getTalnolorView() {
        // Returns null for a null fragment too.
        return talnolorView instanceof TalnolorView ? (TalnolorView) talnolorView : null;
    }

    public int getDrawableResID() {
        return drawableResId;
    }
}

/*
 * Holds the display values of one stop row and turns its flags into drawing styles.
 * upperLineHidden removes the line above the marker. major removes the line below the marker and
 * also switches to a big marker and bold text.
 */
package de.talnolor.planner.navigate.viewmodels;

import android.graphics.Typeface;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.ui.view.perl.PerlView;

@SuppressWarnings("unused")
@KeepViewModel
public class StopLineViewModel {

    private String stopName;
    private boolean upperLineHidden;
    private boolean major;
    private int lineColor;

    public StopLineViewModel(String stopName, boolean upperLineHidden, boolean major, int lineColor) {
        this.stopName = stopName;
        this.upperLineHidden = upperLineHidden;
        this.major = major;
        this.lineColor = lineColor;
    }

    public String getStopName() {
        return stopName;
    }

    public int getLineColor() {
        return lineColor;
    }

    public TalnolorDataTypes.LineStyle getUpperPerlStyle() {
        return upperLineHidden ? TalnolorDataTypes.LineStyle.NONE : TalnolorDataTypes.LineStyle.SOLID;
    }

    /**
     * Example: major=true gives NONE below, a BIG marker and BOLD text. major=false gives SOLID
     * below, a SMALL marker and NORMAL text. The upper line depends only on upperLineHidden.
     */
    public TalnolorDataTypes.LineStyle getLowerPerlStyle() {
        return major ? TalnolorDataTypes.LineStyle.NONE : TalnolorDataTypes.LineStyle.SOLID;
    }

    public PerlView.MarkerStyle getStopMarkerStyle() {
        return major ? PerlView.MarkerStyle.BIG : PerlView.MarkerStyle.SMALL;
    }

    public int getTextStyle() {
        return major ? Typeface.BOLD : Typeface.NORMAL;
    }

}

/*
 * Text row whose field cannot be typed into. Tapping it opens a station-only LocationSearchScreen
 * that is seeded with the current text, filtered by the ReqData attribute and bound to this item
 * through a LocationSelectedListener. It also stores VarStatNo and ReqData, which the parent
 * ignores, and exposes them through getStringValue.
 */
package de.talnolor.ticketing.dialogsprache.viewitems;

import android.content.Context;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.screen.LocationSearchScreen;

public class StationInputDialogScreenItem extends TextInputDialogScreenItem {

    private String varStatNo;
    private String reqData;
    final TalnolorView talnolorView;
    final TalnolorContext talnolorContext;

    public StationInputDialogScreenItem(Context context, TalnolorView talnolorView, TalnolorContext talnolorContext) {
        super(context);
        this.talnolorView = talnolorView;
        this.talnolorContext = talnolorContext;
    }

    @Override
    public void setStringValue(Attribute attribute, String value) {
        // The parent handles label, variable, type, preset and max length first; the two extra
        // attributes are matched afterwards because the parent's setter ignores them.
        super.setStringValue(attribute, value);
        if (attribute == Attribute.VarStatNo) {
            varStatNo = value;
        } else
        if (attribute == Attribute.ReqData) {
            reqData = value;
        }
    }

    @Override
    public String getStringValue(Attribute attribute) {
        if (attribute == Attribute.VarStatNo) {
            return varStatNo;
        } else
        if (attribute == Attribute.ReqData) {
            return reqData;
        }
        return super.getStringValue(attribute);
    }

    @Override
    public boolean handleClick() {
        LocationSelectedListener listener = new LocationSelectedListener(this);

        // The input hint and the screen title use the same string resource.
        LocationSearchScreen searchScreen = new LocationSearchScreen.Builder(talnolorContext.getContext(), talnolorView, listener)
                .restrictToStations(true)
                .setFilterAttribute(reqData)
                .setCurrentPositionEnabled(false)
                .setInputText(getTextValue())
                .setInputHint(context.getString(R.string.haf_hint_start)).build();

        searchScreen.setTitle(context.getString(R.string.haf_hint_start));

        talnolorContext.getTalnolorViewNavigation().showView(searchScreen, talnolorView, 7);
        return true;
    }

    @Override
    protected boolean isEditTextClickable() {
        // Makes the parent disable focus and keyboard input on the field, so text is chosen
        // through the search screen instead.
        return false;
    }
}

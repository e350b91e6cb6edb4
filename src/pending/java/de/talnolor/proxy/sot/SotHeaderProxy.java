/*
 * Fills a header view with the time the connection data was last updated, a headline for the kind
 * of request and, in this base form, a text describing the traveller's current position. setData
 * must supply a ConnectionHolder before updateViews runs. updateViews decides whether the header
 * is visible, then runs the headline, date, position and divider steps in that order. These steps
 * are protected, so subclasses can swap the headline text or hide parts of the header. The state
 * lives in four fields: the context and header view come from the constructor, and the holder and
 * its request params come from setData.
 */
package de.talnolor.proxy.sot;

import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.SotState;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.StringUtils;

/**
 * View, welcher die üblichen Infos bei einem Intrain-Bild enthält, also der Titel,
 * Uhrzeit und Ort.
 *
 */
public class SotHeaderProxy
{
    protected TalnolorContext talnolorContext;
    protected View sotHeader;
    /**
     * Stays null until setData is called; the step methods read it without null checks.
     */
    protected ConnectionHolder connHolder;
    protected TalnolorConnectionRequestParams requestParams;
    
    /**
     * Constructor.
     */
    public SotHeaderProxy(TalnolorContext context, View header)
    {
        talnolorContext = context;
        sotHeader = header;
    }
    
    public void setData(ConnectionHolder ch)
    {
        connHolder = ch;
        // With a null holder the previous request params remain, but updateViews then hides the
        // header because connHolder is null.
        if ( ch!=null )
            requestParams = ch.getRequestParams();
    }
    
    /**
     * Der Header ist nur dann sichtbar, wenn eine Aktualisierungszeit vorliegt und es
     * sich um eine SOT-Anfrage bzw. eine Anfrage mit Zugname handelt
     */
    public void updateViews(boolean specialMode)
    {
        // Nothing happens without a header view. The condition short-circuits, so requestParams is
        // read only once a holder with an update time exists; specialMode always hides the header.
        if ( sotHeader!=null )
            if ( !specialMode && connHolder != null && connHolder.getUpdateTime()!=null &&
                 (requestParams.isSotRequest() || requestParams.getTrainName()!=null) )
            {
                sotHeader.setVisibility(View.VISIBLE);
                
                // None of the steps below checks connHolder for null, which is why they run only
                // inside this branch.
                setHeadline();
                setDate();
                setPosition();
                setDividerVisibility();
            }
            else
                sotHeader.setVisibility(View.GONE);
    }
    
    /**
     * Datum und Zeit der letzten Aktualisierung setzen.
     */
    protected void setDate()
    {
        TextView txDate = (TextView)sotHeader.findViewById(R.id.sot_date);
        // Date and time both come from the same update time and are joined by a comma and a space,
        // giving text like "<date>, <time>".
        String strDate = StringUtils.getNiceDate(talnolorContext.getContext(), connHolder.getUpdateTime()) + ", ";
        strDate += StringUtils.getNiceTime(talnolorContext.getContext(), connHolder.getUpdateTime());
        txDate.setText(strDate);
    }
    
    protected void setHeadline()
    {
        // A train name takes priority over the SOT state; if neither is present, the live headline
        // is used.
        if ( requestParams.getTrainName()!=null )
            ((TextView)sotHeader.findViewById(R.id.sot_header)).setText(R.string.haf_sot_header_ontrain);
        else
        if ( connHolder.getSotState()!=null )
            ((TextView)sotHeader.findViewById(R.id.sot_header)).setText(R.string.haf_sot_header_alternativen);
        else
            ((TextView)sotHeader.findViewById(R.id.sot_header)).setText(R.string.haf_sot_header_live);
    }
    
    /**
     * Position ermitteln und anzeigen
     */
    protected void setPosition()
    {
        TextView txPos = (TextView)sotHeader.findViewById(R.id.sot_position);
        SotState sotState = connHolder.getSotState();
        
        // A missing state or UNKNOWN mode hides the position line instead of showing the unknown
        // text; the default branch below covers any other unlisted mode.
        if ( sotState == null || sotState.getMode() == TalnolorDataTypes.SotMode.UNKNOWN )
            txPos.setVisibility(View.GONE);
        else
        {
            Resources res = talnolorContext.getContext().getResources();
            String posHint, trainName, lastStation, nextStation, currentStation;
            
            trainName = sotState.getTrainName();
            lastStation = sotState.getPreviousStationName();
            nextStation = sotState.getNextStationName();
            currentStation = sotState.getCurrentStationName();
            // The footpath is used only in the change-stop case.
            String footpath = sotState.getFootpathLocation();
            
            switch ( sotState.getMode() )
            {
                case IN_TRAIN:
                    posHint = res.getString(R.string.haf_sot_pos_train, trainName, lastStation, nextStation);
                    break;
                
                case AT_CHANGE_STOP:
                    // An empty footpath string is treated like null and selects the shorter
                    // change-stop text.
                    if ( footpath != null && footpath.length()>0 )
                        posHint = res.getString(R.string.haf_sot_pos_changestop_fp, currentStation, footpath);
                    else
                        posHint = res.getString(R.string.haf_sot_pos_changestop, currentStation);
                    break;
                
                case AT_PASSED_STOP:
                    posHint = res.getString(R.string.haf_sot_pos_passedstop, trainName, currentStation);
                    break;
                
                case AT_DESTINATION:
                    posHint = res.getString(R.string.haf_sot_pos_destination, currentStation);
                    break;
                
                // Any mode not listed above puts the generic unknown string into the hint.
                default:
                    posHint = res.getString(R.string.haf_unknown);
                    break;
            }
            
            // The mode-specific text is inserted into the hint template, and the result is parsed
            // as HTML, so these string resources may contain tags.
            String title = res.getString(R.string.haf_sot_pos_hint, posHint);
            txPos.setText(Html.fromHtml(title));
            txPos.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Oberen Divider ausblenden, falls vorhanden
     */
    protected void setDividerVisibility()
    {
        // Layouts without a top divider are allowed; the view is looked up twice instead of being
        // kept in a variable.
        if ( sotHeader.findViewById(R.id.sot_divi_top)!=null )
            sotHeader.findViewById(R.id.sot_divi_top).setVisibility(View.GONE);
    }
}

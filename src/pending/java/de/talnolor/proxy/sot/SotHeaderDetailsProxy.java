package de.talnolor.proxy.sot;

import android.view.View;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;

/**
 * View, welcher im Details-Modus eingeblendet wird. Im Unterschied zu dem View,
 * welcher im Suchergebnis eingeblendet wird, gibt es hier einen eigenen Titel
 * für die Echtzeit-Suche; die Position wird nicht angezeigt.
 */
public class SotHeaderDetailsProxy extends SotHeaderProxy
{
    /**
     * Constructor.
     */
    public SotHeaderDetailsProxy(TalnolorContext context, View header)
    {
        super(context, header);
    }
    
    /**
     * Same train-name-first order as the base headline, but a present SOT state shows the realtime
     * title instead of the alternatives title.
     */
    @Override
    protected void setHeadline()
    {
        if ( requestParams.getTrainName()!=null )
            ((TextView)sotHeader.findViewById(R.id.sot_header)).setText(R.string.haf_sot_header_ontrain);
        else
        if ( connHolder.getSotState()!=null )
            ((TextView)sotHeader.findViewById(R.id.sot_header)).setText(R.string.haf_sot_header_realtime);
        else
            ((TextView)sotHeader.findViewById(R.id.sot_header)).setText(R.string.haf_sot_header_live);
    }
    
    /**
     * Details mode never shows the position line, whatever the SOT state is.
     */
    @Override
    protected void setPosition()
    {
        TextView txPos = (TextView)sotHeader.findViewById(R.id.sot_position);
        txPos.setVisibility(View.GONE);
    }
    
    /**
     * Hides the bottom divider, where the base class hides the top one. The null check allows
     * layouts without it.
     */
    @Override
    protected void setDividerVisibility()
    {
        if ( sotHeader.findViewById(R.id.sot_divi_bot)!=null )
            sotHeader.findViewById(R.id.sot_divi_bot).setVisibility(View.GONE);
    }
    
}

/*
 * Abstract base for proxies that fill the departure and arrival time views and the two walk-info
 * labels of one connection row; subclasses supply updateViews.
 */
package de.talnolor.proxy.connectionview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.proxy.ViewProxy;
import de.talnolor.ui.view.StopTimeView;

public abstract class ConnectionViewTimeViewProxy implements ViewProxy {
	
	protected Context context;
	protected ViewGroup view;
	
	protected StopTimeView timeDeparture;
	protected StopTimeView timeArrival;
	
	protected TextView textWalkInfosStart;
    protected TextView textWalkInfosEnd;
    
    protected Connection connection;
    protected TalnolorConnectionRequestParams request;
    
    protected boolean shouldShowWalkInfos = true;
	
	public ConnectionViewTimeViewProxy(
			Context context, 
			ViewGroup view, 
			Connection connection, 
			TalnolorConnectionRequestParams request) {
		
		this.view = view;
		this.connection = connection;
		this.context = context;
		this.request = request;
		
		// Looked up once in the constructor; any of the four may be null if the layout lacks that
		// id. Subclasses null-check only the walk-info labels.
		timeDeparture = (StopTimeView)this.view.findViewById(R.id.stoptime_departure);
        timeArrival = (StopTimeView)this.view.findViewById(R.id.stoptime_arrival);
        
        textWalkInfosStart = (TextView)this.view.findViewById(R.id.text_connection_walk_infos_start);
        textWalkInfosEnd = (TextView)this.view.findViewById(R.id.text_connection_walk_infos_end);
	}
	
	public void setData(Connection data) {
		// Replaces the connection without redrawing; call updateViews afterwards to show it.
		connection = data;
	}
	
	/***
	 * Ändert, ob die Laufwegsinformationen angezeigt werden sollen oder nicht
	 * @param shouldShow Sollen die Infos angezeigt werden?
	 */
	public void setShouldShowWalkInfos(boolean shouldShow) {
		shouldShowWalkInfos = shouldShow;
		
		// Unlike setData, this redraws at once, so the subclass's updateViews must work with the
		// current connection.
		updateViews();
	}
	
	/**
	 * Intentionally left empty; these rows have no enabled state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
	}	
}

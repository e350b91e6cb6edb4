/*
 * Fills a connection row so that the large time views show the departure of the first non-walk
 * section and the arrival of the last one, while the walk-info labels show the overall start and
 * end times of the connection. For example, with sections [walk, train, train, walk] and indices
 * {1, 2}, the large times come from sections 1 and 2. The start label then shows the connection's
 * departure time, and because 2 differs from 3, the end label shows its arrival time.
 */
package de.talnolor.proxy.connectionview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.Stop;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.StringUtils;

public class ConnectionViewOevTimeProxy extends ConnectionViewTimeViewProxy {
	
	public ConnectionViewOevTimeProxy(
			Context context, 
			ViewGroup view, 
			Connection connection, 
			TalnolorConnectionRequestParams request) {
		
		super(context, view, connection, request);
	}

	@Override
	public void updateViews() {
		int[] startEndIndex = DataUtils.getStartEndIndexWithoutWalks(connection);
		// The fallback spans every section; with indices 0 and count-1 both walk labels are
		// hidden.
		if (startEndIndex == null)
			startEndIndex = new int[]{0, connection.getSectionCount() - 1};
		
		Stop departureStop;
    	Stop arrivalStop;
    	
    	ConSection startSection;
    	ConSection endSection;
    	
		startSection = connection.getSection(startEndIndex[0]);
		endSection = connection.getSection(startEndIndex[1]);
		
		// Taken from the non-walk sections, so walks are left out of the large times.
		departureStop = startSection.getDepartureStop();
		arrivalStop = endSection.getArrivalStop();
    	
    	// INVISIBLE keeps the departure column's width for train-name requests.
    	if (request != null && request.getTrainName() != null) {
    		timeDeparture.setVisibility(View.INVISIBLE);
    	} else {
    		timeDeparture.setVisibility(View.VISIBLE);
    		if (!TalnolorConfig.getInstance().is24HourFormat())
    			//Setze die Minimalbreite für Uhrzeiten im AM/PM-Format,
    			//damit die Ablagen der StopTimeViews einheitlich sind.
    			timeDeparture.setMinWidth((int)context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
    		
			timeDeparture.setStop(departureStop, true);
		}
    	
		if (!TalnolorConfig.getInstance().is24HourFormat())
			//Setze die Minimalbreite für Uhrzeiten im AM/PM-Format,
			//damit die Ablagen der StopTimeViews einheitlich sind.
			timeArrival.setMinWidth((int)context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
    	timeArrival.setStop(arrivalStop, false);
    	
    	// A start index other than 0 means the connection begins with a walk.
    	if (shouldShowWalkInfos && !TalnolorConfig.getInstance().isWalkInfosDisabled() && textWalkInfosStart != null && startEndIndex[0] != 0) {
			
			// Uses the departure of the whole connection, which is the start of the leading walk.
			int timeOfStartWalk = connection.getDepartureStop().getDepartureTime();
			
			textWalkInfosStart.setText(StringUtils.getStopTime(context, timeOfStartWalk, false));
    		textWalkInfosStart.setVisibility(View.VISIBLE);
    	} else if (textWalkInfosStart != null) {
    		textWalkInfosStart.setVisibility(View.GONE);
    	}
    	
    	if (shouldShowWalkInfos && !TalnolorConfig.getInstance().isWalkInfosDisabled() && textWalkInfosEnd != null && startEndIndex[1] != connection.getSectionCount() - 1) {

			// Uses the arrival of the whole connection, which is the end of the trailing walk.
			int timeOfEndWalk = connection.getArrivalStop().getArrivalTime() ;
			
			textWalkInfosEnd.setText(StringUtils.getStopTime(context, timeOfEndWalk, false));
			textWalkInfosEnd.setVisibility(View.VISIBLE);
			
    	} else if (textWalkInfosEnd != null) {
    		textWalkInfosEnd.setVisibility(View.GONE);
    	}
        
	}
}

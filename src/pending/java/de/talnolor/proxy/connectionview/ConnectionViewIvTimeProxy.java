/*
 * Fills a connection row so that the large time views show the departure and arrival of the whole
 * connection, while the walk-info labels describe the first and last sections that are not walks.
 * The start label combines the departure text, a realtime-formatted time, the stop name and a
 * platform text, and the platform is coloured when it has changed. The end label shows only the
 * arrival time of the last non-walk section.
 */
package de.talnolor.proxy.connectionview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.Stop;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public class ConnectionViewIvTimeProxy extends ConnectionViewTimeViewProxy {
	
	public ConnectionViewIvTimeProxy(
			Context context, 
			ViewGroup view, 
			Connection connection, 
			TalnolorConnectionRequestParams request) {
		
		super(context, view, connection, request);
	}

	@Override
	public void updateViews() {
		// May be null; the later checks hide both walk labels in that case.
		int[] startEndIndex = DataUtils.getStartEndIndexWithoutWalks(connection);
		
		Stop departureStop;
    	Stop arrivalStop;
    	
		// Taken from the whole connection, so any leading or trailing walk is included in these
		// times.
		departureStop = connection.getDepartureStop();
		arrivalStop = connection.getArrivalStop();
    	
    	// For a train-name request, INVISIBLE hides the departure time but keeps its width, so the
    	// arrival column does not shift.
    	if (request != null && request.getTrainName() != null) {
    		timeDeparture.setVisibility(View.INVISIBLE);
    	} else {
    		timeDeparture.setVisibility(View.VISIBLE);
    		// The minimum width is applied only in 12-hour format and is never reset here.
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
    	
    	// A non-zero start index means at least one section before the first non-walk section, so
    	// a start label is shown. Disabling by flag, by config, by a missing view or by a null
    	// index all hide it.
    	if (shouldShowWalkInfos && !TalnolorConfig.getInstance().isWalkInfosDisabled() && textWalkInfosStart != null && startEndIndex != null && startEndIndex[0] != 0) {
			
			Resources res = context.getResources();
			
			SpannableStringBuilder departureLabel;
			departureLabel = new SpannableStringBuilder(res.getString(de.talnolor.android.R.string.haf_departure)+" ");
			
			// This is where the first non-walk section departs, not where the connection starts.
			Stop currentStop = connection.getSection(startEndIndex[0]).getDepartureStop();
			
			RealtimeFormatter rf = new RealtimeFormatter(context);
			rf.setRtIconResId(de.talnolor.android.R.drawable.haf_rt_stboard);
			// The formatter receives the planned and realtime times along with the delay,
			// cancellation and colour data, and the realtime icon is set just before.
			departureLabel.append(rf.getFormattedTime(currentStop.getDepartureTime(), currentStop.getRtDepartureTime(), 
					currentStop.hasDepartureApproxDelay(), currentStop.isDepartureCanceled(), currentStop.getDepartureDelayColor()));
			departureLabel.append(" ").append(currentStop.getLocation().getName());
			
			String platformText=StringUtils.formatPlatform(
				context, 
				currentStop.getDeparturePlatform(), 
				de.talnolor.android.R.string.haf_descr_platform);
			
			if (platformText.length()>0) {
				departureLabel.append(", ");
				// The start and end offsets bracket only the platform text, so only that part is
				// coloured. The end > start check skips an empty span.
				int start = departureLabel.length();
				departureLabel.append(platformText);
				int end = departureLabel.length();
				//Bei Gleiswechsel das Gleis farbig hervorheben
				if (currentStop.hasDeparturePlatformChange() && end > start) {
					ForegroundColorSpan textColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, de.talnolor.android.R.color.haf_platform_changed));
					departureLabel.setSpan(textColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
    		textWalkInfosStart.setText(departureLabel);
    		textWalkInfosStart.setVisibility(View.VISIBLE);
    	} else if (textWalkInfosStart != null) {
    		textWalkInfosStart.setVisibility(View.GONE);
    	}
    	
    	// The end label appears when the last non-walk section is not the final section, so a
    	// trailing walk follows it.
    	if (shouldShowWalkInfos && !TalnolorConfig.getInstance().isWalkInfosDisabled() && textWalkInfosEnd != null && startEndIndex != null && startEndIndex[1] != connection.getSectionCount() - 1) {

			// The arrival of the last non-walk section, which is where the trailing walk begins.
			int timeOfEndWalk = connection.getSection(startEndIndex[1]).getArrivalStop().getArrivalTime();
			
			textWalkInfosEnd.setText(StringUtils.getStopTime(context, timeOfEndWalk, false));
			textWalkInfosEnd.setVisibility(View.VISIBLE);
			
    	} else if (textWalkInfosEnd != null) {
    		textWalkInfosEnd.setVisibility(View.GONE);
    	}
    	
        
	}
	
	
	
}

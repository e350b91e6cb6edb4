/*
 * On each timer tick, moves the shared travel time in AuskunftResponseHandler 30 seconds forward
 * and asks the listener fragment to reload results from the stored start point. setListener must
 * be called before the first tick.
 */
package unnamed;

import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import de.norlalin.htd.android.lib.hsm.HsmResultFragment;

import java.util.Calendar;
import java.util.TimerTask;

public class UpdateTimerTask extends TimerTask {

	public HsmResultFragment listener = null;

	public void setListener(HsmResultFragment listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		AppLog.info("HSMUpdateTimerTask", "run()");

		Calendar time = AuskunftResponseHandler.getTravelTime();
		/* immer 30 Sekunden dazu */
		time.setTimeInMillis(time.getTimeInMillis() + 30000L);
		AuskunftResponseHandler.setTravelTime(time);

		// Reads the time back after storing it, so 12:00:00 becomes 12:00:30 in the new request.
		listener.loadResults(AuskunftResponseHandler.getStartPointCopy(),
				AuskunftResponseHandler.isArrival(), AuskunftResponseHandler.getTravelTime(), false);
	}

}

/*
 * A timer task that logs and starts the countdown on the fragment set through setTarget each time
 * it runs.
 */
package unnamed;

import de.norlalin.htd.android.lib.TicketDetailFragment;

import java.util.TimerTask;

public class TicketCountTimerTask extends TimerTask {

    public TicketDetailFragment target = null;

    public void setTarget(TicketDetailFragment target) {
        this.target = target;
    }

    @Override
    public void run() {
        AppLog.info("TicketCountUpdateTimerTask", "run()");
        // Runs on the Timer's own thread, not the UI thread.
        target.startCountDown();
    }

}

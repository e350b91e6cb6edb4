/*
 * Checks the device clock against an NTP pool server on a background thread and reports whether it
 * counts as synchronised. A reply within the 5000 ms timeout counts as synchronised when the two
 * clocks differ by less than 30 seconds. An unreachable server also counts as synchronised, while
 * an exception during the comparison counts as not synchronised. onPostExecute hands the result to
 * the callback on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Calendar;

/**
 * Prüft die Abweichung der Geräteuhr gegenüber einem Zeitserver
 */
public class SntpSyncTask extends AsyncTask<Void, Void, Void> {

    public boolean synced      = false;
    public TimeStatusListener callback;

    public SntpSyncTask(TimeStatusListener callback) {
        super();
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... arg0) {

        AppLog.info("SntpClientTask", "start backgroundTask: synchronize with sntp client");

        NtpClient client = new NtpClient();

        final int timeout = 5000;

        // When requestTime reports failure the else branch runs, and synced becomes true without
        // any comparison.
        if( client.requestTime( "0.de.pool.ntp.org", timeout ) ) {

            Calendar deviceCalendar = Calendar.getInstance();
            Calendar ntpTimeCalendar = Calendar.getInstance();

            try {
                ntpTimeCalendar.setTimeInMillis( client.getNtpTime() );
                AppLog.info("SntpClientTask", "ntp " + ntpTimeCalendar.getTimeInMillis() );
                AppLog.info("SntpClientTask", "dev " + deviceCalendar.getTimeInMillis() );
                long diff = Math.abs( ntpTimeCalendar.getTimeInMillis() - deviceCalendar.getTimeInMillis() );
                AppLog.info("SntpClientTask", "diff " + diff );
                // Abweichung unter 30 Sekunden gilt als synchron
                if( Math.abs( ntpTimeCalendar.getTimeInMillis() - deviceCalendar.getTimeInMillis() ) < 30*1000 ) {
                    synced = true;
                }
            } catch (Exception e) {
                AppLog.errorWithThrowable("SntpClientTask", "Unexpected error: ", e );
                synced = false;
            }

        }else{
            AppLog.info("SntpClientTask", "TimeServer nicht erreichbar... Counter läuft trotzdem los!!!");
            // Server antwortet nicht: der Counter startet trotzdem
            synced = true;
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Called on the UI thread after doInBackground; the callback given to the constructor must
        // not be null.
        callback.onTimeCheckResult( synced );
    }

}

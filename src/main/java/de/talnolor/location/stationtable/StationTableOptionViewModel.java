/*
 * Holds the station board's two display options, countdown mode and grouped mode, as LiveData,
 * plus config flags saying whether each option may be offered. One constructor takes fixed start
 * values. The Context constructor backs both options with SharedPreferenceLiveData on the private
 * "stboardmodus" preferences, under the keys countdownMode and groupMode. Their defaults come from
 * a "stboardmodus" storage entry if it can be parsed, otherwise from the config.
 */
package de.talnolor.location.stationtable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Context;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.livedata.DefaultValueLiveData;
import de.talnolor.utils.livedata.SharedPreferenceLiveData;

public class StationTableOptionViewModel {
    private final MutableLiveData<Boolean> countdownMode;
    private final MutableLiveData<Boolean> groupedMode;
    /**
     * Read once at construction; later config changes are not picked up.
     */
    private boolean countdownAvailable;
    private boolean groupedAvailable;

    public StationTableOptionViewModel(boolean countdownModeEnabled, boolean groupedModeEnabled) {
        readConfigFlags();
        countdownMode = new DefaultValueLiveData<>(countdownModeEnabled);
        groupedMode = new DefaultValueLiveData<>(groupedModeEnabled);
    }

    public StationTableOptionViewModel(Context context) {
        boolean countdownDefault = getCountdownDefault();
        countdownMode = SharedPreferenceLiveData.getBooleanLiveData(
                context.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE),
                "countdownMode",
                countdownDefault);
        boolean groupDefault = getGroupedDefault();
        groupedMode = SharedPreferenceLiveData.getBooleanLiveData(
                context.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE),
                "groupMode",
                groupDefault);

        readConfigFlags();
    }

    private void readConfigFlags() {
        TalnolorConfig config = TalnolorConfig.getInstance();
        countdownAvailable = config.isStationTableCountDownSwitchEnabled();
        groupedAvailable = config.groupedDepartures();
    }

    /**
     * Starts from the config default. If the storage entry has at least two characters, grouped is
     * on exactly when the second character parses to 4: "24" gives true, "13" false. A non-digit
     * there throws, and the config default stays.
     */
    private boolean getGroupedDefault() {
        boolean b = TalnolorConfig.getInstance().hasGroupedDeparturesByDefault();
        String data = StorageFactory.getMap("stboardmodus").get("stboardmodus");
        if (data != null && data.length() >= 2) {
            try {
                b = Integer.parseInt(data.substring(1, 2)) == 4;
            } catch (Exception e) { // ignore parsing error
            }
        }
        return b;
    }

    /**
     * Same entry, first character: countdown is on exactly when it parses to 2, so "24" gives
     * true. Two characters are still required.
     */
    private boolean getCountdownDefault() {
        boolean b = TalnolorConfig.getInstance().getCountDownDefault();
        String data = StorageFactory.getMap("stboardmodus").get("stboardmodus");
        if (data != null && data.length() >= 2) {
            try {
                b = Integer.parseInt(data.substring(0, 1)) == 2;
            } catch (Exception e) { // ignore parsing error
            }
        }
        return b;
    }

    public boolean getCountdownModeAvailable() {
        return countdownAvailable;
    }

    public void setCountdownModeEnabled(boolean enabled) {
        // postValue lets any thread call this; observers see the change later on the main thread.
        countdownMode.postValue(enabled);
    }

    public LiveData<Boolean> getCountdownModeEnabled() {
        return countdownMode;
    }

    public boolean getGroupedModeAvailable() {
        return groupedAvailable;
    }

    public void setGroupedModeEnabled(boolean enabled) {
        groupedMode.postValue(enabled);
    }

    public LiveData<Boolean> getGroupedModeEnabled() {
        return groupedMode;
    }
}

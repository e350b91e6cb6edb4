/*
 * Decides at startup whether a server info request is needed, configures it from connection-group
 * and key settings in the app config, and then saves any group configurations the online
 * configuration holds to a private JSON file. run does all the work on the calling thread, and
 * saveConnectionGroups only serializes and writes.
 */
package de.talnolor.app.startup.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.OnlineAppConfiguration;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.information.TalnolorServerInfoRequestParams;
import com.google.gson.Gson;
import de.talnolor.gson.JsonIOException;
import de.talnolor.net.TalnolorServerInfoRequest;
import de.talnolor.net.NetworkSessionFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * prepares server info loading
 */
public class ServerInfoTask extends StartupTask {

    public ServerInfoTask(@Nullable StartupTaskExecutedCallback callback) {
        super(StartupPriority.HIGH, callback);
    }

    @Override
    public void run() {
        // Completion is reported before any work starts, so every step below runs after the task
        // has already signalled that it is done.
        notifyTaskComplete();
        AppCompatActivity context = getActivity();
        // Without an activity nothing is requested or saved, since completion was already reported
        // above.
        if (context != null) {
            TalnolorConfig config = TalnolorConfig.getInstance();
            TalnolorServerInfoRequestParams updateParams = new TalnolorServerInfoRequestParams();
            boolean load = false;
            // Group info is requested only when all three conditions hold: a grouping mode other
            // than UNGROUPED, server connection groups enabled, and the SRVINFO_CONNECTION_GROUPS
            // flag set, which defaults to false.
            if (config.getConnectionGroupMode() != MainConfig.ConnectionGroupMode.UNGROUPED &&
                    config.useServerConnectionGroups() &&
                    config.getBool("SRVINFO_CONNECTION_GROUPS", false)) {
                // Clearing the held group configurations first means the read below finds a
                // non-null value only if something stores one again after this point.
                OnlineAppConfiguration.getInstance().setGroupConfigurations(null);
                updateParams.setGetConGroups(true);
                load = true;
            }
            if (config.containsKey("SERVER_INFO_KEYS") && !TextUtils.isEmpty(config.getString("SERVER_INFO_KEYS", null))) {
                // The value is split on commas without trimming: "a,b" adds "a" and "b", "a, b"
                // adds " b", "a,,b" adds an empty key, and trailing commas add nothing.
                for (String key : config.getString("SERVER_INFO_KEYS", null).split(",")) {
                    updateParams.addKey(key);
                }
                load = true;
            }
            if (load) { // only load server info if required
                TalnolorServerInfoRequest.configure(context, updateParams, NetworkSessionFactory.createNetworkSession(context), null);
            }
            // This runs whether or not a request was configured, so group configurations held from
            // elsewhere are saved as well.
            ConnectionGroupConfigurations groupConfigurations = OnlineAppConfiguration.getInstance().getGroupConfigurations();
            if (groupConfigurations != null) {
                saveConnectionGroups(context, groupConfigurations);
            }
        }
    }

    @SuppressLint("NewApi")
    private void saveConnectionGroups(@NonNull Activity context, ConnectionGroupConfigurations value) {
        // Concurrent writers are serialized by locking on the file-name literal, and MODE_PRIVATE
        // without append replaces the file's previous contents.
        synchronized ("con_groups.json") {
            try (OutputStreamWriter writer =
                         new OutputStreamWriter(context.openFileOutput("con_groups.json", Context.MODE_PRIVATE))) {
                new Gson().toJson(value, writer);
            } catch (IOException | JsonIOException e) {
                Log.e("Cluster", "cannot write group configuration", e);
            }
        }
    }
}

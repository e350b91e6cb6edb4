/*
 * Persists alert settings per connection across three key-value stores that share one key, the
 * connection checksum used by saveAlert: connection data, the serialized alert, and the serialized
 * request parameters. Loading rebuilds an AlertSettings from these entries. The listing methods
 * take their keys from the alert store and drop any key that cannot be rebuilt. Removal clears all
 * three stores for an id.
 */
package de.talnolor.notification.storage;

import de.talnolor.data.Connection;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.storage.ConnectionStore;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAlertStorage {

    /**
     * Shared instance, created by the first getInstance call and reused after that.
     */
    public static ConnectionAlertStorage instance;

    public final KeyValueStore alertsStorage;
    public final KeyValueStore reqParamsStorage;
    public final ConnectionStore connectionStorage;

    public ConnectionAlertStorage() {
        alertsStorage = StorageFacade.openStore("connectionAlertStorage_alerts");
        connectionStorage = new ConnectionStore("connectionAlertStorage_connection");
        reqParamsStorage = StorageFacade.openStore("connectionAlertStorage_reqParams");
    }

    public static ConnectionAlertStorage getInstance() {
        if (instance == null) {
            instance = new ConnectionAlertStorage();
        }
        return instance;
    }

    /**
     * Checks only the alert store, so it can return true for a checksum whose connection data is
     * missing, even though loadAlert would then return null.
     */
    public boolean hasAlertFor(Connection conn) {
        return conn != null && alertsStorage.contains(conn.getChecksum());
    }

    public AlertSettings loadAlert(String connectionId) {
        if (connectionId == null) {
            return null;
        }
        AlertSettings alert = null;

        ConnectionStore.ConnectionEntry connectionEntry = connectionStorage.loadConnectionData(connectionId);
        String alertString = alertsStorage.get(connectionId);
        // Both the connection entry and the alert string must exist. Request parameters are not
        // required here, because saveAlert writes them only when the alert has a request.
        if (connectionEntry != null && alertString != null) {
            String requestString = reqParamsStorage.get(connectionId);
            ConnectionRequest connRqParams = BaseRequest.parseTyped(ConnectionRequest.class, requestString);

            alert = new AlertSettings(connectionEntry.connectionData, connRqParams, alertString);
        }
        return alert;
    }

    /**
     * Clears the entries under the checksum and under the reconstruction key, so the alert is
     * removed whichever of the two ids it was stored under.
     */
    public void removeAlertConnections(Connection conn) {
        removeConnection(conn.getChecksum());
        removeConnection(conn.getReconstructionKey());
    }

    public void removeConnection(String connectionid) {
        connectionStorage.deleteConnection(connectionid);
        alertsStorage.remove(connectionid);
        reqParamsStorage.remove(connectionid);
    }

    public AlertSettings getAlertFor(Connection conn) {
        return loadAlert(conn.getChecksum());
    }

    public AlertSettings getAlert(String checkSum) {
        return loadAlert(checkSum);
    }

    public List<AlertSettings> getAllAlerts() {
        List<AlertSettings> alerts = new ArrayList<>();
        // Keys come from the alert store alone. A key without a matching connection entry makes
        // loadAlert return null and is skipped.
        for (String key : alertsStorage.getKeys()) {
            AlertSettings alert = loadAlert(key);
            if (alert != null) {
                alerts.add(alert);
            }
        }
        return alerts;
    }

    public List<AlertSettings> getAlertsByType(AlertSettings.AlertType type) {
        List<AlertSettings> alerts = new ArrayList<>();
        for (String key : alertsStorage.getKeys()) {
            AlertSettings alert = loadAlert(key);
            if (alert != null && alert.getAlertType() == type) {
                alerts.add(alert);
            }
        }
        return alerts;
    }

    public void saveAlert(AlertSettings alert) {
        if (alert.getConnection() == null) {
            throw new IllegalArgumentException("Connection in ConnectionAlert must not be null");
        }
        // The checksum is the one key for all three stores. An alert saved for a connection with
        // checksum "abc" is loaded again by loadAlert("abc").
        String checkSum = alert.getConnection().getChecksum();
        connectionStorage.saveConnection(new ConnectionStore.ConnectionEntry(checkSum, alert.getConnection(), null, alert.getRequest()));
        alertsStorage.put(checkSum, alert.serialize()); //Connection and params option are saved separately but referenced by an ID

        // With no request nothing is written here, so loadAlert later reads whatever this store
        // already holds for the checksum, if anything.
        if (alert.getRequest() != null) {
            reqParamsStorage.put(checkSum, alert.getRequest().serialize2());
        }
    }
}

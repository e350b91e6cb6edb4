package de.talnolor.planner.navigate.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.annotation.NonNull;

import de.talnolor.data.Connection;
import de.talnolor.utils.Text;

public class NavigateViewModel extends ViewModel {

    final MutableLiveData<Connection> connection = new MutableLiveData<>();

    /**
     * Recomputed from each connection value while the header text is observed.
     */
    private final LiveData<Text> headerText = Transformations.map(connection, new ConnectionHeaderTextMapper(this));

    public void setConnection(@NonNull Connection connection) {
        // postValue may be called from any thread. The value is dispatched on the main thread, and
        // only the last of several quick posts is delivered.
        this.connection.postValue(connection);
    }

    public LiveData<Text> getHeaderText() {
        return headerText;
    }

    /**
     * Returns the connection shown in this fragment.
     * Whenever a new connection is set this liveData publishes it.
     *
     * @return the live data holding the connection.
     */
    public LiveData<Connection> getConnection() {
        return connection;
    }
}

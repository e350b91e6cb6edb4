package de.talnolor.data.request.connection;

import de.talnolor.data.ConnectionList;
import de.talnolor.utils.livedata.Event;

public final class ResultMapper {

    public static final ConnectionGroupState asResult(Object outcome, ConnectionList deflt) {
        return toResult(outcome, deflt);
    }

    public static final ConnectionGroupState toResult(Object outcome, ConnectionList deflt) {
        // outcome is a boxed kotlin Result: a failure is held in its Failure box, a success is the value itself
        Throwable failure = outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null;
        ConnectionGroupState state;
        // On success the outcome itself is the list; on failure deflt is kept and the failure is
        // wrapped in an Event.
        if (failure == null) {
            ConnectionList result = (ConnectionList) outcome;
            state = new ConnectionGroupState(false, result, null, ConnectionGroupState.ConnectionInfoState.COMPLETE);
        } else {
            state = new ConnectionGroupState(false, deflt, new Event(failure), ConnectionGroupState.ConnectionInfoState.COMPLETE);
        }
        return state;
    }
}

/*
 * Builds a connection list from the result the native kernel currently holds. Each native
 * connection is converted and released, and the list is then sorted in automatic time order. The
 * list is complete at construction. It is visible, and marked as having more results, only when
 * the request has no journey. It reports no subscription support.
 */
package de.talnolor.data.kernel;

import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.generic.GenericConnectionList;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.jni.ConnectionList;
import de.talnolor.jni.HLibConnection;
import de.talnolor.jni.HLibTalnolorKernel;
import de.talnolor.utils.KernelResourceProvider;

public class KernelConnectionList extends GenericConnectionList {

    public KernelConnectionList(ConnectionRequest request, KernelResourceProvider resourceProvider) {
        super(request);
        this.finished = true;
        this.visible = request.getJourney() == null;
        this.hasMore = visible;

        // A null native result leaves an empty list with the flags already set.
        ConnectionList res = HLibTalnolorKernel.getConnectionList();
        if (res == null) {
            return;
        }

        HLibConnection h;
        Connection c;
        for (int i = 0; i < res.getCount(); i++) {
            h = res.getConnection(i);
            c = ConnectionConverter.INSTANCE.convertConnection(h, resourceProvider);
            connections.add(c);
            // The native handle is released right after the Connection has been built from it.
            h.release();
        }

        sort(TalnolorDataTypes.ConnectionSortType.TIME_AUTO);
    }

    public boolean isSubscribable() {
        return false;
    }

    @Override
    public TalnolorDataTypes.SubscriptionState getSubscriptionState() {
        return TalnolorDataTypes.SubscriptionState.NO;
    }
}

/*
 * Fills the generic connection holder from the connection result currently held by the native
 * kernel, and marks the holder offline and scrollable in both directions.
 */
package de.talnolor.data.kernel;

import de.talnolor.data.generic.GenericConnectionHolder;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.jni.HLibConnection;
import de.talnolor.jni.HLibConnectionResult;
import de.talnolor.jni.HLibTalnolorKernel;

public class KernelConnectionHolder extends GenericConnectionHolder {

    /**
     * If the kernel has no result the holder stays empty; otherwise each native connection is
     * copied into a KernelConnection and its wrapper is deleted right after.
     */
    public KernelConnectionHolder(TalnolorConnectionRequestParams reqParams) {
        super(reqParams);
        this.offline = true;
        this.scrollDownPossible = true;
        this.scrollUpPossible = true;
        HLibConnectionResult conRes = HLibTalnolorKernel.getTheConnectionResult();
        if (conRes == null) {
            return;
        }

        for (int ci = 0; ci < conRes.getNrOfConnections(); ++ci) {
            HLibConnection hlibCon = conRes.getConnection(ci);
            connections.add(new KernelConnection(hlibCon));
            hlibCon.delete();
        }
    }

    public void setRequestError(RequestError requestError) {
        this.requestError = requestError;
    }
}

package de.talnolor.notification.service;

import de.talnolor.data.Connection;
import de.talnolor.data.request.ConnectionReconstruction;

/**
 * Reconstructs the handler's active connection on its worker thread and hands the result, or null
 * when the reconstruction fails, back to the handler.
 */
class ReconstructTask implements Runnable {
    private final ReconstructIntentHandler handler;

    ReconstructTask(ReconstructIntentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Connection reconstructed;
        try {
            reconstructed = ConnectionReconstruction.reconstruct(handler.context, handler.connection);
        } catch (Exception e) {
            reconstructed = null;
        }
        handler.handleReconstruction(reconstructed);
    }
}

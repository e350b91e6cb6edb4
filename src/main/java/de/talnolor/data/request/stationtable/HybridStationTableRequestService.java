/*
 * Wraps an online and an offline station-table service and forwards search, scroll, cancel and
 * state to whichever one is active, starting with the online one. Each wrapped service gets an
 * ActiveServiceCallback that reports itself active only while its service is the current one.
 * setOfflineMode switches between them after checking the target's state.
 */
package de.talnolor.data.request.stationtable;

import androidx.annotation.NonNull;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.data.request.RequestError;

public class HybridStationTableRequestService extends StationTableRequestService {

  private final StationTableRequestService offlineService;
  private final StationTableRequestService onlineService;
  private StationTableRequestService activeService;

  public HybridStationTableRequestService(StationTableRequestService onlineService, StationTableRequestService offlineService) {
    // The hybrid reuses the online service's params object as its own.
    super(onlineService.requestParams);
    this.onlineService = onlineService;
    this.offlineService = offlineService;

    activeService = onlineService;
    onlineService.addRequestListener(new ActiveServiceCallback(onlineService));
    offlineService.addRequestListener(new ActiveServiceCallback(offlineService));
  }

  public boolean isOfflineAvailable() {
    return offlineService.getState().isSuccess();
  }

  public boolean isOnlineAvailable() {
    return onlineService.getState().isSuccess();
  }

  public boolean isOfflineMode() {
    return activeService == offlineService;
  }

  public synchronized RequestError setOfflineMode(boolean offlineMode) {
    StationTableRequestService service = offlineMode ? offlineService : onlineService;

    RequestError state = service.getState();
    // A target that reports failure is never activated; its error is returned and the current
    // service stays active.
    if (state.isFailure()) {
      return state;
    }

    if (offlineMode == isOfflineMode()) {
      return state;
    }

    // The outgoing service is canceled first; once the field changes, its ActiveServiceCallback
    // reports inactive.
    activeService.cancel();
    activeService = offlineMode ? offlineService : onlineService;
    return state;
  }

  @Override
  public void search() {
    activeService.search();
  }

  @Override
  public void scrollUp() {
    activeService.scrollUp();
  }

  @Override
  public void scrollDown() {
    activeService.scrollDown();
  }

  @Override
  public void cancel() {
    activeService.cancel();
  }

  @NonNull
  @Override
  protected CancelableTask createSearchJob(boolean scrollForward) {
    // All operations are delegated to the wrapped services, so the hybrid never builds jobs
    // itself.
    throw new UnsupportedOperationException("Search jobs must be created by sub-services.");
  }

  @Override
  public RequestError getState() {
    return activeService.getState();
  }

  class ActiveServiceCallback extends ForwardingStationTableRequestCallback {

    private final StationTableRequestService service;

    ActiveServiceCallback(StationTableRequestService service) {
      this.service = service;
    }

    @Override
    public boolean isActive() {
      return service == activeService;
    }
  }
}

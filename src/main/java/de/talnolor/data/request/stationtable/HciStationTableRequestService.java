/*
 * Station-table request service whose state depends only on whether the device is online, and
 * which creates an HciStationTableSearchJob for each search job, passing the scroll direction.
 */
package de.talnolor.data.request.stationtable;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestJob;
import de.talnolor.net.RequestCallbackMainThreadHelper;
import de.talnolor.utils.AppUtils;

public class HciStationTableRequestService extends StationTableRequestService {
  protected Context context;

  public HciStationTableRequestService(Context context, TalnolorStationTableRequestParams requestParams) {
    super(requestParams);
    this.context = context;
  }

  @NonNull
  @Override
  protected RequestJob createSearchJob(boolean scrollForward) {
    return new HciStationTableSearchJob(this, this.context, scrollForward);
  }

  @Override
  protected boolean initRequest() {
    RequestError state = getState();
    // When offline, the error goes to a new StationTableRequestCallback through the main-thread
    // helper, and returning false skips the base initialization.
    if (state.isFailure()) {
      RequestCallbackMainThreadHelper.onError(new StationTableRequestCallback(false), state);
      return false;
    }
    return super.initRequest();
  }

  @Override
  public RequestError getState() {
    // A new error object on each call: NONE when online, DEVICE_OFFLINE otherwise.
    return new RequestError(AppUtils.isDeviceOnline(context) ? RequestError.ErrorCode.NONE : RequestError.ErrorCode.DEVICE_OFFLINE, null);
  }
}

/*
 * Runs station-table searches through the HLibKernelStationBoard request and result objects and
 * always reports a NONE state. A SearchJob fills the shared board request with station, direction
 * filter, departure flag, products and time window, runs it, and wraps the result in a
 * KernelStationTable. On completion the job stores that table in the service's result field and
 * notifies a StationTableRequestCallback. Jobs run on a KernelJobProcessor created on first use.
 */
package de.talnolor.data.request.stationtable;

import androidx.annotation.NonNull;

import de.talnolor.data.MyCalendar;
import de.talnolor.data.kernel.KernelHelper;
import de.talnolor.data.kernel.KernelStationTable;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.data.request.JobProcessor;
import de.talnolor.data.request.KernelJobProcessor;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestJob;
import de.talnolor.jni.HLibConnectionRequest;
import de.talnolor.jni.HLibDate;
import de.talnolor.jni.HLibKernelStationBoard;
import de.talnolor.jni.HLibLocation;
import de.talnolor.jni.HLibStationBoardRequest;
import de.talnolor.jni.HLibTime;
import de.talnolor.jni.HLibTrainHandle;

public class KernelStationTableRequestService extends StationTableRequestService {

    public KernelStationTableRequestService(TalnolorStationTableRequestParams requestParams) {
        super(requestParams);
    }

    @Override
    public JobProcessor getJobProcessor() {
        // Created lazily on the first call and then reused for every later job.
        if (jobProcessor == null)
            jobProcessor = new KernelJobProcessor();
        return jobProcessor;
    }

    @NonNull
    @Override
    protected CancelableTask createSearchJob(boolean scrollForward) {
        return new SearchJob(scrollForward);
    }

    @Override
    public RequestError getState() {
        return new RequestError(RequestError.ErrorCode.NONE, null);
    }

    private MyCalendar getArrivalTimeForRequest() {
        // Picks the train's arrival time for departure requests and the train's departure time for
        // arrival requests; getDepartureTimeForRequest below picks the reverse.
        return requestParams.isDepart() ? requestParams.getTrainArrivalTime() : requestParams.getTrainDepartureTime();
    }

    private MyCalendar getDepartureTimeForRequest() {
        return requestParams.isDepart() ? requestParams.getTrainDepartureTime() : requestParams.getTrainArrivalTime();
    }

    class SearchJob extends RequestJob {

        private boolean directionForward;
        private StationTableRequestCallback callback;

        public SearchJob(boolean directionForward) {
            this.directionForward = directionForward;
            // The callback is built with the same direction flag as the job.
            this.callback = new StationTableRequestCallback(directionForward);
        }

        @Override
        public Object doRequest() {
            // create new result
            KernelStationTable result = dispatchCancel();
            return result;
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }

        @Override
        public void onResult(Object result) {
            handleResult((KernelStationTable) result);
        }

        protected KernelStationTable dispatchCancel() {
            // The previous result is cleared before the board request is configured and run, so a
            // failed run leaves the service without a result; null is returned when doRequest
            // reports failure.
            KernelStationTableRequestService.this.result = null;
            dispatchPostExecute();
            if (HLibKernelStationBoard.doRequest()) {
                return new KernelStationTable(requestParams, HLibKernelStationBoard.getTheStationBoardResult());
            }
            return null;
        }

        protected void handleResult(KernelStationTable result) {
            // A null result means the run failed and is reported as UNKNOWN without storing
            // anything.
            if (result == null) {
                callback.onError(new RequestError(RequestError.ErrorCode.UNKNOWN, null));
                return;
            }
            KernelStationTableRequestService.this.result = result;
            // An empty table is still stored as the result but reported as RESPONSE_EMPTY.
            if (result.size() == 0) {
                callback.onError(new RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, null));
            } else {
                callback.onRequestComplete();
            }
        }

        private void dispatchPostExecute() {
            HLibStationBoardRequest request = HLibKernelStationBoard.getTheStationBoardRequest();
            HLibLocation start = KernelHelper.LocationToHLocation(requestParams.getStart());
            request.setStation(start);
            // The converted location can be null, so it is deleted only when present.
            if (start != null) {
                start.delete();
            }

            // Configure filter for direction
            if (requestParams.getStationFilter() == null || requestParams.getStationFilter().length <= 0) {
                request.setDirectionEnabled(false);
            } else {


                HLibLocation direction = KernelHelper.LocationToHLocation(requestParams.getStationFilter()[0]);
                request.setDirection(direction);
                if (direction != null) {
                    direction.delete();
                }
                request.setDirectionEnabled(true);
            }

            // Configure filter for departure / arrival
            request.setDeparture(requestParams.isDepart());

            // Configure filter for products
            int maxProductIdx = HLibConnectionRequest.getMaxProduct();
            String productsStr = requestParams.getProducts();
            // disable all products
            for (int i = 0; i <= maxProductIdx; i++) {
                // All products from 0 up to and including the maximum index are cleared first, so
                // products past the end of a short string stay disabled.
                request.setProduct(i, false);
            }
            if ("".equals(productsStr)) {
                // an empty product string means all products
                for (int i = 0; i <= maxProductIdx; i++) {
                    request.setProduct(i, true);
                }
            } else {
                for (int i = 0; i < productsStr.length(); i++) {
                    // Character i selects product i: the string 101 enables products 0 and 2 and
                    // disables 1; any character other than 1 counts as disabled.
                    request.setProduct(i, productsStr.charAt(i) == '1');
                }
            }

            // Configure time for request
            applyTimeWindow(request);
        }

        private void applyTimeWindow(HLibStationBoardRequest request) {
            int timeWindow;

            MyCalendar requestTime;
            // With a reference train and a known train time, the window is 120 minutes and the
            // train is set as reference; without that time, or without a train, the window is 1439
            // minutes, one minute short of a day.
            if (requestParams.getTrainId() != null) {
                MyCalendar time = getArrivalTimeForRequest();
                if (time != null) {
                    // reference train time known: use it with a smaller window
                    requestTime = time;
                    timeWindow = 120;

                    HLibTime htime = KernelHelper.CalToHTime(requestTime);
                    HLibDate hdate = KernelHelper.CalToHDate(requestTime);

                    HLibTrainHandle trainHandle = new HLibTrainHandle(KernelHelper.s(requestParams.getTrainId()));
                    request.setReferenceTrain(trainHandle, hdate, htime);
                    trainHandle.delete();
                    hdate.delete();
                    htime.delete();
                } else {
                    // otherwise take the departure time in case we have one
                    if (getDepartureTimeForRequest() != null) {
                        requestTime = getDepartureTimeForRequest();
                    } else {
                        // fallback
                        requestTime = new MyCalendar();
                    }
                    timeWindow = 1439; // whole day
                }
                if (!requestParams.isDepart()) {
                    // Arrival requests move the start back by the window: an arrival time of 14:00
                    // with the 120-minute window is sent as 12:00.
                    requestTime.addMinutes(-timeWindow);
                }
            } else {
                timeWindow = 1439; // whole day
                if (requestParams.getDate() != null) {
                    // Without a reference train the time comes from the params date, or the
                    // current time when none is set.
                    requestTime = requestParams.getDate();
                } else {
                    // fallback
                    requestTime = new MyCalendar();
                }
            }

            HLibTime hTime = KernelHelper.CalToHTime(requestTime);
            HLibDate hDate = KernelHelper.CalToHDate(requestTime);

            // set time correctly in the request object
            request.setTimeEnabled(true);
            // The time filter is always enabled, and the converted date and time wrappers are
            // deleted after being set.
            request.setTime(hDate, hTime, timeWindow);

            hDate.delete();
            hTime.delete();
        }

    }

}

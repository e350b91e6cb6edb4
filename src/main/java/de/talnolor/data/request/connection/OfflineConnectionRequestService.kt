package de.talnolor.data.request.connection

import android.content.Context

/**
 * Searches the connections of the given params in the offline timetable on the device. Its state
 * fails while the offline kernel is not ready, or when start or target is no station.
 */
class OfflineConnectionRequestService(context: Context, requestParams: TalnolorConnectionRequestParams?) :
    DataSourceConnectionRequestService(KernelConnectionDataSource(context), requestParams, true)

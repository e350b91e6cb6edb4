package de.talnolor.data.request.connection

import android.content.Context

/**
 * Searches the connections of the given params online, at the timetable server.
 */
class OnlineConnectionRequestService(context: Context, requestParams: TalnolorConnectionRequestParams?) :
    DataSourceConnectionRequestService(HciConnectionDataSource(context), requestParams, false)

/*
 * Runs an offline train search through a native TrainInfo object and turns its results into
 * MatchingJourney objects. Request fields are converted to native values, with empty native
 * objects used when a field is missing or ignored, and are set as filters on TrainInfo. The
 * success flag is then read, the native inputs are released, and either each result index is
 * mapped to a journey or the failure category is mapped to a RequestException. The TrainInfo
 * itself is released only after the results have been read from it.
 */
package de.talnolor.data.request.journey

import android.content.Context
import de.talnolor.data.MatchingJourney
import de.talnolor.data.kernel.KernelConverter
import de.talnolor.data.kernel.TrainSearchMapper
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.KernelRunner
import de.talnolor.data.request.RecommendationFilter
import de.talnolor.data.request.RequestException
import de.talnolor.jni.HLibDate
import de.talnolor.jni.HLibLocation
import de.talnolor.jni.HLibString
import de.talnolor.jni.HLibTime
import de.talnolor.jni.TrainInfo
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.KernelResourceProvider

class KernelJourneyRepository(context: Context) : JourneyRequestSource {

    /**
     * Passed to the mapper for every journey built from the search result.
     */
    private val resourceProvider = KernelResourceProvider(context)

    /**
     * Reports NONE with no detail on every call.
     */
    override fun getState(): ErrorInfo = ErrorInfo(ErrorInfo.ErrorCode.NONE, null)

    override fun getErrorCode(): RecommendationFilter<JourneyRequest>? = null

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun fetchJourneys(request: JourneyRequest): Result<List<MatchingJourney>> {
        return KernelRunner.run {
            // A journey name is required; without one the block throws before any native value is
            // created.
            val trainName = request.journeyName
                ?: throw IllegalArgumentException("train name must be set for offline search")

            val hlibName = KernelConverter.toHLibString(trainName)
            var location = KernelConverter.findOfflineLocation(request.startLocation)
            // If no offline location matches, an empty HLibLocation is used, so the location
            // filter always receives a non-null value.
            location = location ?: HLibLocation()

            // The date is only read when request.date is set and ignoreDate is false; with a date
            // and ignoreDate true, a fresh HLibDate() is used instead.
            var date = request.date?.let {
                if (!request.ignoreDate) KernelConverter.readDate(it) else null
            }
            date = date ?: HLibDate()

            // Reads from the same request.date as the date, but ignoreTime controls it separately,
            // so the date can be kept while the time is dropped.
            var time = request.date?.let {
                if (!request.ignoreTime) KernelConverter.readTime(it) else null
            }
            time = time ?: HLibTime()

            var uicFilter = request.uicFilter?.let { KernelConverter.toHLibString(it) }
            uicFilter = uicFilter ?: HLibString()
            val trainInfo = TrainInfo().apply {
                setFilterOperator(hlibName)
                setFilterLocation(location)
                // A null or empty products string leaves the index filter unset; otherwise the
                // product set is passed as an int.
                request.productsString?.let {
                    if (!it.isEmpty())
                        setFilterIndex(TalnolorProductsUtils.getProductSetAsInt(it))
                }
                setFilterDate(date)
                setFilterTime(time)
                setFilterName(uicFilter)
                setFilterId(request.maxTrains.toLong())
            }
            // Success is read after every filter has been set and before the input values are
            // released.
            val success = trainInfo.isLoaded

            // the native input values are no longer needed once the search has run
            hlibName.release()
            location.release()
            date.release()
            time.release()
            uicFilter.release()

            val result: Result<List<MatchingJourney>> = if (success) {
                val list = ArrayList<MatchingJourney>()
                // trainId is taken as the result count; a count of 3 maps indices 0, 1 and 2, and
                // a count of 0 yields an empty successful list.
                val elementCount = trainInfo.trainId
                var i = 0L
                while (i < elementCount) {
                    list.add(
                        TrainSearchMapper.buildTrainSearchJourney(
                            trainInfo,
                            i.toInt(),
                            resourceProvider
                        )
                    )
                    i++
                }
                Result.success(list)
            } else {
                Result.failure(mapResult(trainInfo))
            }
            // Released only after mapping, because the mapper reads each journey from trainInfo by
            // index.
            trainInfo.release()
            result
        }
    }

    /**
     * Categories 2, 3 and 4 map to specific codes, while any other value, including 0 or 1,
     * becomes UNKNOWN; the exception carries no extra detail.
     */
    private fun mapResult(trainInfo: TrainInfo): RequestException {
        val errorCode = when (trainInfo.category) {
            2 -> ErrorInfo.ErrorCode.REQUEST_INVALID
            3 -> ErrorInfo.ErrorCode.CGI_MEMORY
            4 -> ErrorInfo.ErrorCode.TRAINSEARCH_EMPTY_RESULT
            else -> ErrorInfo.ErrorCode.UNKNOWN
        }
        return RequestException(errorCode, null)
    }

}

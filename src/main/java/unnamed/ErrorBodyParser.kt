package unnamed

object ErrorBodyParser {

    /**
     * Parses API error information.
     *
     * @param errorBody Error response body.
     * @return ApiError-object.
     */
    fun parseError(errorBody: okhttp3.ResponseBody): ApiError {
        // Whatever the body holds, the result is always typed as ApiError.
        return com.google.gson.GsonBuilder().create().fromJson(errorBody.string(), ApiError::class.java)
    }
}

/*
 * Backs a loyalty voucher feedback screen: it reads the voucher and voucher-type ids from the
 * launching Intent, loads voucher types from the loyalty API, submits answers and keeps every
 * submitted response as a JSON list in shared preferences. init must run first, because utils and
 * api are lateinit and every other call except the three rating checks goes through them. Network
 * results reach observers through the two SingleLiveEvent fields, set from Retrofit callbacks.
 * Stored responses are read back both to find an earlier answer for this voucher and to append new
 * ones.
 */
package com.siemens.sdk.flow.loyalty.presentation.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.siemens.sdk.flow.loyalty.data.LoyaltyAnswer
import com.siemens.sdk.flow.loyalty.data.LoyaltyAnswerDeserializer
import com.siemens.sdk.flow.loyalty.data.LoyaltyFeedbackResponse
import com.siemens.sdk.flow.loyalty.data.LoyaltyQuestionItem
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.loyalty.data.QuestionParamType
import com.siemens.sdk.flow.repository.TrmApi
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.LibConst
import com.siemens.sdk.flow.utils.SingleLiveEvent
import com.siemens.sdk.flow.utils.Utils
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.time.Instant
import java.util.Date

class LoyaltyFeedbackViewModel: ViewModel() {

    private lateinit var utils: Utils
    /**
     * Stays 0 when the Intent has no voucherId extra; it is both the key for finding a stored
     * answer and the voucherRef sent with new feedback.
     */
    var voucherId = 0
    private var voucherTypeId = 0

    private lateinit var api: TrmApi
    private val _voucherTypeResult by lazy { SingleLiveEvent<LoyaltyVoucherType>() }
    val voucherTypeResult: SingleLiveEvent<LoyaltyVoucherType> get() = _voucherTypeResult

    private val _responseResult by lazy { SingleLiveEvent<Boolean>() }
    val responseResult: SingleLiveEvent<Boolean> get() = _responseResult



    /**
     * Call before anything else: utils and api are lateinit, so using them earlier throws
     * UninitializedPropertyAccessException.
     */
    fun init(context: Context, activity: Activity) {
        utils = Utils.getInstance().init(activity)

        api = RetrofitClient.getInstance(context, LibConst.getInstance().BASE_URL_LOY).trmApi

        voucherId = getVoucherId(activity.intent) ?: 0
        voucherTypeId = getVoucherTypeId(activity.intent) ?: 0

    }

    /**
     * Null only when the extra is absent; getIntExtra falls back to 0 if the extra exists but is
     * not an int.
     */
    private fun getVoucherId(intent: Intent): Int? {
        return if (intent.hasExtra("voucherId")) {
            intent.getIntExtra("voucherId", 0)
        } else {
            null
        }
    }

    private fun getVoucherTypeId(intent: Intent): Int? {
        return if (intent.hasExtra("voucherTypeId")) {
            intent.getIntExtra("voucherTypeId", 0)
        } else {
            null
        }
    }

    /**
     * Together with the two checks below, splits RATING_GROUP questions by label and sub-elements:
     * empty label with sub-elements is inline, label with sub-elements is multi, label without
     * sub-elements is single-title; an empty label without sub-elements matches none.
     */
    fun isInlineRating(question: LoyaltyQuestionItem): Boolean{
        return (question.type == QuestionParamType.RATING_GROUP
                && question.label.isEmpty()
                && !question.subElements.isNullOrEmpty())
    }
    fun isMultiRating(question: LoyaltyQuestionItem): Boolean{
        return (question.type == QuestionParamType.RATING_GROUP
                && question.label.isNotEmpty()
                && !question.subElements.isNullOrEmpty())
    }

    fun isSingleTitleRating(question: LoyaltyQuestionItem): Boolean{
        return (question.type == QuestionParamType.RATING_GROUP
                && question.label.isNotEmpty()
                && question.subElements.isNullOrEmpty())
    }

    fun getLabel(data: String): String = utils.getLabel(data)

    /**
     * enqueue is already asynchronous, so the coroutine only starts the request; setting value in
     * the callbacks relies on Retrofit delivering them on the Android main thread.
     */
    fun getCurrentVoucher() = viewModelScope.launch {
        api.getLoyaltyVoucherTypes().enqueue(object :
            Callback<List<LoyaltyVoucherType>> {
            override fun onResponse(
                call: Call<List<LoyaltyVoucherType>>,
                response: Response<List<LoyaltyVoucherType>>
            ) {

                // A null body, such as on an error status, emits nothing, unlike onFailure which
                // emits null.
                response.body()?.let {
                    utils.setLoyaltyVoucherType(it)
                    // Emits null when no type has voucherTypeId, e.g. when the id defaulted to 0
                    // and no type has id 0.
                    _voucherTypeResult.value = it.find { it.id == voucherTypeId }
                }
            }

            override fun onFailure(call: Call<List<LoyaltyVoucherType>>, t: Throwable) {
                _voucherTypeResult.value = null
            }
        })
    }

    /**
     * Returns the first stored response whose voucherRef equals voucherId, or null when nothing is
     * stored or nothing matches.
     */
    fun getPreviousAnswer(): LoyaltyFeedbackResponse? {

        val feedbackResponses: ArrayList<LoyaltyFeedbackResponse>? = getAnsweredResponses()
        var previousAnswer: LoyaltyFeedbackResponse? = null
        feedbackResponses?.let { responses ->
            previousAnswer = responses.firstOrNull { it?.voucherRef == voucherId }
        }
        return previousAnswer
    }

    private fun getAnsweredResponses(): ArrayList<LoyaltyFeedbackResponse>? {
        // The custom deserializer is registered for LoyaltyAnswer so stored answers are rebuilt by
        // LoyaltyAnswerDeserializer rather than by Gson's default reflection; fromJson returns
        // null when the preference is missing.
        val responseGson: Gson = Gson().newBuilder().registerTypeAdapter(LoyaltyAnswer::class.java, LoyaltyAnswerDeserializer()).create()

        val json = utils.prefs.getString("feedback_answered_vouchers", null)
        val type = object : TypeToken<ArrayList<LoyaltyFeedbackResponse>>() {}.type
        return responseGson.fromJson(json, type)
    }


    /**
     * Appends without removing an earlier response for the same voucher, so getPreviousAnswer then
     * returns the oldest one.
     */
    fun saveResponse(feedbackResponse: LoyaltyFeedbackResponse){
        var feedbackResponses = ArrayList<LoyaltyFeedbackResponse>()
        val previousResponses = getAnsweredResponses()

        previousResponses?.let {
            feedbackResponses = it
        }

        val voucherRef = feedbackResponse.voucherRef

        val previousVoucherRefs = previousResponses?.map { it?.voucherRef ?: 0 }

        feedbackResponses.add(feedbackResponse)

        with(utils.prefs.edit()) {
            // storing json to shared pref
            val json = Gson().toJson(feedbackResponses)
            putString("feedback_answered_vouchers", json)
            apply()
        }
    }

    fun sendFeedback(answers: List<LoyaltyAnswer>){

        // The timestamp is taken when sending, not when the answers were given.
        val feedbackResponse = LoyaltyFeedbackResponse(voucherRef = voucherId, answers = answers, timestamp = Date.from(Instant.now()))
        val json = Gson().toJson(feedbackResponse)

        api.setMyVoucherFeedback(feedbackResponse).enqueue(object : Callback<LoyaltyVoucher>{
            // A successful HTTP response reports true and stores the answer locally; an error
            // status or onFailure reports false.
            override fun onResponse(call: Call<LoyaltyVoucher>, response: Response<LoyaltyVoucher>) {
                if (response.isSuccessful) {
                    // Observers are notified before the response is written to preferences.
                    _responseResult.value = true
                    saveResponse(feedbackResponse)
                } else {
                    _responseResult.value = false
                }
            }

            override fun onFailure(call: Call<LoyaltyVoucher>, t: Throwable) {
                t.message
                _responseResult.value = false
            }
        })
    }

}

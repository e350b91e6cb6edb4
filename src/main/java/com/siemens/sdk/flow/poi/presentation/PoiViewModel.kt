/*
 * Loads points of interest and keeps a set of favorite POI ids for them. `init` must run before
 * any other call, because it fills the `lateinit` `utils` and `api` fields. `getAllPoi` then sends
 * the request asynchronously, publishes the category-filtered result once through `_poiResult`,
 * and hands the unfiltered list to `Utils`. Favorites are stored as a Gson JSON array of id
 * strings under the "poi_favorites" preference, which `favoriteToggle` reads, flips and writes
 * back.
 */
package com.siemens.sdk.flow.poi.presentation

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.siemens.sdk.flow.poi.data.TrmPoi
import com.siemens.sdk.flow.repository.TrmApi
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.LibConst
import com.siemens.sdk.flow.utils.SingleLiveEvent
import com.siemens.sdk.flow.utils.Utils
import java.lang.reflect.Type
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PoiViewModel : ViewModel() {

    private lateinit var api: TrmApi
    private lateinit var utils: Utils

    private val _poiResult by lazy { SingleLiveEvent<List<TrmPoi>>() }

    private fun saveFavorites(list: ArrayList<String>?) {
        val edit: SharedPreferences.Editor = utils.prefs.edit()
        val json: String = Gson().toJson(list)
        edit.putString("poi_favorites", json)
        edit.apply()
    }

    fun favoriteToggle(poi: TrmPoi) {

        // When nothing is stored yet, this branch saves a list holding only this id and yields
        // null, so the block below is skipped and a first toggle always adds.
        val favoriteList = getFavorites()?.let { fl ->
            fl
        } ?: kotlin.run {
            saveFavorites(arrayListOf(poi.id.toString()))
            null
        }

        // add poi to favorites list if its not included, otherwise remove it
        favoriteList?.let { fl ->

            if (fl.contains(poi.id.toString()))
                // Ids are compared as `poi.id.toString()` strings, so toggling the same id twice
                // adds it and then removes it.
                fl.remove(poi.id.toString())
            else
                fl.add(poi.id.toString())

            saveFavorites(fl)
        }
    }

    fun getFavorites(): java.util.ArrayList<String>? {
        val gson = Gson()
        val json: String? = utils.prefs.getString("poi_favorites", null)
        val type: Type = object : TypeToken<java.util.ArrayList<String?>?>() {}.type
        // Gson returns null for a null JSON string, so this gives null until something has been
        // saved.
        return gson.fromJson<java.util.ArrayList<String>>(json, type)
    }

    fun getPoiResult(): SingleLiveEvent<List<TrmPoi>> {

        return _poiResult
    }

    fun init(ctx: Context, activity: Activity) {

        utils = Utils.getInstance().init(activity)

        api = RetrofitClient.getInstance(ctx, LibConst.getInstance().BASE_URL_POI)
            .trmApi
    }

    /**
     * Function that loads all the POIs available in the application.
     */
    fun getAllPoi() = viewModelScope.launch {

        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // set `.value` directly.
        api.trmPois.enqueue(object : Callback<List<TrmPoi>> {

            override fun onFailure(call: Call<List<TrmPoi>>, t: Throwable) {

                // Observers receive null on failure and must handle it.
                _poiResult.value = null
            }

            override fun onResponse(call: Call<List<TrmPoi>>, response: Response<List<TrmPoi>>) {

                // A response without a body posts nothing, so observers get no update for it.
                if (null != response.body()) {

                    val trmPoiList = response.body()

                    // remove all entries which category is null
                    val list = trmPoiList?.filter { null != it.poiCategory }

                    _poiResult.value = list

                    // `Utils` receives the full list, including entries with a null category.
                    utils.setPois(trmPoiList)
                }
            }
        })
    }

}

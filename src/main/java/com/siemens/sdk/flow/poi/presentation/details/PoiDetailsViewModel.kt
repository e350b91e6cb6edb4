package com.siemens.sdk.flow.poi.presentation.details

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.siemens.sdk.flow.poi.data.TrmPoi
import com.siemens.sdk.flow.utils.Utils
import java.lang.reflect.Type

/**
 * Resolves the POI for the details screen and toggles its id in the same "poi_favorites" list that
 * PoiViewModel uses.
 */
class PoiDetailsViewModel : ViewModel() {

    @SuppressLint("StaticFieldLeak")
    private lateinit var context: Context
    private lateinit var utils: Utils

    private fun saveFavorites(list: ArrayList<String>?) {
        val edit: SharedPreferences.Editor = utils.prefs.edit()
        val json: String = Gson().toJson(list)
        edit.putString("poi_favorites", json)
        edit.apply()
    }

    fun favoriteToggle(poi: TrmPoi) {

        // If no list is stored, it is saved with only this id and nothing is toggled.
        val favoriteList = getFavorites()?.let { fl ->
            fl
        } ?: kotlin.run {
            saveFavorites(arrayListOf(poi.id.toString()))
            null
        }

        // add poi to favorites list if its not included, otherwise remove it
        favoriteList?.let { fl ->

            if (fl.contains(poi.id.toString()))
                fl.remove(poi.id.toString())
            else
                fl.add(poi.id.toString())

            saveFavorites(fl)
        }
    }

    /**
     * Function that retrieves the current poi information based on the data sent in the Intent.
     *
     * @param intent: poiId or poi data.
     *
     * @return the poi
     */
    fun getCurrentPoi(intent: Intent): TrmPoi?{

        return when {

            // A full "poi" extra wins over "poiId" when both are set. It must hold a TrmPoi, or
            // the cast throws.
            intent.hasExtra("poi") -> {

                intent.getSerializableExtra("poi") as TrmPoi
            }

            intent.hasExtra("poiId") -> {

                // Default 0 applies only if the extra is not an Int, since its presence is checked
                // above.
                val poiId = intent.getIntExtra("poiId", 0)

                utils.getPoiById(poiId)
            }

            else -> {

                null
            }
        }
    }

    fun getFavorites(): java.util.ArrayList<String>? {
        val gson = Gson()
        val json: String? = utils.prefs.getString("poi_favorites", null)
        val type: Type = object : TypeToken<java.util.ArrayList<String?>?>() {}.type
        return gson.fromJson<java.util.ArrayList<String>>(json, type)
    }

    /**
     * Must run before getCurrentPoi, favorites or labels, since utils is lateinit.
     */
    fun init(ctx: Context, activity: Activity) {

        context = ctx
        utils = Utils.getInstance().init(activity)
    }

    /**
     * Returns the localized label for the given key, or an empty string if the key is null.
     */
    fun getLabel(key: String?): String {

        return if (null != key) utils.getLabel(key) else ""
    }
}

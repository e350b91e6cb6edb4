/*
 * Extends the base location row model for entries in a location search list. It lets an optional
 * selected LocationSearchItem override the base title, description and icon, and bolds the word
 * prefixes that match the current query. Every overridden stream is built with multiMapLiveData
 * from a base-class stream plus selectedItem, so a new selected item or a new base value
 * re-derives them. Query and color are plain fields: setQuery only stores the string and touches
 * no LiveData, so it should be called before the mapped texts are next computed.
 */
package de.talnolor.ui.viewmodel

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.AppConfig
import de.talnolor.data.Location
import de.talnolor.locationsearch.LocationSearchItem
import de.talnolor.utils.livedata.multiMapLiveData
import java.util.Locale
import java.util.regex.Pattern

/**
 * implements a [LocationViewModel] which can be used for items inside a location search.
 */
class LocationItemViewModel(
    context: Context, location: Location,
    private val favorable: Boolean
) : LocationViewModel(context, location) {
    /**
     * Starts as null, so the title, description and icon fall back to the base-class values until
     * setSelectedItem is called.
     */
    private val selectedItem = MutableLiveData<LocationSearchItem?>(null)
    private val titleText: LiveData<CharSequence?>
    private val descriptionText: LiveData<CharSequence?>
    private val icon: LiveData<Drawable?>
    private val actionEnabled: LiveData<Boolean>
    private var query: String? = null

    @ColorInt
    private var color = 0

    init {
        // The selected item's name wins over the base title; with no item or a null name the base
        // title is used, and null stays null instead of being highlighted.
        titleText = multiMapLiveData(super.getTitleData(), selectedItem) { s: CharSequence?, item: LocationSearchItem? ->
            val title = item?.name ?: s
            if (title != null) highlightMatches(title) else null
        }
        descriptionText = multiMapLiveData(super.getDescriptionData(), selectedItem) { desc, item ->
            val description = item?.subtitle ?: desc
            if (description != null) highlightMatches(description) else null
        }
        // DrawableSelector returns the item's icon when one exists, otherwise the base drawable.
        icon = multiMapLiveData(super.getIcon(), selectedItem, DrawableSelector())
        // && binds tighter than ||, so this is favorable && b1 == true && (history item selected
        // || location present and not isToRefine); e.g. favorable = true, b1 = true, item = null
        // and a location not to refine gives true.
        actionEnabled = multiMapLiveData(super.getFavorableLiveData(), selectedItem, locationLiveData) { b1: Boolean?, item: LocationSearchItem?, location: Location? -> favorable && b1 == true && (item != null && item.isHistory || location != null && !location.isToRefine) }
    }

    override fun isHighlightSupported(): Boolean {
        return true
    }

    /**
     * Selection is not stored here; it is the inverse of isFavoriteAllowed.
     */
    override fun isSelected(): Boolean {
        return !isFavoriteAllowed
    }

    override fun getColor(): Int {
        return color
    }

    override fun isFixed(): Boolean {
        return true
    }

    override fun getFavorableLiveData(): LiveData<Boolean> {
        return actionEnabled
    }

    /**
     * Needs the STATION_LIST_HIDE_PRODUCTS flag to be off, location type 1 and at least one
     * product; isSelected depends on this value.
     */
    override val isFavoriteAllowed: Boolean
        get() = !AppConfig.getInstance2().getBoolean("STATION_LIST_HIDE_PRODUCTS", false) && location2.type == 1 && location2.products.isNotEmpty()

    // only location types 1, 3 and 2 with a known geo point
    override val isLocationHintShown: Boolean
        get() = super.isLocationHintShown && (location2.type == 1 || location2.type == 3 || location2.type == 2) && geoPoint2 != null

    override fun getIcon(): LiveData<Drawable?> {
        return icon
    }

    override fun getTitleData(): LiveData<CharSequence?> {
        return titleText
    }

    override fun getDescriptionData(): LiveData<CharSequence?> {
        return descriptionText
    }

    /**
     * No cap on the number of items.
     */
    override fun getMaxItems(): Int {
        return Int.MAX_VALUE
    }

    fun setColor(@ColorInt color: Int) {
        this.color = color
    }

    fun setQuery(query: String?) {
        this.query = query
    }

    fun setSelectedItem(item: LocationSearchItem?) {
        selectedItem.value = item
    }

    /**
     * Matching runs on a lowercased copy, but the bold spans go onto the original title. With no
     * query, or an empty one after trimming, the title is returned unchanged. Example: title "Main
     * Station" and query " Ma st" give the keywords [ma, st], which bold 0..2 of "Main" and 5..7
     * of "Station".
     */
    private fun highlightMatches(title: CharSequence): CharSequence {
        val text = title.toString().lowercase(Locale.getDefault())
        var query = query
        if (query != null) {
            query = query.trim().lowercase(Locale.getDefault())
        }
        return if (query.isNullOrEmpty()) {
            title
        } else {
            val spannableString = SpannableString(title)
            // Splitting on non-word characters turns "ma-st" into separate keywords, so each
            // keyword is matched on its own.
            val keywords = query.split("\\W".toRegex()).toTypedArray()
            val matches = Pattern.compile("(\\w*)").matcher(text)
            while (matches.find()) {
                // (\w*) also matches empty strings between words; those zero-length matches are
                // skipped here.
                if (matches.group().trim().isNotEmpty()) {
                    for (keyword in keywords) {
                        // Only word prefixes count, so the span starts at the word start and is
                        // exactly as long as the keyword.
                        if (matches.group().startsWith(keyword)) {
                            spannableString.setSpan(StyleSpan(Typeface.BOLD), matches.start(0),
                                    matches.start(0) + keyword.length, 0)
                        }
                    }
                }
            }
            spannableString
        }
    }

    private class DrawableSelector : (Drawable?, LocationSearchItem?) -> Drawable? {
        override fun invoke(original: Drawable?, item: LocationSearchItem?): Drawable? {
            var drawable = original
            item?.icon?.let { drawable = it }
            return drawable
        }
    }
}

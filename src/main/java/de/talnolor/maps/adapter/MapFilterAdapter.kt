/*
 * Builds a fixed list of views for a map filter list in a single pass at construction, which
 * getView2 then serves by position. Each quick-selection group from the view model's map state
 * gets a header, check boxes and optional settings controls; it is followed by check boxes for the
 * products no group item matched. findMatchingProduct drops each matched product from the mutable
 * copy in products, so buildItems must handle the groups before the product section. Each check
 * box carries a ProductWrapper tag that FilterCheckedListener reads to forward changes to the view
 * model. Boxes whose zoom range excludes the current zoom get " *" and set hasZoomRestricted.
 */
package de.talnolor.maps.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import androidx.core.view.ViewCompat
import de.talnolor.android.R
import de.talnolor.app.config.ProductFilterConfig
import de.talnolor.data.findOptionWithFlag
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.LiveMapConfig
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MobilityMapState
import de.talnolor.maps.data.ZoomValue
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.maps.pojo.WalkCircleConf
import de.talnolor.ui.adapter.CustomListAdapter
import de.talnolor.ui.view.ProductCheckBox
import de.talnolor.ui.view.ProductCheckBox.ProductCheckedListener
import de.talnolor.ui.view.TrafficSettingsControl
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.getResourceStringByName
import de.talnolor.utils.asProductMapDrawableResId
import java.util.LinkedList

@SuppressLint("InflateParams")
class MapFilterAdapter(private val context: Context, private val mapConfiguration: MapConfiguration?, private val mapData: LiveMapConfig?, private val mapSettings: ZoomValue?, private val mapViewModel: MapViewModel) : CustomListAdapter() {
    /**
     * True when any check box built so far has the current zoom outside its range; reset at the
     * start of buildItems.
     */
    var hasZoomRestricted = false
        private set

    /**
     * Views in display order; createView returns null, so nothing is inflated on demand and every
     * row comes from this list.
     */
    private val items: MutableList<View> = LinkedList()
    /**
     * Copy of the configured products, null without mapData or products; entries matched by a
     * quick selection item are removed, leaving those shown in the trailing section.
     */
    private val products: MutableList<LiveMapProduct>? = mapData?.products?.toMutableList()

    /**
     * Runs after items and products are initialized, since property initializers and init blocks
     * run in declaration order; moving it above them would hit uninitialized fields.
     */
    init {
        buildItems(mobilityMapState?.featureGroups)
    }

    override fun getCount() = items.size

    override fun createView(parent: ViewGroup) = null

    /**
     * An out-of-range position yields null rather than throwing.
     */
    override fun getView2(position: Int, parent: ViewGroup) = items.getOrNull(position)

    /**
     * Read from the view model's LiveData on each access; null before a state has been posted.
     */
    private val mobilityMapState: MobilityMapState?
        get() = mapViewModel.mapStateData.value

    /**
     * An item without layerRef adds no check box but may still add a settings control. Missing
     * zoom bounds become -1 and Int.MAX_VALUE, so they never mark the box as restricted, even when
     * the zoom is unknown (-1f). A missing mask becomes -1, which skips the product-config icon
     * lookup.
     */
    private fun addQuickSelectionItem(item: QuickSelectionItem, listener: ProductCheckedListener) {
        item.layerRef?.let { layerReference ->
            val productMask = layerReference.productMask ?: -1
            val minZoom = layerReference.minZoomlevel ?: -1
            val maxZoom = layerReference.maxZoomlevel ?: Int.MAX_VALUE
            val productWrapper = ProductWrapper(item, findMatchingProduct(item))
            val on = item.isEnabled
            val iconKey = layerReference.iconKey
            val nameKey = layerReference.nameKey
            val nameValue = layerReference.name
            val zoomValue = mapViewModel.zoomLevel.value ?: -1f
            val checkBox = createCheckBox(productWrapper, on, listener, iconKey, nameKey, nameValue, productMask, minZoom, maxZoom, zoomValue, layerReference.poiCategory)
            items.add(checkBox)
        }
        if (item.settingsRef != null) {
            addSettingsItem(item)
        }
    }

    /**
     * Picks the first product sharing any bit with the item's mask, e.g. mask 6 matches
     * prodBitsDecimal 4 because 6 and 4 is 4. It searches the full mapData list, so an already
     * claimed product can match again; its removal is then a no-op.
     */
    private fun findMatchingProduct(item: QuickSelectionItem): LiveMapProduct? {
        item.layerRef?.productMask?.let { productMask ->
            mapData?.products?.let { allProductsProducts ->
                val matchingProduct = allProductsProducts.firstOrNull { (it.prodBitsDecimal and productMask) > 0 }
                val mutableProducts = products
                if (mutableProducts != null && matchingProduct != null) {
                    // products left in this list are added after the groups, so drop the matched one
                    mutableProducts.remove(matchingProduct)
                }
                return matchingProduct
            }
        }
        return null
    }

    private fun createCheckBox(
            productWrapper: ProductWrapper, onState: Boolean, listener: ProductCheckedListener, iconKey: String?, nameKey: String?, nameValue: String?,
            productMask: Int, minZoom: Int, maxZoom: Int, zoomValue: Float, categories: List<String>? = null
    ): ProductCheckBox {

        // E.g. minZoom 12 at zoom 10.5 is restricted and the label gets " *"; the flag is only
        // ever set here, never cleared.
        val restrictedByZoom = minZoom > zoomValue || maxZoom < zoomValue
        if (restrictedByZoom) {
            hasZoomRestricted = true
        }

        val checkBox = LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_checkbox, null) as ProductCheckBox
        var label: String? = null
        // An explicit name wins over the resource key; if neither yields text, the label stays
        // unset.
        if (nameValue != null) {
            label = nameValue
        } else {
            label = checkBox.context.getResourceStringByName(nameKey, null)
        }
        if (label != null) {
            val appendix = if (restrictedByZoom) " *" else ""
            checkBox.setText(label + appendix)
        }

        // Icons resolve in order: icon key, then product filter config (only for a positive mask),
        // then location category; 0 means none found, and then no icon is set.
        var icon = if (iconKey != null) GraphicUtils.getDrawableResByName(checkBox.context, iconKey) else 0
        // if there's no icon present yet, check for product config
        if (icon == 0 && productMask > 0) {
            // check which filter configuration should be active
            val productFilterOption =
                // quick selection items have higher priority
                (if (productWrapper.quickSelectionItem != null)
                    ProductFilterConfig.getOptions(checkBox.context, ProductFilterConfig.ConfigKey.MAP_LOCATIONS).findOptionWithFlag(productMask)
                else null)
                    // if no option is found there, check the live journey filter
                    ?: (if (productWrapper.liveMapProduct != null)
                        ProductFilterConfig.getOptions(checkBox.context, ProductFilterConfig.ConfigKey.MAP_LIVE_JOURNEYS).findOptionWithFlag(productMask)
                    else null)
            // if filter was found, read icon reference
            val productIcon = productFilterOption?.icon
            if (productIcon != null) {
                icon = productIcon.asProductMapDrawableResId(checkBox.context)
            }
        }
        // if there's no icon present yet, check for location category
        if (icon == 0 && !categories.isNullOrEmpty()) {
            icon = getLocationIconRes(categories)
        }
        if (icon != 0) {
            checkBox.setProductIcon(icon)
        }

        // FilterCheckedListener reads this tag. The listener is attached after the checked state
        // is set, so the initial state does not reach it.
        checkBox.setTag(R.id.tag_mobilitymap_settings_data, productWrapper)
        checkBox.isChecked = onState
        checkBox.setOnCheckedChangeListener(listener)
        return checkBox
    }

    /**
     * Only the ids "TRAFFIC" and "WALK_CIRCLES" produce a view; any other or null id adds nothing.
     */
    private fun addSettingsItem(item: QuickSelectionItem) {
        val resources = context.resources
        val settingRef = item.settingsRef
        when (settingRef?.id) {
            "TRAFFIC" -> {
                val trafficSettingsControl = TrafficSettingsControl(context)
                trafficSettingsControl.setChecked(item.isEnabled)
                // A missing time offset becomes mode -1.
                trafficSettingsControl.setMode((mapViewModel.timeOffsetMinutes.value ?: -1).toInt())
                trafficSettingsControl.setIcon(GraphicUtils.getDrawableByName(trafficSettingsControl.context, settingRef.iconKey))
                trafficSettingsControl.setOnTrafficSituationModeChanged { mode ->
                    mapViewModel.setTrafficMode(mode)
                }
                trafficSettingsControl.setElevation(resources.getDimension(R.dimen.haf_material_elevation_default))
                trafficSettingsControl.setBackgroundColor(resources.getColor(R.color.haf_background_content, null))
                items.add(trafficSettingsControl)
            }
            "WALK_CIRCLES" -> {
                val checkBox = LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_checkbox, null) as ProductCheckBox
                // Tagged with the item itself rather than a ProductWrapper and given its own
                // listener, so FilterCheckedListener never handles this box.
                checkBox.setTag(R.id.tag_mobilitymap_settings_data, item)
                // The checked state comes from the map state, not from item.isEnabled.
                checkBox.isChecked = mobilityMapState?.walkCirclesEnabled ?: false
                checkBox.setText(R.string.haf_map_walk_circle_switch)

                val walkCirclesConf: WalkCircleConf? = mapConfiguration?.walkCircles
                val iconResId = GraphicUtils.getIconResIdByName(checkBox.context, walkCirclesConf?.iconResName, 0)
                checkBox.setProductIcon(iconResId)
                checkBox.setOnCheckedChangeListener { _, isChecked -> mapViewModel.setWalkCirclesEnabled(isChecked) }
                items.add(checkBox)
            }
        }
    }

    private fun getLocationIconRes(categories: List<String>) : Int {
        // Only the first category counts, e.g. ["parking", "bike"] looks up haf_map_loc_parking;
        // unknown names fall back to the generic POI icon. Callers pass a non-empty list.
        return GraphicUtils.getIconResIdByName(context, "haf_map_loc_${categories[0]}", R.drawable.haf_loc_poi)
    }

    // listener for the filter check boxes
    private inner class FilterCheckedListener : ProductCheckedListener {
        /**
         * Views without a ProductWrapper tag are ignored. Both setters run, and either argument
         * may be null when the box came from only one source. The item copy carries the opposite
         * of the new state.
         */
        override fun onChanged(checkBox: View, onState: Boolean) {
            mapViewModel.run {
                val wrapper = (checkBox.getTag(R.id.tag_mobilitymap_settings_data)) as? ProductWrapper ?: return@run
                setQuickSelectionItemEnabled(wrapper.quickSelectionItem?.copy(isEnabled = !onState), onState)
                setProductSelected(wrapper.liveMapProduct, onState)
            }
        }
    }

    /**
     * Does not clear items and is only called from init. Groups flagged showOnlyInQuickFilter are
     * skipped. A header is added only when its name key resolves, but the spacing is added for
     * every shown group.
     */
    private fun buildItems(quickMenu: List<QuickSelectionGroup>?) {
        val listener = FilterCheckedListener()
        hasZoomRestricted = false
        quickMenu?.forEach { group ->
            if (group.showOnlyInQuickFilter) {
                return@forEach
            }
            val groupHeader = LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_settings_group, null) as TextView
            // Marked as a heading so screen readers can jump between groups.
            ViewCompat.setAccessibilityHeading(groupHeader, true)
            group.nameKey?.let { nameKey ->
                context.getResourceStringByName(nameKey, null)?.let {
                    groupHeader.text = it
                    items.add(groupHeader)
                }
            }
            group.quickSelectionItem.forEach { item ->
                addQuickSelectionItem(item, listener)
            }

            // add a small space after each group
            val groupSpacing = Space(context)
            groupSpacing.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, groupSpacing.context.resources.getDimension(R.dimen.haf_large).toInt()
            )
            items.add(groupSpacing)
        }
        // Products hidden in the filter are skipped. The maximum zoom is Int.MAX_VALUE, so only
        // minZoomlevel can restrict. The zoom here comes from mapSettings, not from the view model
        // as for group items.
        products?.filter {!it.hiddenInFilter }?.forEach { item ->
            val productWrapper = ProductWrapper(null, item)
            val on = item.enabled
            val iconKey = item.iconKey
            val nameKey = item.nameKey
            val nameValue = item.name
            val productMask = item.prodBitsDecimal
            val zoomValue = mapSettings?.value ?: -1f
            val checkBox = createCheckBox(productWrapper, on, listener, iconKey, nameKey, nameValue, productMask, item.minZoomlevel, Int.MAX_VALUE, zoomValue)
            items.add(checkBox)
        }
    }

    fun isZoomRestricted() =
        hasZoomRestricted

    /**
     * Links a check box to its sources: a group item may have no matching product, and a trailing
     * product has no quick selection item. Equality and hash use both fields by value.
     */
    private class ProductWrapper constructor(val quickSelectionItem: QuickSelectionItem?, val liveMapProduct: LiveMapProduct?) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProductWrapper) return false

            if (quickSelectionItem != other.quickSelectionItem) return false
            if (liveMapProduct != other.liveMapProduct) return false

            return true
        }

        override fun hashCode(): Int {
            // Usual 31-multiplier combination; a null field counts as 0.
            var result = quickSelectionItem?.hashCode() ?: 0
            result = 31 * result + (liveMapProduct?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ProductWrapper(qsi=$quickSelectionItem, lmp=$liveMapProduct)"
        }
    }
}

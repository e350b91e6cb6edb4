/*
 * Serializable group whose own enabled flag and its items' states together decide whether the
 * group or a single item counts as enabled; toggling it yields a copy.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class QuickSelectionGroup(
    val imageKey: String? = null,
    val nameKey: String? = null,
    val talkbackKey: String? = null,
    val quickSelectionItem: List<QuickSelectionItem> = listOf(),
    val enabled: Boolean = false,
    val shortcut: Boolean = false,
    val buttonModifiesSettings: Boolean = true,
    val showOnlyInQuickFilter: Boolean = false,
    val isOnlineProductsContainer: Boolean = false
) {
    /**
     * True for an empty item list.
     */
    val allItemsEnabled
        get() = quickSelectionItem.all { it.isEnabled }

    fun isGroupEnabled() : Boolean {
        return if (this.enabled) {
            // When buttonModifiesSettings is false, an enabled group counts as enabled whatever
            // its items are.
            return (this.buttonModifiesSettings && this.allItemsEnabled) || !this.buttonModifiesSettings
        } else {
            false
        }
    }

    fun isItemEnabled(item: QuickSelectionItem?) : Boolean {
        return if (item == null) {
            false
        } else  {
            // Equals item.isEnabled && (buttonModifiesSettings || enabled), so an enabled item in
            // a disabled, non-modifying group gives false.
            return (this.buttonModifiesSettings && item.isEnabled) || ((!this.buttonModifiesSettings && this.enabled) && item.isEnabled)
        }
    }

    fun isItemEnabled(item: String) : Boolean {
        // Looks items up by layerRef id; no match passes null and gives false.
        return isItemEnabled(this.quickSelectionItem.find { qsi ->
            qsi.layerRef?.id == item
        })
    }

    /**
     * The receiver stays unchanged.
     */
    fun setEnabled(enabled: Boolean): QuickSelectionGroup {
        return copy(
            enabled = enabled
        )
    }
}

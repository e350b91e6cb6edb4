package de.talnolor.ui.view

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.common.R
import de.talnolor.utils.PermissionUtils.PermissionGroupState

/**
 * One permission group as a settings entry ([ShowPermissionButton]): its texts and icon, the system
 * permissions that it stands for and their current state. The status text follows the state:
 * [onStringRes] when all are granted, [inBetweenStringRes] when some are, else [offStringRes].
 */
class PermissionItem(
    val label: String,
    val icon: Drawable?,
    val explanation: String,
    val id: String,
    @StringRes val onStringRes: Int = R.string.haf_settings_permissions_on,
    @StringRes val inBetweenStringRes: Int = R.string.haf_settings_permissions_limited,
    @StringRes val offStringRes: Int = R.string.haf_settings_permissions_off,
) {
    /** The system permissions of the group. */
    var permissions: Array<String>? = null

    /** Set on the first entry of a list, which is shown without a divider. */
    var granted: Boolean = false

    private val liveState = MutableLiveData<PermissionGroupState>()

    /** The state of the group's permissions; observers of [stateData] see each new value. */
    var state: PermissionGroupState?
        get() = liveState.value
        set(value) {
            liveState.value = value
        }

    val stateData: LiveData<PermissionGroupState>
        get() = liveState

    /** The group's first system permission, the name under which a tap on the entry is tracked. */
    val permission: String?
        get() = permissions?.firstOrNull()
}

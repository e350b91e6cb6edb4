/*
 * Shows the station table screen and adds refresh and shortcut menu entries depending on
 * configuration. newInstance packs its parameters into the fragment arguments through the parent's
 * buildArguments. onAttach registers the menu actions, and the shortcut action opens an editor for
 * the request behind the currently loaded table.
 */
package de.talnolor.location.stationtable

import android.content.Context
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.framework.viewNavigation
import de.talnolor.ui.screen.ShortcutEditorFragment

class StationTableFragment : StationTableResultScreen() {

    companion object {

        @JvmStatic
        fun newInstance(
            departure: Boolean,
            location: Location,
            time: DateTimeValue?,
            countdownEnabled: Boolean,
            groupedEnabled: Boolean,
            offlineOnly: Boolean
        ): StationTableFragment {
            val f = StationTableFragment()
            val args = StationTableResultScreen.buildArguments(
                departure,
                location,
                time,
                countdownEnabled,
                groupedEnabled,
                offlineOnly
            )
            f.arguments = args
            return f
        }
    }


    private fun addShortcut() {
        // Returns silently when no table has been loaded yet, so the shortcut item does nothing
        // until results exist.
        val sp = getStationTable()?.requestParams ?: return
        val editorFragment = ShortcutEditorFragment.newInstance(sp)
        viewNavigation.navigate(editorFragment!!, 7)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Actions are registered on attach, so they exist before the menu is built.
        enableDefaultMenuActions()

        // Refresh is offered only when the search method is not offline and the refresh button is
        // enabled in config.
        if (MainConfig.getInstance().searchMethod != MainConfig.SearchMethod.OFFLINE
            && MainConfig.getInstance().isButtonRefreshEnabled) {
            addMenuAction(RefreshMenuAction(0) { refreshClicked() }) }

        // The shortcut item is added only when the configuration reports home-screen shortcuts as
        // supported for this context.
        if (MainConfig.getInstance().isHomeScreenShortcutSupported(context)) {
            addSimpleMenuAction(R.string.haf_shortcut_menu_item, 5) {
                this.addShortcut()
            }.setShowAsActionIfRoom(false)
        }

    }
}

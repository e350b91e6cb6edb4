/*
 * My-train entry that picks its screen from what DataHolder holds when the entry runs.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.mytrain.DataHolder
import de.talnolor.ui.screen.MyTrainScreen
import de.talnolor.ui.screen.MyTrainScreen2

object MyTrain : StackNavigationAction(
    "my_train", R.string.haf_nav_title_mytrain, R.drawable.haf_menu_mytrain
) {

    override fun createScreen(activity: FragmentActivity): TalnolorViewFragment {
        // Read on every call: null gives the plain MyTrainScreen, otherwise the held journey goes
        // to MyTrainScreen2.newInstance.
        val journey = DataHolder.getData()
        return if (journey == null) {
            MyTrainScreen()
        } else {
            MyTrainScreen2.newInstance(journey)
        }
    }

}

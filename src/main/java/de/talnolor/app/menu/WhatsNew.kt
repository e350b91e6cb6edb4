package de.talnolor.app.menu

import android.app.Activity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import de.talnolor.advice.WhatsNewDialog
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.MoreScreenAction

/**
 * Defines the default click behavior for the "What's New?" item in the navigation drawer.
 */
object WhatsNew : MoreScreenAction {

    override val key: String? = null

    /**
     * When added through action, this yields a DefaultEntry rather than a MarkerEntry.
     */
    override val hasBadge = false

    override val tag: String = ""

    @StringRes
    override val title: Int = R.string.haf_settings_whatsnew

    @DrawableRes
    override val icon: Int = R.drawable.haf_ic_settings_whatsnew

    /**
     * Opens the "What's New?" dialog.
     */
    override fun execute(activity: Activity) {
        // A new dialog is created on every click.
        WhatsNewDialog(activity).dialog.show()
    }

}

/*
 * Asks for permission to read contacts and then opens the system contact picker, handing the
 * chosen contact's Uri to the callback given at construction. Both launchers are registered while
 * the object is built, so an instance has to be created while its ActivityResultCaller can still
 * register for results, which in AndroidX means before it is started. requestContacts() stores the
 * anchor view and the request time, and the permission callback reads both to decide whether to
 * launch the picker or show a snackbar.
 */
package de.talnolor.ui.screen

import de.talnolor.utils.material.createSnackbar
import de.talnolor.utils.openSystemPermissionSettingsForApp
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.launch
import androidx.activity.result.registerForActivityResult
import com.google.android.material.snackbar.Snackbar
import de.talnolor.common.R
import de.talnolor.utils.DateTimeUtils
class ContactPicker(
    activityResultCaller: ActivityResultCaller,
    onContactReceived: (Uri) -> Unit
) {

    /**
     * View the snackbar is attached to; requestContacts() replaces it on every call, and if it is
     * null no snackbar is shown.
     */
    var anchorView: View? = null
        private set

    /**
     * Time of the latest requestContacts() call, compared with the time the permission result
     * arrives.
     */
    var lastRequestTime = 0L
        private set

    /**
     * The lambda runs only after construction has finished, so referring to activityLauncher,
     * which is declared further down, is fine here.
     */
    private val contactsLauncher =
        activityResultCaller.registerForActivityResult(RequestPermission(), Manifest.permission.READ_CONTACTS) { granted ->
            if (granted) {
                activityLauncher.launch(0)
            } else if (DateTimeUtils.getCurrentTimeMillis() - lastRequestTime < 1000L) {
                anchorView?.let {
                    val snackbar = it.createSnackbar(
                        R.string.haf_permission_contacts_snackbar,
                        Snackbar.LENGTH_LONG
                    )

                    // The action opens this app's page in the system permission settings, using
                    // the context of whichever anchor view is set when the action is tapped.
                    snackbar?.setAction(R.string.haf_permission_contacts_snackbar_action) {
                        anchorView?.context?.let { context ->
                            context.openSystemPermissionSettingsForApp()
                        }
                    }?.show()
                }
            }
        }

    val activityLauncher =
        activityResultCaller.registerForActivityResult(PickContactContract()) {
            // A cancelled pick yields null, and the callback is then skipped.
            it?.let {
                onContactReceived(it)
            }
        }

    fun requestContacts(anchorView: View?) {
        this.anchorView = anchorView
        lastRequestTime = DateTimeUtils.getCurrentTimeMillis()
        contactsLauncher.launch()
    }

    /**
     * The Int input has no effect on the intent; the code above always passes 0.
     */
    class PickContactContract : ActivityResultContract<Int, Uri?>() {

        override fun createIntent(context: Context, input: Int): Intent {
            return Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            // Returns a Uri only when the result is RESULT_OK and carries data; any other outcome
            // gives null.
            return if (resultCode == Activity.RESULT_OK) intent?.data else null
        }
    }
}

/*
 * Explains contacts access in a bottom sheet and lets the user grant it. The continue button wraps
 * the launcher registered at construction and a ContactsPermissionChecker in a PermissionRequest.
 * The launcher's answer comes back to onPermissionResult. If READ_CONTACTS was granted, that
 * method dismisses the sheet; otherwise it swaps the allow-access group for the settings group.
 * Both group references are set in onCreateView and read in that callback. When the dialog shows,
 * the peek height is set to the whole view's height.
 */
package de.talnolor.ui.screen

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.talnolor.android.R
import de.talnolor.app.permission.ContactsPermissionChecker
import de.talnolor.app.permission.PermissionRequest
import de.talnolor.utils.openSystemPermissionSettingsForApp
import de.talnolor.utils.setVisible
import kotlinx.coroutines.launch

class ContactPermissionInfoDialog : BottomSheetDialogFragment() {

    private var allowAccessGroup: Group? = null
    private var settingsGroup: Group? = null

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        ::onPermissionResult
    )

    private fun onPermissionResult(result: Map<String, Boolean>) {
        when {
            // A missing key counts as a denial, because null == true is false; an empty result map
            // also leads to the settings group.
            result[Manifest.permission.READ_CONTACTS] == true -> dismiss()
            else -> {
                // Both groups are null before onCreateView, so a result arriving then changes no
                // view.
                allowAccessGroup?.setVisible(false)
                settingsGroup?.setVisible(true)
            }
        }
    }

    override fun getTheme(): Int = R.style.HaConTheme_BottomSheet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.haf_view_contact_permission_learn_more, container, false)
        allowAccessGroup = view.findViewById(R.id.group_contact_permission_allow_access)
        settingsGroup = view.findViewById(R.id.group_contact_permission_access_settings)
        view.findViewById<ImageButton>(R.id.button_close_contact_permission_infos)?.setOnClickListener {
            dismiss()
        }
        view.findViewById<Button>(R.id.button_contact_permission_continue)?.setOnClickListener {
            // The fragment's lifecycleScope cancels this coroutine when the fragment is destroyed.
            lifecycleScope.launch {
                val checker = ContactsPermissionChecker(requireContext())
                // No rationale and an empty trailing callback are passed, so the outcome reaches
                // this dialog only through permissionLauncher and onPermissionResult.
                val request = PermissionRequest(
                    permissionLauncher,
                    checker,
                    rationale = null
                ) { }
                request.requestPermissionIfNecessary()
            }
        }
        view.findViewById<Button>(R.id.button_contact_permission_settings)?.setOnClickListener {
            requireContext().openSystemPermissionSettingsForApp()
        }
        view.findViewById<Button>(R.id.button_contact_permission_close)?.setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // view.height is read when the dialog shows, not here, where the view is not yet laid out
        // and its height is still 0.
        dialog?.setOnShowListener {
            val bottomSheetDialog = dialog as? BottomSheetDialog
            bottomSheetDialog?.behavior?.setPeekHeight(view.height)
        }
    }
}

/*
 * Lists stored request profiles and returns the id of the chosen one to the screen that opened it.
 * newInstance stores the caller's request code in the arguments, and requestCode reads it lazily.
 * onCreateView makes one listener object for clicks, long clicks and swipes. It fills the adapter
 * from the repository's profile LiveData and shows the repository's error events as toasts. A
 * click delivers the profile id and goes back. A swipe removes the profile and offers undo in a
 * snackbar. A long click asks for confirmation before removing.
 */
package de.talnolor.ui.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.storage.profile.RequestProfile
import de.talnolor.storage.profile.RequestProfileHelper
import de.talnolor.ui.adapter.ProfileListAdapter
import de.talnolor.ui.view.HorizontalSwipeLayout
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.showToast
import de.talnolor.utils.material.createSnackbar

class ProfileListFragment : TalnolorViewFragment() {

    /**
     * Read once on first use; null when the fragment was not made through newInstance, and then
     * clicks deliver nothing.
     */
    private val requestCode by lazy { arguments?.getString("de.talnolor.fragmentarguments.profiles.REQ_CODE") }

    private var adapter: ProfileListAdapter? = null

    /**
     * Runs at construction, so title and default menu actions are set before the fragment is
     * attached.
     */
    init {
        setTitle(R.string.haf_option_profile_select)
        enableDefaultMenuActions()
    }

    private fun setupListView(contentView: ViewGroup) {
        contentView.findViewById<ListView>(R.id.list_profiles).apply {
            setEmptyView(contentView.findViewById(R.id.profile_list_empty))
            // The qualified reference is needed because inside apply a bare adapter would be the
            // ListView's own property.
            adapter = this@ProfileListFragment.adapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val profileItemListener = ProfileItemListener()
        adapter = ProfileListAdapter(requireContext(), profileItemListener, profileItemListener, profileItemListener)
        // A null list becomes an empty one, which makes the ListView show its empty view.
        RequestProfileHelper.getRepository().profilesLiveData.observe(viewLifecycleOwner) { adapter?.setProfiles(it ?: listOf()) }
        RequestProfileHelper.getRepository().eventsLiveData.observeEvent(viewLifecycleOwner) { errorInfo ->
            errorInfo?.apply {
                requireContext().showToast(ErrorMessageFormatter.formatErrorForOutput(requireContext(), this))
            }
        }

        return (inflater.inflate(R.layout.haf_screen_profile_list, container, false) as ViewGroup)
            .apply { setupListView(this) }
    }

    override fun onResume() {
        // The list is redrawn before super.onResume so it reflects profile changes made while this
        // screen was hidden.
        adapter?.notifyDataSetChanged()
        super.onResume()
    }

    private inner class ProfileItemListener : View.OnClickListener, View.OnLongClickListener, HorizontalSwipeLayout.OnSwipeListener {
        override fun onSwipe(layout: View) {
            // The swiped layout must carry a RequestProfile under tag_profile; the plain as cast
            // throws otherwise.
            val requestProfile = layout.getTag(R.id.tag_profile) as RequestProfile
            RequestProfileHelper.getRepository().removeProfile(requestProfile)
            adapter?.notifyDataSetChanged()

            // Without a view the removal stands and no undo is offered.
            val view: View = view ?: return
            view.createSnackbar(R.string.haf_undo_delete_option, Snackbar.LENGTH_LONG).apply {
                setAction(R.string.haf_undo) {
                    RequestProfileHelper.getRepository().discardPending()
                    adapter?.notifyDataSetChanged()
                }
            }.show()
        }

        override fun onClick(view: View) {
            // A view without a profile tag still delivers a result, with a null id.
            val requestProfile = view.getTag(R.id.tag_profile) as? RequestProfile
            requestCode?.let { stringRequestCode ->
                val result = Bundle().apply {
                    putString("de.talnolor.fragmentresults.profiles.ID", requestProfile?.id)
                }
                FragmentResultManager.deliverResult(stringRequestCode, result)
            }
            // Goes back whether or not a result was delivered.
            handleBackAction()
        }

        override fun onLongClick(view: View): Boolean {
            // Returning false leaves an untagged long press unconsumed, so no dialog opens.
            val requestProfile = view.getTag(R.id.tag_profile) as? RequestProfile ?: return false
            AlertDialog.Builder(view.context)
                .setTitle(R.string.haf_profiles_delete)
                .setPositiveButton(R.string.haf_yes) { dialog, _ ->
                    RequestProfileHelper.getRepository().removeProfile(requestProfile)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.haf_no, null)
                .show()

            return true
        }
    }

    companion object {
        fun newInstance(fragmentRequestCode: String) =
            ProfileListFragment().also {
                it.arguments = Bundle().also { args -> args.putString("de.talnolor.fragmentarguments.profiles.REQ_CODE", fragmentRequestCode) }
            }
    }
}

package de.talnolor.planner.kidsapp.avatar

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.framework.BindingScreen
import de.talnolor.framework.viewNavigation

/**
 * Screen to select an avatar.
 */
class AvatarSelectionFragment : BindingScreen() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        enableDefaultMenuActions()
        title = requireContext().getString(R.string.haf_kids_heading_choose_avatar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.haf_kidsapp_avatar_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val grid = view.findViewById<RecyclerView>(R.id.kidsapp_avatar_selection)
        val avatarStore = AvatarStore.obtain(requireContext())
        // The grid is built from the same store whose avatar list the picker indexes with the
        // returned position.
        val adapter = AvatarAdapter(avatarStore)

        grid.adapter = adapter
        // Three avatars per row.
        grid.layoutManager = GridLayoutManager(context, 3)

        view.findViewById<Button>(R.id.kidsapp_button_avatar_confirm)
            .setOnClickListener {
                // The position is delivered unfiltered. The receiver ignores negative values.
                viewNavigation.popBack()
                // newInstance always sets REQUEST_KEY. The fallback only covers instances created
                // without it.
                val requestKey = arguments?.getString("REQUEST_KEY") ?: ""
                FragmentResultManager.deliverResult(
                    requestKey,
                    bundleOf("RESULT_SELECTED_POSITION" to adapter.selectedPosition)
                )
            }
    }

    companion object {
        /**
         * Creates a new [AvatarSelectionFragment]
         *
         * @param requestKey request key to identify result with in [FragmentResultManager]
         * @return a fresh instance
         */
        fun newInstance(requestKey: String) = AvatarSelectionFragment().apply {
            // Kept in the arguments so the key survives recreation of the fragment.
            arguments = bundleOf("REQUEST_KEY" to requestKey)
        }
    }
}

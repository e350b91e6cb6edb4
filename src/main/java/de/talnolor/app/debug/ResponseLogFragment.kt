/*
 * Shows the response side of a logged network call by binding the response text, headers and image
 * from the activity-scoped RequestLogViewModel into its page. A tap on the response text passes
 * the hosting activity to the view model's openInLogger.
 */
package de.talnolor.app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import de.talnolor.android.R

internal class ResponseLogFragment : Fragment() {

    /**
     * Looked up lazily through requireView, so these are only valid once onCreateView has returned
     * a view.
     */
    private val responseText: TextView? by lazy { requireView().findViewById(R.id.text_log_response) }
    private val responseHeaders: TextView? by lazy { requireView().findViewById(R.id.text_log_response_headers) }
    private val responseImage: ImageView? by lazy { requireView().findViewById(R.id.image_log_response) }

    private val viewModel: RequestLogViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.haf_log_details_response_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.getResponseText().observe(viewLifecycleOwner) { body ->
            responseText?.text = body
        }

        viewModel.getResponseImage().observe(viewLifecycleOwner) { bitmap ->
            responseImage?.setImageBitmap(bitmap)
        }

        viewModel.getResponseHeaders().observe(viewLifecycleOwner) {
            responseHeaders?.text = it
        }

        // Set after the observers, once the view exists; a tap on the response text is the only
        // action this page offers.
        responseText?.setOnClickListener { onActionClicked(it) }
    }

    private fun onActionClicked(view: View) {
        val activity = requireActivity()
        viewModel.openInLogger(activity)
    }
}

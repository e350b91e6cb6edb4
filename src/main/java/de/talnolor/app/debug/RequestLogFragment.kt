/*
 * Shows the request side of a logged network call: it inflates its page, then binds each piece of
 * request data published by the activity-scoped RequestLogViewModel to its own text view. Because
 * the view model is shared with the hosting activity, values set there appear here without any
 * arguments being passed to the fragment.
 */
package de.talnolor.app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import de.talnolor.android.R
import de.talnolor.utils.setVisible

internal class RequestLogFragment : Fragment() {

    /**
     * Each view is looked up once, on first access, through requireView, so these fields may only
     * be read after onCreateView has returned a view; reading one earlier throws.
     */
    private val requestHeaders: TextView? by lazy { requireView().findViewById(R.id.text_log_request_headers) }
    private val requestHeadersLabel: TextView? by lazy { requireView().findViewById(R.id.text_log_request_headers_label) }
    private val requestBody: TextView? by lazy { requireView().findViewById(R.id.text_log_request_body) }
    private val requestUrl: TextView? by lazy { requireView().findViewById(R.id.text_log_request_url) }
    private val requestHttpMethod: TextView? by lazy { requireView().findViewById(R.id.text_log_request_httpmethod) }
    private val requestTime: TextView? by lazy { requireView().findViewById(R.id.text_log_request_time) }

    private val viewModel: RequestLogViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.haf_log_details_request_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are tied to viewLifecycleOwner, so they stop when this view is destroyed and
        // are registered again when a new view is created.
        viewModel.getRequestHeaders().observe(viewLifecycleOwner) { headers ->
            // Header label and text are only shown when there are headers
            val visible = headers != null && headers.isNotEmpty()
            requestHeadersLabel.setVisible(visible)
            requestHeaders.setVisible(visible)
            // The text is assigned even when hidden, so an empty header string also clears any
            // headers shown before.
            requestHeaders?.text = headers
        }

        viewModel.getRequestBodyText().observe(viewLifecycleOwner) { body ->
            requestBody?.text = body
        }

        viewModel.getUrl().observe(viewLifecycleOwner) { url ->
            requestUrl?.text = url
        }

        viewModel.getHttpMethod().observe(viewLifecycleOwner) { httpMethod ->
            requestHttpMethod?.text = httpMethod
        }

        viewModel.getTime().observe(viewLifecycleOwner) { time ->
            requestTime?.text = time
        }
    }
}

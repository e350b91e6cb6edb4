/*
 * A screen that shows a live camera preview, gathers the texts recognized in it, and lets the user
 * pick one as a location. The camera view is loaded by reflection and put in place of a ViewStub.
 * It is bound only after camera permission is granted. Each batch of recognized texts updates a
 * per-text counter, and the counter adds entries to or removes them from the result list adapter.
 * Tapping an entry delivers it through FragmentResultManager to the target key in the arguments,
 * then goes back.
 */
package de.talnolor.ui.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.CameraPermissionChecker
import de.talnolor.app.permission.PermissionRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.proxy.CameraInputViewProxy
import de.talnolor.ui.adapter.CameraResultAdapter
import de.talnolor.ui.view.HorizontalDividerDecoration
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import de.talnolor.utils.replaceLayout

class LocationCameraInputScreen : TalnolorViewFragment() {

    private val cameraInputViewClass = "de.talnolor.camerainputview.CameraInputView"

    private val itemLimit = 10
    /**
     * Capping counts at 20 means a text that disappears reaches the removal level of 5 after at
     * most 15 batches without it.
     */
    private val maxCount = itemLimit * 2

    private lateinit var cameraExecutor: ExecutorService

    private var cameraProxy: CameraInputViewProxy? = null
    private var usageCounts: Map<String, Int> = mapOf()
    private var resultAdapter: CameraResultAdapter? = null
    /**
     * Guards the adapter against duplicates, because a count can climb to 10 again after an entry
     * was removed at 5.
     */
    private val shownTexts = mutableSetOf<String>()

    init {
        enableDefaultMenuActions()
    }

    companion object {
        private const val LOCATION_RESULT_TARGET = "LocationCameraInputScreen.LocationResultTarget"
        private const val LOCATION_RESULT_TEXT = "LocationCameraInputScreen.LocationResultText"
    }

    /**
     * Counts how often each recognized text has been seen in a row. A text is added to the
     * result list when its count reaches [itemLimit] and removed again when it drops to
     * [itemLimit] - 5.
     */
    private fun onTextsRecognized(texts: List<String>) {
        // Texts shorter than 3 characters are dropped before normalizing. Duplicates within one
        // batch are then merged, so each key gains at most 1 per batch.
        val counts = texts.filter { it.length >= 3 }.map { normalizeText(it) }.distinct().map { key ->
            val count = ((usageCounts[key] ?: 0) + 1).coerceAtMost(maxCount)
            onCountIncreased(count, key)
            key to count
        }.toMap()

        // Keys missing from this batch lose 1, floored at 0. Keys at 0 stay in the map. Example:
        // an entry shown at count 12 is removed after 7 missing batches.
        val decreased = usageCounts.keys.filter { !counts.containsKey(it) }.map { key ->
            val count = (usageCounts.getValue(key) - 1).coerceAtLeast(0)
            onCountDecreased(count, key)
            key to count
        }

        // The two maps never share a key, so the sum just joins them into the new state.
        usageCounts = counts + decreased
    }

    private fun onCountDecreased(count: Int, text: String) {
        // Removal fires only on the exact step down to 5. Entries added at 10 therefore stay
        // listed while their count moves between 6 and 20.
        if (count == itemLimit - 5) {
            shownTexts.remove(text)
            resultAdapter?.removeItem(text)
        }
    }

    private fun showTooltip() {
        tooltipBuilder
            ?.addScreenTooltip(getString(R.string.haf_tooltip_location_via_camera_key), 0)
            ?.refresh()
    }

    private fun startCamera() {
        cameraProxy?.let {
            // When the proxy failed to load, nothing is bound and no texts arrive.
            it.bindCamera(requireContext(), cameraExecutor, viewLifecycleOwner) { texts ->
                onTextsRecognized(texts)
            }
        }
    }

    private fun requestCameraPermission() {
        lifecycleScope.launch {
            val checker = CameraPermissionChecker(context)
            if (!checker.areAllPermissionsGranted()) {
                PermissionRequest(permissionsRequest, checker, null) { result ->
                    if (result.allGranted()) {
                        startCamera()
                    } else {
                        // Denying the permission closes the screen, since there is no preview to
                        // show.
                        handleBackAction()
                    }
                }.requestMissingPermissions()
            } else {
                startCamera()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created here and shut down in onDestroy, so one executor serves every view the fragment
        // recreates.
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A recreated view gets a new, empty adapter, so the set of listed texts must start empty
        // too.
        shownTexts.clear()
        resultAdapter = CameraResultAdapter { item ->
                arguments?.getString(LOCATION_RESULT_TARGET)?.let {
                    val result = Bundle().apply {
                        putString(LOCATION_RESULT_TEXT, item)
                    }
                    FragmentResultManager.deliverResult(it, result)
                }
                handleBackAction()
            }

        val view = inflater.inflate(
            R.layout.haf_screen_camera,
            container,
            false
        ) as ViewGroup


        // On failure this calls handleBackAction and leaves the proxy null, so the stub is not
        // replaced.
        loadCameraProxy()
        cameraProxy?.let {
            view.findViewById<ViewStub>(R.id.camera_preview)?.run {
                this.replaceLayout(it.createView(view.context))
            }
        }

        view.findViewById<RecyclerView>(R.id.camera_result_list).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                HorizontalDividerDecoration(context)
            )
            adapter = resultAdapter
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        tooltipBuilder?.hide()
    }

    override fun onResume() {
        super.onResume()
        showTooltip()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requestCameraPermission()
    }

    private fun onCountIncreased(count: Int, text: String) {
        // An entry is appended at the end only on the step up to 10, and only if not already
        // listed.
        if (count == itemLimit && shownTexts.add(text)) {
            resultAdapter?.itemCount?.let { itemCount ->
                resultAdapter?.addItem(itemCount, text)
            }
        }
    }

    /**
     * Example: " Main\nSt " trims to "Main\nSt", becomes "Main St", and ends as "main st".
     */
    private fun normalizeText(text: String): String =
        text.trim().toString()
            .replace("\n", " ")
            .split(" ")
            .joinToString(" ") { it.lowercase(Locale.ROOT).trim() }

    // The camera view lives in an optional module, so it is loaded by reflection
    private fun loadCameraProxy() {
        try {
            // A missing class, or one that is not a CameraInputViewProxy, closes the screen
            // instead of showing a preview.
            cameraProxy = Class.forName(cameraInputViewClass).newInstance() as CameraInputViewProxy
        } catch (e: ClassCastException) {
            handleBackAction()
        } catch (e: ClassNotFoundException) {
            handleBackAction()
        }
    }
}

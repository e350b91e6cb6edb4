/*
 * Displays one network map as a tile map view. The map comes from the fragment arguments as a
 * JsonParcel written by newInstance and is decoded from whichever payload form it holds; its
 * description becomes the title. A MapView is created once per fragment instance. It uses a zip
 * tile source when the map has a zip URI and no plain URI, and otherwise a template source with
 * filesystem and download storage. Once the view has a layout, zoomToFit sets an initial zoom from
 * the window size and the tile size.
 */
package de.talnolor.maps.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.window.layout.WindowMetricsCalculator
import de.talnolor.android.R
import de.talnolor.data.json.TalnolorJson
import de.talnolor.data.maps.NetworkMap
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.haconmap.api.provider.BaseTileProvider
import de.talnolor.haconmap.api.provider.ModularTileProvider
import de.talnolor.haconmap.api.provider.sources.TemplateTileSource
import de.talnolor.haconmap.api.provider.sources.TileSource
import de.talnolor.haconmap.api.provider.sources.ZipTileSource
import de.talnolor.haconmap.view.MapView
import de.talnolor.tracking.Webbug
import de.talnolor.utils.JsonParcel
import kotlin.math.max

class NetworkMapFragment : TalnolorViewFragment() {

    private var mapView: MapView? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        enableDefaultMenuActions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val serializer = NetworkMap.serializer()
        // Handles all three payload forms, although newInstance writes FromSerializableX; a
        // missing parcel leaves the map null.
        val networkMap: NetworkMap? = requireArguments().getParcelable<JsonParcel>("EXTRA_NETWORK_MAP")?.let { parcel ->
            when (val content = parcel.content) {
                is JsonParcel.Payload.FromGsonable -> content.data as NetworkMap?
                is JsonParcel.Payload.FromSerializableX<*> -> content.data as NetworkMap?
                is JsonParcel.Payload.FromBundle -> content.json?.let { json -> TalnolorJson.get().decodeFromString(serializer, json) }
            }
        }
        // The title stays unchanged when the map or its description is null.
        networkMap?.description?.let { title -> setTitle(title) }
        if (mapView == null) {
            val context = requireContext()
            mapView = MapView(context).apply {
                val baseTileProvider: BaseTileProvider = ModularTileProvider(context, this)
                val tileSource: TileSource
                // This branch needs a non-null baseName, because the !! below throws otherwise.
                if (networkMap?.hasZipUri() == true && networkMap.uri.isNullOrEmpty()) {
                    tileSource = ZipTileSource(context, 256, networkMap.baseName!!)
                    baseTileProvider.activateModule(BaseTileProvider.StorageType.ZIPFILE)
                } else {
                    // With no map, empty strings are passed for both the name and the base URI.
                    tileSource = TemplateTileSource(context, 0, 4, 256, networkMap?.baseName
                            ?: "", networkMap?.baseUri
                            ?: "")
                    baseTileProvider.activateModule(BaseTileProvider.StorageType.FILESYSTEM)
                    baseTileProvider.activateModule(BaseTileProvider.StorageType.DOWNLOAD)
                }
                tileProvider = baseTileProvider
                setTileSource(tileSource)
                setRotationEnabled(false)
                setBackgroundColor(ContextCompat.getColor(context, R.color.haf_background))
                // Zooms at once only if a layout is already complete; otherwise it waits for the
                // first layout pass, when the size is known.
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    zoomToFit()
                } else {
                    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            // The listener removes itself, so later layout changes do not reset
                            // the zoom.
                            v.removeOnLayoutChangeListener(this)
                            zoomToFit()
                        }
                    })
                }
            }
        }
        Webbug.trackScreen(requireActivity(), "networkmap")
        return mapView
    }

    // Zooms so that the map's tiles span the larger side of the window
    fun zoomToFit() {
        val windowMetricsCalculator = WindowMetricsCalculator.getOrCreate()
        val currentWindowMetrics = windowMetricsCalculator.computeCurrentWindowMetrics(requireActivity())
        val bounds = currentWindowMetrics.bounds
        // The larger window side is used, so the tiles cover at least that side.
        val sizeModifier = max(bounds.height(), bounds.width()).toFloat()
        // Without a projection, no zoom is applied.
        mapView?.projection?.let {
            // This is log2(size / tileSize) truncated toward zero: a 2400 px side with 256 px
            // tiles gives log2(9.375) ≈ 3.23, so zoom 3, and a side smaller than one tile gives a
            // small negative value that truncates to 0.
            val zoom = (Math.log((sizeModifier / it.tileSize).toDouble()) / Math.log(2.0)).toInt()
            mapView?.zoomTo(zoom)
        }

    }

    companion object {

        fun newInstance(map: NetworkMap): NetworkMapFragment {
            return NetworkMapFragment().apply {
                // The map is stored together with its serializer, which is the FromSerializableX
                // case read in onCreateView.
                arguments = Bundle().apply { putParcelable("EXTRA_NETWORK_MAP", JsonParcel(JsonParcel.Payload.FromSerializableX(map, NetworkMap.serializer()))) }
            }
        }
    }
}

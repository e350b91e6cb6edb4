/*
 * Shows points of interest as a list and a map, split into a featured tab and a favorites tab.
 * Data comes from PoiViewModel's result LiveData, which onResume observes. When permission exists,
 * onResume first fetches the last known location, builds a PoiAdapter with it, and only then asks
 * the view model to load. The observer sorts the result by distance, stores it in featuredPois,
 * builds the menu and starts loading category icons. The name, category, distance and favorites
 * filters derive currentList from featuredPois and pass it to updatePoiList. That method refreshes
 * the adapter, or redraws the map through onMapReady when the map is showing.
 */
package com.siemens.sdk.flow.poi.presentation

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.databinding.FragmentPoiBinding
import com.siemens.sdk.flow.poi.data.TrmPoi
import com.siemens.sdk.flow.poi.data.TrmPoiCategory
import com.siemens.sdk.flow.poi.domain.PoiAdapter
import com.siemens.sdk.flow.poi.presentation.details.PoiDetailsActivity

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in updatePoiList and toggleMapView lands
 * in onMapReady, which rebuilds every marker from scratch on each call.
 */
class PoiFragment : Fragment(), OnMapReadyCallback {

    /**
     * Created in onCreate and used only by setupMapView to fetch category icons.
     */
    private lateinit var glide: RequestManager
    private lateinit var fusedLocationClient: FusedLocationProviderClient


    private lateinit var poiLayout: RelativeLayout
    private lateinit var poiRecyclerView: RecyclerView
    private lateinit var poiMapsButton: FloatingActionButton
    private lateinit var poiMapsView: MapView
    private lateinit var poiSearchBar: ConstraintLayout
    private lateinit var poiSearchBarButton: FloatingActionButton
    private lateinit var poiSearchQueryButton: Button
    private lateinit var poiSearchInput: TextInputEditText
    private lateinit var poiTabLayout: TabLayout
    private lateinit var poiShimmer: ShimmerFrameLayout
    private lateinit var poiMarkerInfoWindow: ViewGroup
    private lateinit var poiSwipeRefresh: SwipeRefreshLayout
    private lateinit var poiEmpty: TextView
    private lateinit var poiFavoriteEmpty: TextView


    /**
     * Replaced in onResume whenever a location becomes known or permission is missing, so code
     * that renders must re-attach it to the RecyclerView rather than assume the attached one is
     * current.
     */
    private lateinit var adapter: PoiAdapter
    internal val viewModel: PoiViewModel by viewModels()
    /**
     * Stays null when no location permission is granted or the last-location task fails; the
     * observer then keeps the server order and sortByNearestDistance shows a toast instead.
     */
    private var userLocation: Location? = null
    /**
     * Non-null while a menu is registered; the favorites tab sets it back to null so the menu
     * disappears, and the null checks keep a second copy from being added.
     */
    private var poiMenuProvider: MenuProvider? = null
    /**
     * The full list from the latest non-empty observer emission, sorted by distance when a
     * location is known, and the source of every filter; null means nothing has loaded yet, which
     * onResume and the tab listener use to decide whether to load.
     */
    private var featuredPois: List<TrmPoi>? = null
    /**
     * The subset last shown by a filter; onMapReady prefers it over featuredPois so the map
     * matches the list, and removeAllFilters resets it to null.
     */
    private var currentList: List<TrmPoi>? = null
    /**
     * True while tab 0 is selected; while it is false, observer emissions only stop the loading
     * indicators.
     */
    private var featuredTab = true

    /**
     * Categories whose icon load has started, de-duplicated by name in setupMapView; onMapReady
     * looks entries up by id.
     */
    private val loadedCategories: ArrayList<TrmPoiCategory> = arrayListOf()
    /**
     * Keyed by the exact category instance stored in loadedCategories. Entries are filled
     * asynchronously, so markers drawn before an icon finishes loading use the default pin.
     */
    private val categoriesIcons = mutableMapOf<TrmPoiCategory, Bitmap>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        glide = Glide.with(requireContext())
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(requireActivity())
        // The view model is initialised here, before any getAllPoi call in onResume or in the
        // listeners.
        viewModel.init(requireContext(), requireActivity())

        if (ContextCompat.checkSelfPermission(
                requireContext(),
                ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The permission result is not handled in this class; onResume checks permissions
            // again on every resume, so a grant takes effect at the next resume.
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    ACCESS_COARSE_LOCATION,
                    ACCESS_FINE_LOCATION,
                    ACCESS_NETWORK_STATE
                ),
                2
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // The binding is not kept; each view it exposes is cached in a lateinit field instead.
        val binding = FragmentPoiBinding.inflate(inflater, container, false)
        poiLayout = binding.poiRl
        poiShimmer = binding.shimmerLayout
        poiRecyclerView = binding.poiListRv
        poiEmpty = binding.poiEmptyTv
        poiFavoriteEmpty = binding.poiFavoriteEmptyTv
        poiSearchBar = binding.poiSearchBar
        poiSwipeRefresh = binding.poiListSrl
        poiSearchBarButton = binding.poiSearchBtn
        poiSearchInput = binding.poiSearchInputEt
        poiSearchQueryButton = binding.poiQueryBtn
        poiMapsButton = binding.poiMapBtn
        poiMapsView = binding.mapView
        poiTabLayout = binding.poiTabTl
        // Inflated once with no parent and reused for every marker, so getInfoWindow only has to
        // change the name text.
        poiMarkerInfoWindow =
            requireActivity().layoutInflater.inflate(R.layout.poi_marker, null) as ViewGroup

        startShimmer()
        // A MapView must receive the host lifecycle calls; this one gets onCreate here and
        // onResume, onPause, onLowMemory and onDestroy in the overrides below.
        poiMapsView.onCreate(savedInstanceState)
        poiTabLayout.addOnTabSelectedListener(createTabSelectListener())

        // On the featured tab this clears the search text and reloads, with the result arriving
        // through the observer; on the favorites tab it recomputes the favorites locally from
        // featuredPois.
        poiSwipeRefresh.setOnRefreshListener {
            if (featuredTab) {
                poiSearchInput.setText("")
                viewModel.getAllPoi()
            } else {
                poiRecyclerView.visibility = View.GONE
                loadFavorites()
            }
        }

        poiSearchBarButton.setOnClickListener {
            toggleSearchBarVisibility()
        }
        // The query is matched against featuredPois rather than currentList, so a search replaces
        // any category filter.
        poiSearchQueryButton.setOnClickListener {
            val query = poiSearchInput.text.toString()
            filterByName(query)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        poiMapsView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        poiMapsView.onLowMemory()
    }

    /**
     * Rebuilds the whole map: it clears it, adds a marker for each poi whose latlng parses as
     * "lat,lng", and fits the camera to them. For example, "48.1,11.5" gives LatLng(48.1, 11.5),
     * while "48.1" or a non-numeric part hits return@let, so that poi gets no marker and does not
     * widen the bounds.
     */
    @SuppressLint("PotentialBehaviorOverride")
    override fun onMapReady(googleMap: GoogleMap) {
        // The my-location layer needs both permissions, whereas onResume accepts either one.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                requireContext(),
                ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            googleMap.isMyLocationEnabled = true
        }
        googleMap.clear()

        val boundsBuilder: LatLngBounds.Builder = LatLngBounds.Builder()

        (currentList ?: featuredPois)?.forEach { poi ->
            poi.latlng?.let {
                val position = LatLng(
                    it.split(",").getOrNull(0)?.toDoubleOrNull() ?: return@let,
                    it.split(",").getOrNull(1)?.toDoubleOrNull() ?: return@let
                )

                // The category is resolved by id to the instance stored in loadedCategories, so it
                // matches the key used in categoriesIcons.
                val category =
                    poi.poiCategory?.let { it1 -> loadedCategories.firstOrNull { it.id == it1.id } }

                val bitmap = category?.let { categoriesIcons[it] }

                val markerOptions =
                    if (category != null && bitmap != null) MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .position(position).title(poi.name) else MarkerOptions().position(position).title(poi.name)

                // Tagging the marker with its poi lets the info-window click open details without
                // searching by name.
                googleMap.addMarker(markerOptions)?.tag = poi

                boundsBuilder.include(position)
            }
        }

        googleMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoContents(p0: Marker): View {
                TODO("Not yet implemented")
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun getInfoWindow(p0: Marker): View {
                (poiMarkerInfoWindow.findViewById<TextView>(R.id.poi_name)).text = p0.title
                return poiMarkerInfoWindow
            }
        })

        // Falls back to matching the marker title against featuredPois names when the tag is not a
        // TrmPoi.
        googleMap.setOnInfoWindowClickListener {
            ((it.tag as? TrmPoi) ?: featuredPois?.first { poi ->
                poi.name == it.title
            })?.let { it1 -> openPoiDetails(it1) }
        }

        // Returning true consumes the click, so the default handling is replaced by showing the
        // info window and a one-second animation to zoom 10.
        googleMap.setOnMarkerClickListener {
            it.showInfoWindow()
            val position =
                CameraPosition.Builder().target(it.position).zoom(10f).build()
            googleMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    position
                ), 1000, null
            )
            true
        }

        // build() throws when no position was included, for example with an empty list or only
        // unparsable coordinates; the catch then leaves the camera where it was. The padding is
        // 200 pixels.
        try {
            val bounds = boundsBuilder.build()
            val cu = CameraUpdateFactory.newLatLngBounds(bounds, 200)
            googleMap.moveCamera(cu)

        } catch (exception: Exception) {
            exception.message
        }
    }

    override fun onPause() {
        super.onPause()
        poiMapsView.onPause()
    }

    override fun onResume() {
        super.onResume()
        poiMapsView.onResume()


        // The fragment itself is the observer's owner, so the observer survives pause and resume;
        // removing it first keeps one more callback from being added on each resume.
        viewModel.getPoiResult().removeObservers(this)
        viewModel.getPoiResult().observe(this) { pois ->
            if (featuredTab) {
                // An empty result shows the empty message but leaves featuredPois at its previous
                // value.
                if (pois.isEmpty()) {
                    poiRecyclerView.visibility = View.GONE
                    poiEmpty.visibility = View.VISIBLE
                    stopShimmer()
                    poiSwipeRefresh.isRefreshing = false
                    return@observe
                }

                // Pois with a null or empty latlng sort with Float.MAX_VALUE and go last. Example:
                // A at distance 3, B without coordinates and C at distance 1 come out as C, A, B.
                val currentLocation = userLocation
                if (currentLocation != null) {
                    val orderedPois = pois.sortedBy { poi ->
                        when {
                            !poi.latlng.isNullOrEmpty() -> poi.identifyDistance(currentLocation)
                            else -> Float.MAX_VALUE
                        }
                    }
                    featuredPois = orderedPois
                    adapter.submitList(orderedPois)
                } else {
                    featuredPois = pois
                    adapter.submitList(pois)
                }
                // The menu is built only once featuredPois exists, because the category submenu is
                // derived from it.
                if (poiMenuProvider == null) {
                    setMenuProvider()
                }
                poiRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                // Re-attached because onResume may have replaced the adapter since the last
                // emission.
                poiRecyclerView.adapter = adapter
                poiRecyclerView.visibility = View.VISIBLE
                // Receives the unsorted list; order does not matter here, because that method only
                // collects categories and their icons.
                setupMapView(pois)
                poiSearchBarButton.visibility = View.VISIBLE

                poiEmpty.visibility = View.GONE
                poiFavoriteEmpty.visibility = View.GONE
            }
            // Runs for every emission, including those that arrive while the favorites tab is
            // active.
            stopShimmer()
            poiSwipeRefresh.isRefreshing = false
        }

        when {
            ContextCompat.checkSelfPermission(
                requireContext(),
                ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                requireContext(),
                ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> {
                // First resume with permission: the adapter is recreated inside the lambda below
                // because it takes the user location, and loading starts only after that. Later
                // resumes reuse featuredPois.
                if (featuredPois == null) {
                    // A placeholder adapter exists before the location task completes, so the tab
                    // listener and the filters can call submitList without hitting an
                    // uninitialised lateinit.
                    if (!::adapter.isInitialized) {
                        adapter = newAdapter(null)
                    }
                    // Loading starts inside the callback, so the observer submits to the adapter
                    // built with the location; if the task fails, the location is null and the
                    // adapter shows no distances.
                    fusedLocationClient.lastLocation.addOnCompleteListener { task ->
                        userLocation = if (task.isSuccessful) task.result else null
                        adapter = newAdapter(userLocation)
                        viewModel.getAllPoi()
                    }
                } else {
                    // Later resumes rebuild the visible tab from the cached featuredPois without
                    // calling the view model.
                    if (!featuredTab) {
                        poiRecyclerView.visibility = View.GONE
                        loadFavorites()
                    } else {
                        removeAllFilters()
                    }
                }
            }

            else -> {
                // Without permission there is no location, so a location-less adapter is built and
                // loading starts at once on every resume.
                adapter = newAdapter(null)
                viewModel.getAllPoi()
            }
        }
    }

    /**
     * A fresh menu is built each time setMenuProvider runs. The sort-by-distance item is left out
     * while the map is showing. The submenu lists each distinct mainCategoryName of featuredPois
     * in first-seen order, so categories A, B, A give A and B.
     */
    private fun createMenuProvider(): MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menu.add(requireContext().getString(R.string.trm_poi_see_all))
            if (poiMapsView.visibility != View.VISIBLE) {
                menu.add(requireContext().getString(R.string.trm_poi_sort_by_distance))
            }
            val subMenu =
                menu.addSubMenu(0, 262144, 0, R.string.trm_poi_filter_by_category)
            val mainCategories = arrayListOf<String>()
            featuredPois?.forEach { poi ->
                poi.poiCategory?.mainCategoryName?.let {
                    if (!mainCategories.contains(it)) {
                        mainCategories.add(it)
                    }
                }
            }
            mainCategories.forEach {
                subMenu.add(262144, 0, 0, it)
            }
            menuInflater.inflate(R.menu.menu_poi_filters, menu)
        }

        // Items are matched by title text rather than id, so a category whose name equals a fixed
        // item title runs that item's action. Returning false for the submenu header lets the
        // system open the submenu.
        override fun onMenuItemSelected(item: MenuItem): Boolean {

            when {
                item.toString() == requireContext().getString(R.string.trm_poi_filter_by_category) -> {
                    return false
                }

                item.toString() == requireContext().getString(R.string.trm_poi_see_all) -> {
                    removeAllFilters()
                }

                item.toString() == requireContext().getString(R.string.trm_poi_sort_by_distance) -> {
                    sortByNearestDistance()
                }

                else -> {
                    filterByCategory(item.toString())
                }
            }
            // After any handled selection the search field is cleared, so it does not show a query
            // that no longer applies.
            poiSearchInput.setText("")
            return true
        }
    }

    private fun createTabSelectListener(): TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}
        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        // Clears the list and closes the map before switching. Tab 0 with nothing loaded starts a
        // load and returns early, leaving the shimmer running until the observer stops it. Tab 1
        // hides the search controls and the menu and shows the favorites.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // When selecting a tab, always put the shimmer animation
            poiRecyclerView.visibility = View.GONE
            poiEmpty.visibility = View.GONE
            poiFavoriteEmpty.visibility = View.GONE
            startShimmer()

            val tabPosition: Int = tab?.position ?: 0

            // Emptying the adapter keeps rows from the previous tab from showing during the
            // switch.
            adapter.submitList(emptyList())
            // toggleMapView flips the map and list visibility together, so it is called only when
            // the map is showing, which brings the list back.
            if (poiMapsView.visibility == View.VISIBLE) {
                toggleMapView()
            }

            if (tabPosition == 0) {
                featuredTab = true
                if (featuredPois == null) {
                    viewModel.getAllPoi()
                    return
                } else {
                    removeAllFilters()
                    // Move recycler view state to top
                    poiRecyclerView.smoothScrollToPosition(0)
                    poiSearchBarButton.visibility = View.VISIBLE
                    poiMapsButton.visibility = View.VISIBLE
                    if (poiMenuProvider == null) {
                        setMenuProvider()
                    }
                    poiRecyclerView.visibility = View.VISIBLE
                }
            }

            if (tabPosition == 1) {
                featuredTab = false
                poiSearchBar.visibility = View.GONE
                poiSearchBarButton.visibility = View.GONE
                loadFavorites()
                poiMenuProvider?.let { requireActivity().removeMenuProvider(it) }
                poiMenuProvider = null
            }
            // Reached on the favorites tab and on the featured tab with cached data; the path with
            // no data returned earlier.
            stopShimmer()
        }

    }

    /** An adapter that measures distances from the given location, or shows none without one. */
    private fun newAdapter(location: Location?) =
        PoiAdapter(requireContext(), location, viewModel::getFavorites, ::onFavoriteToggle, ::openPoiDetails)

    /**
     * Sets the refresh flag through post; updatePoiList's commit callback later posts false, so
     * the spinner shows until the full list is committed.
     */
    private fun removeAllFilters() {
        poiSwipeRefresh.post { poiSwipeRefresh.isRefreshing = true }
        currentList = null
        updatePoiList(featuredPois)
    }

    /**
     * Keeps only pois whose mainCategoryName equals the name exactly. With no match the empty view
     * appears and currentList keeps its previous value; nothing happens while featuredPois is
     * null.
     */
    private fun filterByCategory(category: String) {
        var filteredList: List<TrmPoi>
        if (featuredPois != null) {
            poiSwipeRefresh.post { poiSwipeRefresh.isRefreshing = true }
            filteredList = featuredPois!!.filter {
                it.poiCategory?.mainCategoryName == category
            }
            if (filteredList.isNotEmpty()) {
                currentList = filteredList
                updatePoiList(filteredList)
            } else {
                displayEmptyList()
            }
        }
    }

    /**
     * Case-insensitive substring match, so "park" matches "City Park". Pois with a null name never
     * match, and an empty query matches every poi that has a name.
     */
    private fun filterByName(name: String) {
        var filteredList: List<TrmPoi>
        if (featuredPois != null) {
            poiSwipeRefresh.post { poiSwipeRefresh.isRefreshing = true }
            filteredList = featuredPois!!.filter {
                it.name?.contains(name, true) ?: false
            }
            if (filteredList.isNotEmpty()) {
                currentList = filteredList
                updatePoiList(filteredList)
            } else {
                displayEmptyList()
            }
        }
    }

    /**
     * Keeps pois with a non-null latlng, nearest first, and needs both featuredPois and a user
     * location; otherwise it only shows a toast.
     */
    private fun sortByNearestDistance() {
        if (featuredPois != null && userLocation != null) {
            poiSwipeRefresh.post { poiSwipeRefresh.isRefreshing = true }
            val filteredList = featuredPois!!.filter {
                it.latlng != null
            }.sortedBy { poi ->
                poi.identifyDistance(userLocation!!)
            }
            if (filteredList.isNotEmpty()) {
                currentList = filteredList
                updatePoiList(filteredList)
            } else {
                displayEmptyList()
            }
        } else {
            Toast.makeText(
                requireContext(),
                R.string.trm_poi_filter_by_distance_not_available,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The submitList callback runs after the diff is applied, so stopping the spinner and
     * scrolling to the top happen once the new rows are in place. While the map is showing, the
     * map is redrawn instead, and the list and empty-view visibility are left unchanged.
     */
    private fun updatePoiList(newPoiList: List<TrmPoi>?) {
        adapter.submitList(newPoiList) {
            // Stop the refresh animation using post
            poiSwipeRefresh.post { poiSwipeRefresh.isRefreshing = false }

            // Check if the recycler view is currently visible
            if (poiRecyclerView.isVisible) {
                // Move recycler view state to top
                poiRecyclerView.smoothScrollToPosition(0)
            }
        }

        // Update the recycler view adapter
        poiRecyclerView.adapter = adapter

        // Check if the map view is currently visible
        if (poiMapsView.isVisible) {
            poiMapsView.getMapAsync(this)
        } else {
            // Make the recycler view visible and hide the empty TextView
            poiRecyclerView.visibility = View.VISIBLE
            poiEmpty.visibility = View.GONE
        }
    }

    /**
     * Leaves the adapter's contents as they were and only swaps which view is visible.
     */
    private fun displayEmptyList() {
        poiSwipeRefresh.post { poiSwipeRefresh.isRefreshing = false }

        // Make the recycler view invisible and show the empty TextView
        poiRecyclerView.visibility = View.GONE
        poiEmpty.visibility = View.VISIBLE
    }

    /**
     * Starts one asynchronous icon load for each category name not seen before; pois without a
     * category are skipped. The result is scaled to 50 dp in pixels, so a density of 2.0 gives 50
     * × 2 + 0.5 = 100.5, truncated to 100 px.
     */
    @SuppressLint("CheckResult")
    private fun setupMapView(pois: List<TrmPoi>) {
        pois.forEach {
            // Check if the category was already loaded to not load the image twice
            if (loadedCategories.any { cat ->
                    cat.name == it.poiCategory?.name
                }) {
                return@forEach
            }

            it.poiCategory?.let { it1 ->
                loadedCategories.add(it1)
                glide.asBitmap().load("https://images.example/category_icon_400x400.jpg")
                    .centerCrop().into(object : CustomTarget<Bitmap>(50, 50) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?,
                        ) {
                            val paddingDp = 50f
                            // Returns without storing an icon when the fragment is no longer
                            // attached to a context.
                            val density = context?.resources?.displayMetrics?.density ?: return
                            val paddingPixel = (paddingDp * density + 0.5f).toInt()

                            val scaledImage =
                                Bitmap.createScaledBitmap(
                                    resource, paddingPixel, paddingPixel, true
                                )
                            // Stores the icon under the instance kept in loadedCategories, which
                            // is the same object onMapReady finds by id.
                            val category = loadedCategories.first { su -> su.id == it1.id }
                            categoriesIcons[category] = scaledImage
                        }
                    })
            }
        }

        poiMapsButton.visibility = View.VISIBLE

        // Runs on every observer emission; each call replaces the previous listener.
        poiMapsButton.setOnClickListener {
            toggleMapView()
        }
    }

    /**
     * Calls getMapAsync first so markers are redrawn for the list now in force. It flips the map
     * and list in opposite directions, assuming exactly one of them is showing, and disables
     * pull-to-refresh while the map is showing so that drags pan the map. The button icon shows
     * the view the user can switch to.
     */
    private fun toggleMapView() {
        poiMapsView.getMapAsync(this)
        poiMapsView.isVisible = !poiMapsView.isVisible
        poiSearchBar.isVisible = false
        poiRecyclerView.isVisible = !poiRecyclerView.isVisible

        poiSwipeRefresh.isEnabled = !poiMapsView.isVisible

        val drawable = requireContext().getDrawable(
            if (poiMapsView.isVisible) R.drawable.ic_menu_view_list
            else R.drawable.baseline_map_24
        )
        poiMapsButton.setImageDrawable(drawable)
        // On the featured tab the search button is flipped and the menu is rebuilt, so the sort
        // item appears only in list mode.
        if (featuredTab) {
            if (poiSearchBarButton.visibility != View.VISIBLE) {
                poiSearchBarButton.visibility = View.VISIBLE
            } else {
                poiSearchBarButton.visibility = View.GONE
            }
            setMenuProvider()
        }
    }

    /**
     * Removes the old provider before adding the new one so menu items are not duplicated. Binding
     * it to viewLifecycleOwner at RESUMED shows the menu only while the view is resumed and drops
     * it when the view is destroyed.
     */
    private fun setMenuProvider() {
        requireActivity().let {
            if (poiMenuProvider != null) {
                it.removeMenuProvider(poiMenuProvider!!)
            }
            poiMenuProvider = createMenuProvider()
            it.addMenuProvider(poiMenuProvider!!, viewLifecycleOwner, Lifecycle.State.RESUMED)
        }
    }

    private fun toggleSearchBarVisibility() {
        poiSearchBar.visibility =
            if (poiSearchBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun startShimmer() {
        poiShimmer.visibility = View.VISIBLE
        poiShimmer.startShimmer()
    }

    private fun stopShimmer() {
        poiShimmer.visibility = View.GONE
        poiShimmer.stopShimmer()
    }

    /**
     * Passed to the adapter; it only updates the view model and does not refilter the visible
     * list.
     */
    internal fun onFavoriteToggle(poi: TrmPoi) {
        viewModel.favoriteToggle(poi)
    }

    /**
     * Favorites are id strings matched against it.id.toString(), so a favorites set of "12" keeps
     * the poi whose id is 12. With no favorites or no loaded pois, it shows the favorites-empty
     * message and hides the map button.
     */
    private fun loadFavorites() {
        adapter.submitList(null)
        poiSwipeRefresh.post { poiSwipeRefresh.isRefreshing = true }
        val favorites = viewModel.getFavorites()
        if (favorites?.isNotEmpty() == true && featuredPois?.isNotEmpty() == true) {

            val favoritePois =
                featuredPois!!.filter { favorites.contains(it.id.toString()) }
            currentList = favoritePois
            updatePoiList(favoritePois)

        } else {
            poiSwipeRefresh.post { poiSwipeRefresh.isRefreshing = false }
            poiRecyclerView.visibility = View.GONE
            poiEmpty.visibility = View.GONE
            poiMapsButton.visibility = View.GONE
            poiFavoriteEmpty.visibility = View.VISIBLE
        }
    }

    /**
     * The poi travels as the "poi" extra, so TrmPoi must be a type that putExtra accepts, such as
     * Parcelable or Serializable; the new-task flag is set on the intent.
     */
    internal fun openPoiDetails(poi: TrmPoi) {
        val intent = Intent(requireContext(), PoiDetailsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("poi", poi)
        startActivity(intent)
    }
}

/*
 * Shows the details of one point of interest inside an activity. During onCreate the fragment
 * reads the POI from its host activity's intent through the view model, and finishes that activity
 * when none is returned. onCreateView then inflates the layout, stores the views in lateinit
 * fields and fills them. After that, the schedule, favorite, floating-button and image helpers
 * each read the shared currentPoi, so they may only run once both currentPoi and the view fields
 * are set. Images are loaded through the Glide request manager created in onCreate.
 */
package com.siemens.sdk.flow.poi.presentation.details

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.databinding.FragmentPoiDetailsBinding
import com.siemens.sdk.flow.poi.data.TrmPoi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PoiDetailsFragment : Fragment() {
    /**
     * Set only in getPointOfInterest. It stays uninitialized when the intent yields no POI, and
     * onCreateView checks for that before building any view.
     */
    private lateinit var currentPoi: TrmPoi
    private val viewModel: PoiDetailsViewModel by viewModels()
    private lateinit var favoriteBtn: ImageView
    private lateinit var directionsBtn: FloatingActionButton
    private lateinit var shareBtn: FloatingActionButton
    private lateinit var externalSiteBtn: FloatingActionButton
    private lateinit var poiName: TextView
    private lateinit var poiType: TextView
    private lateinit var poiImage: ImageView
    /**
     * Created from the context in onCreate and used only by loadPoiImage.
     */
    lateinit var glide: RequestManager
    private lateinit var poiDescription: TextView
    private lateinit var poiNextDate: TextView
    private lateinit var poiAllDates: TextView
    private lateinit var poiDatesButton: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initiating ViewModel and Glide
        viewModel.init(requireContext(), requireActivity())
        glide = Glide.with(requireContext())

        // Runs after viewModel.init so the view model is ready to read the intent. If it finishes
        // the activity, currentPoi stays unset.
        getPointOfInterest()
    }

    /**
     * Picks the filled or bordered star depending on whether the POI id, as a string, is in the
     * stored favorites. When the view model returns null, the icon is left unchanged.
     */
    private fun checkIfCurrentIsFavorite() {
        val favoritesList = viewModel.getFavorites()
        if (favoritesList != null) {
            val isFavorite = favoritesList.contains(currentPoi.id.toString())
            favoriteBtn.setImageDrawable(
                // Loading image into button according to current Favorite state
                requireContext()
                    .getDrawable(if (isFavorite) R.drawable.baseline_star_24 else R.drawable.baseline_star_border_24)
            )
        }
    }

    // Handling clicks on favorite button
    private fun configureFavoriteButton() {
        // Sets the icon before any click. Each click toggles the favorite and re-reads the stored
        // favorites, so the icon follows the saved state.
        checkIfCurrentIsFavorite()
        favoriteBtn.setOnClickListener {
            // Triggering POI favorite
            viewModel.favoriteToggle(currentPoi)
            // Reloading image in button
            checkIfCurrentIsFavorite()
        }
    }

    /**
     * Each button becomes visible only when its data exists. Directions needs a non-empty latlng,
     * while share and external site both need a non-blank web link.
     */
    private fun configureFloatingButtons() {
        if (currentPoi.latlng?.isNotEmpty() == true) {
            directionsBtn.setOnClickListener {
                openGoogleMaps(currentPoi)
            }
            directionsBtn.visibility = View.VISIBLE
        }

        // For a null link the safe call yields null, and null == false is false, so a null link
        // leaves both buttons untouched.
        if (currentPoi.selfWebContentLink?.isNullOrBlank() == false) {
            externalSiteBtn.setOnClickListener {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(currentPoi.selfWebContentLink)
                )
                startActivity(intent)
            }
            shareBtn.setOnClickListener {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "${currentPoi.name} - ${currentPoi.selfWebContentLink}"
                    )
                    type = "text/plain"
                }

                // A null title gives the system chooser its default title.
                val shareIntent = Intent.createChooser(sendIntent, null)
                startActivity(shareIntent)
            }
            shareBtn.visibility = View.VISIBLE
            externalSiteBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the next-date line from closestNextScheduledDay and the collapsible full list from
     * scheduledDays. The two checks are independent, so either can be shown without the other.
     */
    private fun displayScheduleDates() {
        val poiNextScheduledDay = currentPoi.closestNextScheduledDay

        // Formatting nextScheduledDay date
        if (poiNextScheduledDay != null) {
            val startDate = poiNextScheduledDay.scheduleFrom
            val endDate = poiNextScheduledDay.scheduleTill

            val dateFrom = formatDateAccordingYear(startDate)
            val dateTill =
                currentPoi.formatTillAccordingFrom(startDate, endDate)
            // The string resource receives the start, formatted with or without the year, and the
            // end as the POI formats it relative to the start.
            poiNextDate.text = getString(R.string.trm_poi_next_date, dateFrom, dateTill)
        }
        val poiScheduledDays = currentPoi.scheduledDays

        // Displaying all scheduled days button
        if (poiScheduledDays.isNotEmpty()) {
            poiDatesButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.baseline_keyboard_arrow_down_24,
                0
            )
            // Entries are concatenated without a separator, so each entry must carry its own line
            // break. Only the final trailing newline is removed.
            poiAllDates.text = poiScheduledDays.joinToString("").removeSuffix("\n")
            // Switches the list between VISIBLE and GONE and flips the arrow to match. Any state
            // other than VISIBLE, including INVISIBLE, counts as collapsed.
            poiDatesButton.setOnClickListener {
                if (poiAllDates.visibility == View.VISIBLE) {
                    poiAllDates.visibility = View.GONE
                    poiDatesButton.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        R.drawable.baseline_keyboard_arrow_down_24,
                        0
                    )
                } else {
                    poiAllDates.visibility = View.VISIBLE
                    poiDatesButton.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        R.drawable.baseline_keyboard_arrow_up_24,
                        0
                    )
                }
            }

        }

        // Hiding date views if the POI has an empty schedule
        if (currentPoi.poiScheduleElements?.isEmpty() == true) {
            // A null element list is not hidden here, since null?.isEmpty() == true is false. The
            // full-date list keeps its own visibility.
            poiNextDate.visibility = View.GONE
            poiDatesButton.visibility = View.GONE
        }
    }

    /**
     * Date.year counts from 1900, hence the +1900 on both sides. The year is printed only when the
     * date's year differs from the current one, giving day.month.year hour:minute instead of
     * day.month. hour:minute. Going by the patterns, dateWithoutYear is the one that includes the
     * year and dateRegex the one that omits it.
     */
    private fun formatDateAccordingYear(date: Date): String {
        val currentY = Date().year // getting current year
        val currentYear = currentY + 1900
        val startYear = date.year // getting start year of scheduled POI
        val startEventY = startYear + 1900

        val showYearInDate = currentYear != startEventY
        val dateRegex = SimpleDateFormat("dd.MM. HH:mm", Locale.getDefault())
        val dateWithoutYear =
            SimpleDateFormat(
                "dd.MM.yyyy HH:mm",
                Locale.getDefault()
            )
        return if (showYearInDate) {
            dateWithoutYear.format(date)
        } else {
            dateRegex.format(date)
        }
    }

    /**
     * Reads the POI from the host activity's intent. On null it finishes the activity and leaves
     * currentPoi unset, which onCreateView checks.
     */
    private fun getPointOfInterest() {
        val responseIntent = requireActivity().intent
        val poi = viewModel.getCurrentPoi(responseIntent)

        if (poi != null) {
            currentPoi = poi
        } else {
            requireActivity().finish()
        }
    }

    private fun loadPoiImage() {
        if (currentPoi.imagesRef?.isNotBlank() == true) {
            poiImage.visibility = View.VISIBLE
            val imgPath = currentPoi.imagesRef ?: return
            // Paths ending in .gif are requested as animated GIFs, all others as plain images.
            val image: RequestBuilder<*> = if (imgPath.endsWith(".gif")) {
                glide.asGif()
                    .load(imgPath)
            } else {
                glide.load(imgPath)
            }
            image.apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL) // Cache strategy
                    .placeholder(R.drawable.icon_loading) // Placeholder image(can be a progress spinner)
                    .signature(ObjectKey(imgPath))
                    .centerCrop()
            )
                .into(poiImage)

        } else {
            poiImage.visibility = View.GONE
            // Without an image, the description is allowed up to 10 lines.
            poiDescription.maxLines = 10
        }
    }

    // Opens the POI location in Google Maps if the app is available
    private fun openGoogleMaps(poi: TrmPoi) {
        // The geo URI uses latlng exactly as stored, so the value must already be in a form a geo
        // URI accepts.
        val uri = Uri.parse("geo:" + poi.latlng)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Binds the intent to the one maps app package, so no chooser appears.
        intent.setPackage("com.google.android.apps.maps")
        // When no installed app handles the package-bound intent, the tap does nothing.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning null leaves the fragment without a view when getPointOfInterest found no POI
        // and finished the activity.
        if (!::currentPoi.isInitialized) return null
        val binding = FragmentPoiDetailsBinding.inflate(inflater, container, false)

        poiImage = binding.poiImage
        poiName = binding.poiName
        poiDescription = binding.poiDescriptionTv
        poiType = binding.poiType
        favoriteBtn = binding.favoriteButton
        directionsBtn = binding.poiDirectionsBtn
        externalSiteBtn = binding.poiSiteBtn
        shareBtn = binding.poiShareBtn

        requireActivity().title = currentPoi.name
        poiName.text = currentPoi.name
        // The description is passed through viewModel.getLabel and then rendered as legacy-mode
        // HTML. Scrolling is enabled because its lines may be capped.
        poiDescription.text =
            Html.fromHtml(
                viewModel.getLabel(currentPoi.description),
                Html.FROM_HTML_MODE_LEGACY
            )
        poiDescription.movementMethod = ScrollingMovementMethod()
        poiType.text = currentPoi.poiType?.name ?: ""
        poiNextDate = binding.poiNextDate
        poiDatesButton = binding.poiDatesButton
        poiAllDates = binding.poiAllDates
        poiAllDates.movementMethod = ScrollingMovementMethod()
        // These calls must stay after every view field they use is assigned above. Moving them
        // earlier would touch uninitialized lateinit fields and throw.
        displayScheduleDates() // Show next dates in button
        configureFavoriteButton()
        configureFloatingButtons()
        loadPoiImage()

        return binding.root
    }

}

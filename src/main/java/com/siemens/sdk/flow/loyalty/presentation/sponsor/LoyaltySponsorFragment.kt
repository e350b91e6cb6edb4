/*
 * Shows one loyalty sponsor's details using extras from the hosting activity's intent. onCreate
 * reads the sponsor and an optional location before any view exists, and both lifecycle methods
 * check whether currentSponsor was set before using it. onCreateView binds the views, loads the
 * logo through Glide, renders the description label as HTML, lists the sponsor's shops and shows
 * the web URL only when there is one. Tapping a shop passes its coordinate string to
 * openGoogleMaps.
 */
package com.siemens.sdk.flow.loyalty.presentation.sponsor

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.gson.Gson
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.databinding.FragmentLoyaltySponsorBinding
import com.siemens.sdk.flow.loyalty.data.LoyaltySponsor
import com.siemens.sdk.flow.loyalty.data.LoyaltySponsorBranchInfo
import com.siemens.sdk.flow.loyalty.domain.LoyaltyShopsAdapter
import com.siemens.sdk.flow.loyalty.presentation.vouchers.LoyaltyVouchersViewModel

internal class LoyaltySponsorFragment : Fragment() {
    private val viewModel: LoyaltyVouchersViewModel by viewModels()

    lateinit var glide: RequestManager
    private lateinit var currentSponsor: LoyaltySponsor
    /**
     * Fallback handed to the shops adapter when the intent carries no usable location extra.
     */
    private var lastLocation: Location = Location("")
    private lateinit var sponsorTitle: TextView
    private lateinit var sponsorDescription: TextView
    private lateinit var sponsorShops: RecyclerView
    private lateinit var sponsorImage: ImageView
    private lateinit var sponsorUrl: TextView

    /**
     * Reads the location first, then the sponsor. With no sponsor extra it calls finish(), which
     * does not stop this method's callers, so currentSponsor stays uninitialized. A null location
     * extra keeps the fallback.
     */
    private fun loadCurrentSponsor() {
        val intent = requireActivity().intent
        if (intent.hasExtra("location")) {
            intent.getParcelableExtra<Location>("location")?.let { lastLocation = it }
        }
        if (intent.hasExtra("sponsor")) {
            currentSponsor = intent.getSerializableExtra("sponsor") as LoyaltySponsor
        } else requireActivity().finish()
    }

    private fun loadSponsorImage() {
        // A null or blank logo reference hides the image instead of loading a placeholder forever.
        if (currentSponsor.logoRef.isNullOrBlank()) {
            sponsorImage.visibility = View.GONE
        } else {
            sponsorImage.visibility = View.VISIBLE
            // Animated logos are loaded as GIF drawables
            if (currentSponsor.logoRef.endsWith(".gif")) {
                // The cache signature is the URL string itself, so each logo URL gets its own disk
                // cache entry. The placeholder shows until the load finishes.
                glide
                    .asGif()
                    .load(currentSponsor.logoRef)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.icon_loading)
                            .signature(ObjectKey(currentSponsor.logoRef))
                            .fitCenter(),
                    )
                    .into(sponsorImage)
            } else {
                glide
                    .load(currentSponsor.logoRef)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.icon_loading)
                            .signature(ObjectKey(currentSponsor.logoRef))
                            .fitCenter(),
                    )
                    .into(sponsorImage)
            }
        }
    }

    /**
     * Builds a geo URI, for example "48.1,11.5" becomes "geo:48.1,11.5", and limits it to the Maps
     * app. resolveActivity returns null when no such app is installed, so nothing starts instead
     * of throwing.
     */
    internal fun openGoogleMaps(location: String) {
        val gmmIntentUri: Uri = Uri.parse("geo:$location")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        mapIntent.resolveActivity(requireContext().packageManager)?.let {
            startActivity(mapIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before onCreateView, which calls loadSponsorImage.
        glide = Glide.with(requireContext())
        loadCurrentSponsor()
        // Runs before the sponsor check, so it also runs when the activity is already finishing.
        viewModel.init(requireContext(), requireActivity())
        // Skips the title when loadCurrentSponsor found no sponsor.
        if (!::currentSponsor.isInitialized) return
        requireActivity().title = currentSponsor.name
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentLoyaltySponsorBinding.inflate(inflater, container, false)
        sponsorTitle = binding.loyaltySponsorTitleTv
        sponsorImage = binding.loyaltySponsorImage
        sponsorDescription = binding.loyDetailDescriptionTv
        sponsorShops = binding.loySponsorShopsList
        sponsorUrl = binding.loyDetailWebUrlTv
        // Views are bound, but without a sponsor there is nothing to fill in, so the bare layout
        // is returned while the activity finishes.
        if (!::currentSponsor.isInitialized) return binding.root

        loadSponsorImage()
        sponsorTitle.text = currentSponsor.name
        // The description is looked up through the view model's label mapping, and the result is
        // parsed as HTML with flags 0.
        sponsorDescription.text = Html.fromHtml(viewModel.getLabel(currentSponsor.description), 0)
        // branchInfo holds a JSON string, and only its shops list is used.
        val shops = Gson().fromJson(currentSponsor.branchInfo, LoyaltySponsorBranchInfo::class.java).shops
        // The adapter receives lastLocation and passes a shop's coordinate string back on click.
        LoyaltyShopsAdapter(requireContext(), lastLocation) { latlong -> openGoogleMaps(latlong) }.apply {
            submitList(shops)
            val manager = LinearLayoutManager(requireContext())
            sponsorShops.layoutManager = manager
            sponsorShops.adapter = this
            // The divider follows the layout manager's orientation, which is vertical by default.
            sponsorShops.addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    manager.orientation,
                ),
            )
        }
        // A null or empty URL clears the text and collapses the view.
        if (currentSponsor.webUrl.isNullOrEmpty()) {
            sponsorUrl.text = ""
            sponsorUrl.visibility = View.GONE
        } else {
            sponsorUrl.text = currentSponsor.webUrl
            sponsorUrl.visibility = View.VISIBLE
        }

        return binding.root
    }
}

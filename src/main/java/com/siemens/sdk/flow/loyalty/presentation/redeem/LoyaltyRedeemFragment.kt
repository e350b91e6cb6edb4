/*
 * Shows the redeem screen for a loyalty voucher, choosing what to display from int extras on the
 * host activity's intent. onCreate initialises the view model before onCreateView binds the views
 * and calls checkVoucherType, so both the lookups and the lateinit view fields are ready when the
 * extras are read. If the extras hold an infotainment reference, the reward is tracked and a
 * bundled reward image is shown. If they hold a voucher id, its description, code and image are
 * shown. If they hold neither, the activity is closed. Images load through Glide, and GIF files go
 * through its animated path.
 */
package com.siemens.sdk.flow.loyalty.presentation.redeem

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.databinding.FragmentLoyaltyRedeemBinding
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.utils.TrmTracker

class LoyaltyRedeemFragment : androidx.fragment.app.Fragment() {

    private val viewModel: LoyaltyRedeemViewModel by viewModels()

    private lateinit var voucherImage: ImageView
    private lateinit var descriptionText: TextView
    private lateinit var voucherCodeText: TextView
    private lateinit var doneButton: Button

    /**
     * Missing extras read as -1, and infoRef wins over voucher_id: infoRef 3 with voucher_id 7
     * tracks and shows the default image, ignoring the voucher. voucher_type_id is never checked,
     * so -1 is passed on unchanged.
     */
    private fun checkVoucherType(intent: Intent) {
        val infoRef = intent.getIntExtra("infoRef", -1)
        val voucherId = intent.getIntExtra("voucher_id", -1)
        val voucherTypeId = intent.getIntExtra("voucher_type_id", -1)

        if (infoRef < 0) {
            if (voucherId >= 0) {
                displayVoucher(voucherId, voucherTypeId)
            } else {
                // With neither reference present, there is nothing to show, so the host activity
                // is closed.
                requireActivity().finish()
            }
        } else {
            val infotainment = viewModel.getInfotainment(infoRef)
            // The tracking call runs before the image is shown and uses this fragment's tag, the
            // infotainment's reward label and its group ref.
            TrmTracker.getInstance(requireActivity())
                .track(
                    tag,
                    infotainment.rewardLabel,
                    2,
                    5,
                    infotainment.groupRef
                )
            displayNoVoucher()
        }
    }

    /**
     * Only the image is set on this path; the text views keep their inflated content.
     */
    private fun displayNoVoucher() {
        val requestBuilder: RequestBuilder<Drawable> =
            Glide.with(requireActivity())
                .load(R.drawable.ic_con_reward_blue_xl)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_con_reward_blue_xl)
                        .fitCenter()
                        .dontTransform()
                )
        requestBuilder.into(voucherImage)
    }

    /**
     * The description label is rendered as HTML. If the voucher type has no imageRef, no load
     * starts and the image view keeps its inflated content.
     */
    private fun displayVoucher(voucherId: Int, voucherTypeId: Int) {
        val voucher = viewModel.getVoucher(voucherId)
        val voucherType = viewModel.getVoucherType(voucherTypeId)
        descriptionText.text =
            Html.fromHtml(viewModel.getLabel(voucherType.description), 0)
        voucherCodeText.text = voucher.voucherCode
        voucherType.imageRef?.let { imageRef ->
            Glide.with(requireActivity()).run {
                when {
                    // GIF images are loaded through the animated request path
                    isVoucherImageGif(voucherType) -> asGif().load(imageRef)
                    else -> load(imageRef)
                }
            }.let {
                // The same options and target are applied to the GIF request and the static
                // request.
                it.loadAnimation()
            }
        }
    }

    /**
     * The out Drawable projection lets one extension accept both the GIF request and the plain
     * Drawable request; into starts the load.
     */
    private fun RequestBuilder<out Drawable>.loadAnimation(): com.bumptech.glide.request.target.ViewTarget<ImageView, out Drawable> {
        return apply(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_con_reward_blue_xl)
                .fitCenter()
        ).into(voucherImage)
    }

    /**
     * The match is case-sensitive, so "a.gif" is true but "a.GIF" is false, and a null imageRef
     * gives false.
     */
    private fun isVoucherImageGif(voucherType: LoyaltyVoucherType): Boolean {
        return voucherType.imageRef?.run { endsWith(".gif") } == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onCreateView, because checkVoucherType reaches the view model's
        // lookups through it.
        viewModel.init(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding =
            FragmentLoyaltyRedeemBinding.inflate(inflater, container, false).apply {
                // The lateinit view fields are assigned here, before checkVoucherType reads them.
                doneButton = loyCloseButton
                descriptionText = loyVredeemDescriptionTv
                voucherCodeText = loyVredeemCodeTv
                voucherImage = loyVredeemImageIv
                // Done hides only the description and the button; the code and the image stay
                // visible.
                doneButton.setOnClickListener {
                    descriptionText.visibility = View.GONE
                    doneButton.visibility = View.GONE
                }
            }

        val intent = requireActivity().intent
        checkVoucherType(intent)

        return binding.root
    }
}

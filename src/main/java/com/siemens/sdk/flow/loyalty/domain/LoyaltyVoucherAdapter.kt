/*
 * Binds a list of loyalty vouchers into RecyclerView rows, each inflated from one layout and
 * filled by VoucherViewHolder.bind. For each voucher, bind looks up its voucher type through
 * Utils. From it, bind derives the nearest-shop distance, title, HTML description, status text,
 * icon, redeem details and value label, then wires the row's click areas to the constructor's
 * callback. The adapter-level utils and glide fields are shared by all holders and are assigned in
 * each holder's init, so they can only be read after the first holder is created. Item comparison
 * between list submissions is delegated to VoucherDiffCallback.
 */
package com.siemens.sdk.flow.loyalty.domain

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.gson.Gson
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.loyalty.data.LoyaltySponsorBranchInfo
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.loyalty.data.VoucherStatus
import com.siemens.sdk.flow.utils.Utils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * When userLocation is given, rows can show distance text. onClick receives the voucher, its
 * looked-up type and the distance text shown in that row.
 */
class LoyaltyVoucherAdapter(
    val context: Context,
    val userLocation: Location? = null,
    private val onClick: (LoyaltyVoucher, LoyaltyVoucherType, String) -> Unit
) : ListAdapter<LoyaltyVoucher, LoyaltyVoucherAdapter.VoucherViewHolder>(VoucherDiffCallback) {

    /**
     * Both lateinit fields are reassigned on every holder creation; reading either before any
     * holder exists throws UninitializedPropertyAccessException.
     */
    lateinit var utils: Utils
    lateinit var glide: RequestManager

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoucherViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.loyalty_voucher_layout, parent, false)
        // The holder is handed the adapter's callback so its click listeners can call it directly.
        return VoucherViewHolder(view, onClick)
    }

    override fun onBindViewHolder(holder: VoucherViewHolder, position: Int) {
        val item = getItem(position)
        // The !! turns a null list item into a NullPointerException at bind time instead of
        // rendering an empty row.
        holder.bind(item!!)
    }

    inner class VoucherViewHolder(
        itemView: View,
        val onClick: (LoyaltyVoucher, LoyaltyVoucherType, String) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is nullable because findViewById returns null when the layout lacks that id;
         * every later update goes through ?. so a missing view is simply skipped.
         */
        private val elementCl: ConstraintLayout? = itemView.findViewById(R.id.loy_voucher_list_cl)
        private val elementRl: RelativeLayout? = itemView.findViewById(R.id.loy_voucher_rl)
        private val title: TextView? = itemView.findViewById(R.id.loy_voucher_campaign_name)
        private val description: TextView? = itemView.findViewById(R.id.loy_voucher_description)
        private val status: TextView? = itemView.findViewById(R.id.loy_voucher_status)
        private val distance: TextView? = itemView.findViewById(R.id.loy_voucher_distance)
        private val value: TextView? = itemView.findViewById(R.id.loy_voucher_value)
        private val code: TextView? = itemView.findViewById(R.id.loy_voucher_code)
        private val details: TextView? = itemView.findViewById(R.id.loy_voucher_details)
        private val imageLabel: ImageView? = itemView.findViewById(R.id.loy_voucher_label_iv)

        init {
            utils = Utils.getInstance()
            glide = Glide.with(context)
        }

        @SuppressLint("SetTextI18n", "SimpleDateFormat")
        fun bind(voucher: LoyaltyVoucher) {
            val voucherType: LoyaltyVoucherType =
                utils.getLoyaltyVoucherTypesById(voucher.voucherTypeRef)

            // Without a location the distance text is empty. With one, the type's sponsor branch
            // info, held as a JSON string, is parsed by Gson and asked for the nearest shop's
            // distance text.
            val shopsInfo: String = if (userLocation != null) {
                Gson().fromJson(
                    voucherType.sponsorRef.branchInfo,
                    LoyaltySponsorBranchInfo::class.java
                )
                    .identifyNearestShopDistance(userLocation)
            } else {
                ""
            }

            // An empty string hides the distance view, whether it came from a missing location or
            // from the lookup returning nothing.
            if (shopsInfo.isNotEmpty()) {
                distance?.visibility = VISIBLE
                distance?.text = shopsInfo
            } else {
                distance?.visibility = GONE
            }

            title?.text = utils.getLabel(
                utils.getLoyaltyVoucherTypesById(voucher.voucherTypeRef).name
            )
            // The label is rendered as HTML in legacy mode, and one trailing newline is dropped so
            // the text does not end with a blank line.
            description?.text = Html.fromHtml(
                utils.getLabel(
                    utils.getLoyaltyVoucherTypesById(
                        voucher.voucherTypeRef
                    ).description
                ), FROM_HTML_MODE_LEGACY
            ).removeSuffix("\n")

            val status = voucher.getStatus(context)
            // Only ACTIVE formats its string resource with the activation end time as HH:mm; other
            // statuses use their resource unformatted. For example, an end time string ending in
            // T14:30:00 shows 14:30.
            this.status?.text = if (status == VoucherStatus.ACTIVE) {
                val date = voucher.getActivationEndTime(
                    context
                ).toDate()
                val endTime = date?.let { SimpleDateFormat("HH:mm").format(it) }

                context.getString(status.resource, endTime)
            } else {
                context.getString(status.resource)
            }

            if (!voucherType.iconRef.isNullOrEmpty()) {
                imageLabel?.visibility = VISIBLE
                // References ending in .gif load as animated GIFs, others as a plain image. Both
                // cache the decoded resource on disk, show icon_loading on error and key the cache
                // entry on the reference string through ObjectKey.
                if (voucherType.iconRef.endsWith(".gif")) {
                    imageLabel?.let {
                        glide.asGif()
                            .load(voucherType.iconRef)
                            .apply(
                                RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .error(R.drawable.icon_loading)
                                    .signature(
                                        ObjectKey(
                                            voucherType.iconRef
                                        )
                                    )
                                    .centerCrop()
                            )
                            .into(it)
                    }
                } else {
                    imageLabel?.let {
                        glide.load(voucherType.iconRef)
                            .apply(
                                RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .error(R.drawable.icon_loading)
                                    .signature(
                                        ObjectKey(
                                            voucherType.iconRef
                                        )
                                    )
                                    .centerCrop()
                            )
                            .into(it)
                    }
                }
            } else {
                imageLabel?.visibility = GONE
            }

            code?.text = voucher.voucherCode
            // The redeem counter picks the details text. A positive value, say 3, is formatted
            // into the redeems string; exactly 0 shows the redeemed string; null or negative hides
            // details.
            when {
                voucher.redeemCounter != null && voucher.redeemCounter!! > 0 -> {
                    details?.visibility = VISIBLE
                    details?.text =
                        context.getString(
                            R.string.trans_loy_amount_voucher_redeems,
                            voucher.redeemCounter!!
                        )
                }

                voucher.redeemCounter != null && voucher.redeemCounter == 0 -> {
                    details?.visibility = VISIBLE
                    details?.text = context.getString(R.string.trans_loy_voucher_reedemed)
                }

                else -> {
                    details?.visibility = GONE
                }
            }

            // JSONObject throws JSONException if voucherType is not valid JSON. A missing useCase
            // reads as 0 and matches no listed branch, so value is hidden.
            val voucherValueType = JSONObject(voucherType.voucherType)
            val figure = voucherType.voucherValue
            // useCase 1 hides the value. useCase 2 shows the figure's text followed directly by
            // configTitle, or by the primary monetary sign when configTitle is absent.
            if (voucherValueType.optInt("useCase", 0) == 1) {
                value?.visibility = GONE
            } else if (voucherValueType.optInt("useCase", 0) == 2) {
                value?.visibility = VISIBLE
                value?.text =
                    figure.toString() + voucherValueType.optString(
                        "configTitle",
                        context.resources.getString(R.string.trans_loy_primary_monetary_sign)
                    )
            } else if (voucherValueType.optInt("useCase", 0) == 3) {
                // useCases 3 and 4 both build the figure truncated to an integer, then " x", a
                // line break and configTitle, while the view stays hidden.
                value?.visibility = GONE
                value?.text = figure.toInt().toString() + " x\n" +
                        voucherValueType.optString("configTitle")
            } else if (voucherValueType.optInt("useCase", 0) == 4) {
                value?.visibility = GONE
                value?.text = figure.toInt().toString() + " x\n" +
                        voucherValueType.optString("configTitle")
            } else {
                value?.visibility = GONE
            }

            // The ConstraintLayout and RelativeLayout containers get the same listener, which
            // captures this bind's voucher, type and distance text; rebinding the holder replaces
            // both listeners.
            elementCl?.setOnClickListener {
                onClick.invoke(voucher, voucherType, shopsInfo)
            }

            elementRl?.setOnClickListener {
                onClick.invoke(voucher, voucherType, shopsInfo)
            }
        }

        /**
         * Parses with the default locale and a pattern without a zone, so the time is read in the
         * device's time zone. SimpleDateFormat.parse throws ParseException when the string does
         * not match the pattern.
         */
        private fun String.toDate(dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss"): Date? {
            val parser = SimpleDateFormat(dateFormat, Locale.getDefault())
            return parser.parse(this)
        }
    }
}

/*
 * Shows a fixed list of coupons in a RecyclerView, one row per coupon. Each row has the coupon's
 * short description and a validity line. A tap on a row passes that row's coupon to the listener
 * given at construction.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.coupons.Coupon

class CouponAdapter(
    private val items: List<Coupon>,
    private val context: Context,
    private val onCouponClickListener: OnCouponClickListener
) : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {

    interface OnCouponClickListener {
        fun onCouponClick(coupon: Coupon)
    }

    private fun onCouponItemClick(coupon: Coupon, clicked: View) {
        onCouponClickListener.onCouponClick(coupon)
    }

    class ViewHolder(binding: CouponItemBinding ) : RecyclerView.ViewHolder (binding.root) {
        val couponValueView: TextView = binding.couponValueText
        val validInView: TextView = binding.validInText
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = CouponItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(itemBinding)
    }

    /**
     * Rows are recycled, so both branches set alpha and text. Otherwise a row reused for a valid
     * coupon could keep the dimmed look of an earlier used one.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupon = items[position]

        holder.couponValueView.text = coupon.getShortDescription()
        if (!coupon.isValid) {
            holder.itemView.alpha = 0.5f
            holder.validInView.text = context.getString(R.string.lbl_coupon_used)
        } else {
            holder.itemView.alpha = 1f
            // The text is the label, ": ", then the region, for example label + ": " +
            // validRegionToUse.
            holder.validInView.text = context.getString(R.string.lbl_coupon_purchase_valid_in) + ": " + coupon.validRegionToUse
        }

        // The listener is set again on each bind, so the lambda captures the coupon now bound to
        // this row and not an earlier one.
        holder.itemView.setOnClickListener { onCouponItemClick(coupon, it) }
    }

    override fun getItemCount() = items.size
}

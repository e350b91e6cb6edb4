/*
 * Shows the user's purchased coupons. Once the activity exists it launches a
 * "coupon.PurchasedCouponsListProcess" request with this fragment as listener, and the reply
 * arrives in onProcessResult. A pending message is shown on flipper page 1; otherwise the coupon
 * list from ProcessDataHandler fills the RecyclerView on page 0. Tapping a row builds a
 * CouponDetailsFragment for that coupon and opens it through the companion helper.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.coupons.Coupon

class CouponListFragment : BaseTicketFragment(), ProcessResultListener {

    private val binding: CouponListBinding by viewBinding(CouponListBinding::bind)

    companion object {
        fun openCouponDetail(fragment: CouponListFragment, detail: Fragment) {
            fragment.showFragment(detail)
        }
    }

    override fun getScreenTag(): String = "CouponListFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coupon_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        TaskLauncher.launch(
            RequestConfig.Builder()
                .setListener(this)
                .setTitle("coupon.PurchasedCouponsListProcess")
                .setText(ClientInfo.info())
                .build()
        )
    }

    override fun onProcessResult(s: String?) {
        // A pending message takes priority over the list, so the list is not read when the request
        // reported something.
        val pending = ProcessDataHandler.consumePendingMessage()
        if (pending != null) {
            binding.messageText.text = pending.message
            binding.flipper.displayedChild = 1
        } else {
            // A null coupon list leaves the flipper on whatever page it already shows, because
            // showCoupons is not called.
            ProcessDataHandler.getCouponList().coupons?.let { showCoupons(it) }
        }
    }

    fun showCoupons(coupons: List<Coupon>) {
        binding.recyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        // With no context the adapter is set to null, so the list stays empty even though page 0
        // is shown below.
        binding.recyclerView.adapter = context?.let { ctx ->
            CouponAdapter(coupons, ctx, object : CouponAdapter.OnCouponClickListener {
                override fun onCouponClick(coupon: Coupon) {
                    openCouponDetail(this@CouponListFragment, CouponDetailsFragment.newInstance(coupon))
                }
            })
        }
        binding.flipper.displayedChild = 0
    }
}

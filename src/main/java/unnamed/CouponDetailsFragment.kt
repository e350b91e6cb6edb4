/*
 * Shows one coupon's details and lets the user share its code or redeem it. The coupon arrives as
 * a serializable argument written by newInstance and read back in onCreate, so it is ready when
 * onViewCreated fills the bound layout. Valid coupons get share and cash-in buttons, while used
 * ones show only a notice. Cash-in launches a background request with this fragment as listener,
 * and onProcessResult then shows either a pending message or the new balance.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.activity.CopyToClipboardActivity
import de.norlalin.htd.android.lib.coupons.Coupon

class CouponDetailsFragment : BaseTicketFragment(), ProcessResultListener {

    /**
     * The binding is built from the fragment's view, so it is only usable from onViewCreated until
     * the view is destroyed.
     */
    private val binding by viewBinding(CouponBindingFactory())
    private lateinit var coupon: Coupon

    companion object {
        fun newInstance(coupon: Coupon): CouponDetailsFragment =
            CouponDetailsFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read back in onCreate.
                    putSerializable("coupon", coupon)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without newInstance has no coupon argument, and this cast then
        // throws.
        coupon = arguments?.getSerializable("coupon") as Coupon
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(de.norlalin.htd.android.lib.R.layout.fragment_coupon_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no attached context the text is set to null, which leaves the field empty.
        binding.couponInfoText.text = context?.let { coupon.getFormattedMessage(it) }
        binding.couponInfoHeader.setBackgroundColor(AppTheme.getButtonColor(context))

        // Each branch sets all four views explicitly, so neither state depends on the layout's
        // default visibility.
        if (!coupon.isValid) {
            binding.shareCodeButton.visibility = View.GONE
            binding.cashInButton.visibility = View.GONE
            binding.couponUsedText.visibility = View.VISIBLE
            binding.informationText.visibility = View.GONE
        } else {
            binding.informationText.visibility = View.VISIBLE
            binding.informationText.text = getString(
                de.norlalin.htd.android.lib.R.string.info_coupon_cash_in,
                coupon.validRegionToUse
            )
            binding.couponUsedText.visibility = View.GONE
            binding.shareCodeButton.visibility = View.VISIBLE
            binding.cashInButton.visibility = View.VISIBLE
        }

        binding.cashInButton.setOnClickListener { startCashIn() }
        binding.shareCodeButton.setOnClickListener {
            CopyToClipboardActivity.copyToClipboard(
                activity,
                buildShareText(),
                coupon.couponCode
            )
        }
    }

    private fun startCashIn() {
        TaskLauncher.launch(
            RequestConfig.Builder()
                .setListener(this)
                .setTitle("coupon.CashInCouponProcess")
                .setMessage(
                    "<selectedOrganisationId>" + SettingsCache.getCachedValue() + "</selectedOrganisationId>"
                            + "<couponCode>" + coupon.couponCode + "</couponCode>"
                )
                .setText(ClientInfo.getToken())
                .build()
        )
    }

    /**
     * Produces the localized share message, then a space, then the coupon code.
     */
    private fun buildShareText(): String {
        return "${
            context?.getString(
                de.norlalin.htd.android.lib.R.string.msg_share_coupons,
                coupon.value,
                coupon.validRegionToUse
            )
        } ${coupon.couponCode}"
    }

    override fun getScreenTag() = "CouponDetailsFragment"

    override fun onProcessResult(titleKey: String?) {
        // A pending message takes precedence over the cash-in result.
        val pendingMessage = ProcessDataHandler.consumePendingMessage()
        if (pendingMessage != null) {
            UrlOpener.CouponDialogs.showCouponMessage(context, pendingMessage.message)
        } else if (titleKey == "coupon.CashInCouponProcess") {
            val response = ProcessDataHandler.getCouponCashIn()
            // Balance and currency are joined with a space, so 12.50 and EUR give "12.50 EUR".
            // Confirming the dialog triggers a back press and leaves the screen.
            UrlOpener.CouponDialogs.showCashInSuccess(
                context,
                "${response.balance} ${response.currency}"
            ) { _, _ -> mainCallback?.onBackPressed() }
        }
    }
}

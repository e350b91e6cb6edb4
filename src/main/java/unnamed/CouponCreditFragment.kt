/*
 * Fetches the user's coupon balance and shows it. onActivityCreated builds a request with this
 * fragment as listener, the process title, an XML element carrying the cached organisation id, and
 * the client token, then launches it. When the process finishes, onProcessResult reads
 * ProcessDataHandler rather than its own argument. It shows a pending message in a dialog if there
 * is one, otherwise the balance with its currency.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R

class CouponCreditFragment : BaseTicketFragment(), ProcessResultListener {

    private val binding by viewBinding(CouponCreditBinding::bind)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon_credit, container, false)
    }

    /**
     * The result string is ignored, and a pending message takes precedence over showing the
     * balance.
     */
    override fun onProcessResult(result: String?) {
        val message = ProcessDataHandler.consumePendingMessage()
        // The value view is made visible in both branches, so in the message case it keeps
        // whatever text it had before.
        binding.couponValue.visibility = View.VISIBLE
        if (message != null) {
            UrlOpener.CouponDialogs.showCouponMessage(context, message.getMessage())
        } else  {
            val balanceResponse = ProcessDataHandler.getCouponBalance()
            // Dots become commas for display; for example, "12.50" with currency "EUR" is shown as
            // "12,50 EUR".
            val balance = balanceResponse.balance?.replace(".", ",")
            binding.couponValue.text = "$balance ${balanceResponse.currency}"
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val config = RequestConfig.Builder()
            .setListener(this)
            .setTitle("coupon.GetUserCouponBalanceProcess")
            .setMessage("<selectedOrganisationId>${SettingsCache.getCachedValue()}</selectedOrganisationId>")
            .setText(ClientInfo.getToken())
            .build()
        TaskLauncher.launch(config)
    }

    override fun getScreenTag(): String {
        return "CouponCreditFragment"
    }

}

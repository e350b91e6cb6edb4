/*
 * Shows a four-entry coupon menu and opens the matching coupon screen when an entry is tapped.
 * onCreate fills the entry list from string resources. Once features are loaded, it shows an error
 * that leads back when the organisation has coupons disabled, or replaces this screen with a PIN
 * login when the user is not logged in. onViewCreated then binds the list. Taps are resolved by
 * comparing the tapped text with the same string resources again, so the labels double as keys.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R

class CouponMenuFragment : BaseTicketFragment(), ProcessResultListener {
    lateinit var listView: ListView
    /**
     * Filled once in onCreate; the adapter reads this list directly, so its order is the menu
     * order and the click position indexes it.
     */
    private val menuItems = ArrayList<String>()

    private fun populateMenu() {
        menuItems.add(getString(R.string.lbl_coupon_purchase))
        menuItems.add(getString(R.string.lbl_coupon_cash_in_code))
        menuItems.add(getString(R.string.lbl_my_coupons))
        menuItems.add(getString(R.string.lbl_coupon_balance))
    }

    private fun setupList() {
        listView.adapter = ArrayAdapter(requireContext(), R.layout.menu_row_text_only, R.id.txt_title, menuItems)
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val item = menuItems[position]
            // Example: tapping position 2 yields the text of lbl_my_coupons, which passes the
            // first two checks and matches the third, so CouponListFragment opens. If two
            // resources had equal text, the earlier branch would win; text matching no branch
            // gives null, which goes to showFragment as is.
            val fragment: BaseTicketFragment? = if (item.equals(getString(R.string.lbl_coupon_purchase))) AddCouponValueFragment()
            else if (item.equals(getString(R.string.lbl_coupon_cash_in_code))) CouponVerifyFragment()
            else if (item.equals(getString(R.string.lbl_my_coupons))) CouponListFragment()
            else if (item.equals(getString(R.string.lbl_coupon_balance))) CouponCreditFragment()
            else null
            showFragment(fragment)
        }
    }

    override fun onProcessResult(processName: String) {
        val message = ProcessDataHandler.consumePendingMessage()
        // Nothing is shown when there is no pending message.
        if (message != null) {
            UrlOpener.ErrorDialogs.showErrorFromResult(PaymentRequest.Builder().setContext(context).setToken(message.getMessage()).setDescription(processName)
                    .setHandler(object : NoOpCallback() {
                        override fun onDismiss() {
                            // Dismissing the error leaves this screen through the host's back
                            // handling; with no mainCallback the dialog just closes.
                            mainCallback?.onBackPressed()
                        }
                    })
                    .build())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The feature and login checks run inside the callback, after features have been loaded,
        // and read the coupon flag from ProcessDataHandler.
        LogPayRegistry.instance.ensureFeaturesLoadedThen(context, object : ValueHandler<Boolean?>() {
            override fun onResult(allowed: Boolean?) {
                if (!ProcessDataHandler.getOrganisationFeatures().isCouponEnabled()) {
                    UrlOpener.ErrorDialogs.showErrorRes(activity, R.string.msg_feature_not_available, PinBackCallback(this@CouponMenuFragment))
                } else if (!isLoggedIn) {
                    val params = MessageParams.Builder().setMsg(getString(R.string.msg_login_with_pin)).setNavTo("back").build()
                    showFragmentAfterPop(WebLoginFragment.newInstance(params), true)
                }
            }
        })
        // The menu is filled at once rather than in the callback, so it exists before
        // onViewCreated binds it, however long feature loading takes.
        populateMenu()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.frag_wsw_abo_management, container, false)
    }

    override fun onResume() {
        super.onResume()
        updateTitle(getString(R.string.lbl_coupons))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // listView is lateinit and first assigned here, so setupList must stay after this line.
        listView = view.findViewById(R.id.main_listview)
        setupList()
    }

    override fun getScreenTag(): String {
        return "CouponMenu"
    }

    /**
     * Keeps the fragment so the feature error shown in onCreate can send the user back when
     * dismissed.
     */
    class PinBackCallback(private val fragment: CouponMenuFragment) : NoOpCallback() {
        override fun onDismiss() {
            fragment.mainCallback?.onBackPressed()
        }
    }
}

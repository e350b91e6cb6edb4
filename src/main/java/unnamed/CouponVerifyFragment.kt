/*
 * Coupon screen with two steps held in a view switcher. Child 0 takes a typed code, and child 1
 * shows the verification result and a cash-in button. Verify and cash-in each launch a background
 * request titled with a process id, with this fragment as listener. onProcessResult then branches
 * on that id. Cash-in sends the code stored by the last verification, so a verify must finish
 * first. Confirming the cash-in success dialog goes back.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import by.kirich1409.viewbindingdelegate.viewBinding

import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.ui.view.branded.BrandedButton

class CouponVerifyFragment : BaseTicketFragment(), ProcessResultListener {
    /**
     * The binding is bound to the view inflated in onCreateView, so it can be used only after that
     * view exists.
     */
    private val binding: ViewSwitcherBinding by viewBinding(ViewSwitcherBinding::bind)

    override fun onProcessResult(processId: String) {
        val messageData = ProcessDataHandler.consumePendingMessage()
        // A pending message is consumed and shown first, whichever process finished, and then no
        // process-specific result is handled.
        if(messageData != null) {
            UrlOpener.CouponDialogs.showCouponMessage(context, messageData.message)
        } else if (processId == PROCESS_COUPON_VERIFICATION) {
            val couponData = ProcessDataHandler.getCouponVerify()
            // context is null once the fragment is detached. In that case the verification result
            // is not shown.
            context?.let {
                showCouponInfo(couponData.getFormattedMessage(it))
            }
        } else if (processId == PROCESS_COUPON_CASH_IN) {
            val cashInData = ProcessDataHandler.getCouponCashIn()
            UrlOpener.CouponDialogs.showCashInSuccess(
                context,
                cashInData.balance + " " + cashInData.currency,
                this::onDialogConfirm
            )
        }
    }

    /**
     * Both dialog arguments are ignored. Confirming acts like a back press through the main
     * callback, if there is one.
     */
    private fun onDialogConfirm(dialogInterface: DialogInterface?, which: Int) {
        this.getMainCallback()?.onBackPressed()
    }

    override fun getScreenTag(): String = "VerifyCoupon"

    private fun submitVerify(view: View) {
        val couponCode: AppCompatEditText = view.findViewById(R.id.edit_coupon_code)
        // The request body is a run of XML-style elements: the cached organisation id, then the
        // code as typed, XML-escaped.
        var message = "<selectedOrganisationId>"+SettingsCache.getCachedValue()+"</selectedOrganisationId>"
        message += "<couponCode>"+StringUtils2.escapeXml(couponCode.text.toString())+"</couponCode>"

        // The title is the process id that onProcessResult later compares, and the text carries
        // the client info.
        val requestConfig = RequestConfig.Builder()
            .setListener(this)
            .setTitle(PROCESS_COUPON_VERIFICATION)
            .setMessage(message)
            .setText(ClientInfo.get())
            .build()
        TaskLauncher.launch(requestConfig)
    }

    private fun submitCashIn() {
        val data = ProcessDataHandler.getCouponVerify()
        var message =
            "<selectedOrganisationId>" + SettingsCache.getCachedValue() + "</selectedOrganisationId>"
        // The code comes from the stored verification result, not the edit field, so editing the
        // field after a verify does not change which code is cashed in.
        message += "<couponCode>" + StringUtils2.escapeXml(data.couponCode.toString()) + "</couponCode>"
        val requestConfig = RequestConfig.Builder()
            .setListener(this)
            .setTitle(PROCESS_COUPON_CASH_IN)
            .setMessage(message)
            .setText(ClientInfo.get())
            .build()
        TaskLauncher.launch(requestConfig)
    }

    /**
     * formView is the fragment's root view, which submitVerify searches for the code field. The
     * keyboard is hidden after the request has been launched.
     */
    private fun onVerifyClicked(formView: View,clicked: View) {
        submitVerify(formView)
        hideKeyboard()
    }

    private fun onCashInClicked(clicked: View) {
        submitCashIn()
    }

    private fun showCouponInfo(info: String) {
        // Switches to the result child, then fills its two texts.
        binding.viewSwitcher.displayedChild = 1
        val infoView = binding.root.findViewById<TextView>(R.id.text_coupon_info)
        infoView.text = info
        val cashInInfo = binding.root.findViewById<TextView>(R.id.text_information)
        // The information text is a string resource formatted with the value from
        // StringUtils2.getFormatValue().
        cashInInfo.text = getString(R.string.info_coupon_cash_in, StringUtils2.getFormatValue())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_verify_coupon, container, false)
    }

    override fun onResume() {
        super.onResume()
        this.updateTitle(getString(R.string.lbl_coupons))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view starts on the input child, whatever was shown before.
        binding.viewSwitcher.displayedChild = 0

        val infoHeader = view.findViewById<TextView>(R.id.header_coupon_info)
        infoHeader.setBackgroundColor(AppTheme.getButtonColor(context))

        val verifyButton = view.findViewById<BrandedButton>(R.id.btn_verify)
        verifyButton.setOnClickListener { this.onVerifyClicked(view,it) }

        val cashInButton = view.findViewById<BrandedButton>(R.id.btn_cash_in)
        cashInButton.setOnClickListener { this.onCashInClicked(it) }
    }

    companion object {
        /**
         * These ids serve both as request titles and as the keys onProcessResult branches on.
         */
        const val PROCESS_COUPON_VERIFICATION = "coupon.VerifyCouponCodeProcess"
        const val PROCESS_COUPON_CASH_IN = "coupon.CashInCouponProcess"

    }
}

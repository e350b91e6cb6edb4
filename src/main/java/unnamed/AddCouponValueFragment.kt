/*
 * Lets the user key in a coupon amount as a run of digits, shown with two decimals after a comma.
 * Every edit goes through a text watcher that pads, trims and caps the digits at 50,00, then
 * writes the result back. A tag on the input marks that write-back so the watcher skips it.
 * Backspace is handled by hand when the key is released. Submitting parses the shown amount and
 * either opens the purchase screen with it or shows an invalid-coupon dialog for amounts below 1.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.databinding.FragAddCouponValueBinding

class AddCouponValueFragment : BaseTicketFragment() {
    private val binding by viewBinding(FragAddCouponValueBinding::bind)

    override fun getScreenTag(): String? {
        return "AddCouponValueFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_add_coupon_value, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requestInputFocus()
        showKeyboard()
        binding.input.setOnClickListener { requestInputFocus() }
        // Backspace returns true on both press and release, so the default deletion never runs.
        // Only the release removes a digit, so one tap deletes exactly one.
        binding.input.setOnKeyListener { _, keyCode: Int, event: KeyEvent ->
            // Backspace removes the last digit once the key is released
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.action == KeyEvent.ACTION_UP) {
                    deleteLastDigit()
                }
                true
            } else {
                false
            }
        }
        binding.input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // A non-null tag means setDisplayValue made this change. The tag is cleared
                // instead of normalizing again, which would otherwise loop back through setText.
                if (binding.input.tag == null) {
                    normalizeOnTextChange()
                } else {
                    binding.input.tag = null
                }
            }
        })
        binding.input.setOnEditorActionListener { _, actionId: Int, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitValue()
            }
            // Returning true consumes every editor action, not only Done.
            true
        }
        binding.submitButton.setOnClickListener { submitValue() }
    }

    private fun requestInputFocus() {
        // Posting defers focus until the view can take it. The cursor is put at the end so new
        // digits are appended after the cents.
        binding.input.post {
            binding.input.requestFocus()
            binding.input.setSelection(binding.input.text.length)
        }
    }

    private fun showKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    private fun normalizeOnTextChange() {
        val digits = getDigits()
        // Left-padding to three digits keeps at least one digit before the comma, so a lone 5
        // becomes 0,05.
        while (digits.size < 3) {
            digits.add(0, '0')
        }
        // The value is read before any trimming, so a fifth digit still counts: 45,00 plus 1 reads
        // as 450,01.
        val value = parseAmount(digits)
        // This drops a leading zero once there are four digits (0,053 becomes 0,53), or drops the
        // first of five digits.
        if (digits.size > 3 && digits[0] == '0' || digits.size > 4) {
            digits.removeAt(0)
        }
        // A four-digit result above 50 is replaced by 50,00. For example, 9,99 plus 9 gives 99,99
        // and is shown as 50,00, and 450,01 trims to 5001 and then becomes 50,00.
        if (digits.size >= 4 && value > 50) {
            if (digits.size > 4) {
                digits.removeAt(0)
            }
            digits[0] = '5'
            for (i in 1 until digits.size) {
                digits[i] = '0'
            }
        }
        setDisplayValue(formatDigits(digits))
    }

    private fun getDigits(): ArrayList<Char> {
        return ArrayList(binding.input.text.toString().replace(",", "").toCharArray().toList())
    }

    private fun parseAmount(digits: ArrayList<Char>): Double {
        return formatDigits(digits).replace(",", ".").toDouble()
    }

    private fun setDisplayValue(value: CharSequence) {
        // The tag must be set before setText so that the text watcher recognizes this write as its
        // own.
        binding.input.tag = value
        binding.input.setText(value)
        requestInputFocus()
    }

    private fun formatDigits(digits: ArrayList<Char>): String {
        val digitsList = ArrayList(digits)
        // The comma goes two places from the end, so 1234 becomes 12,34. At least two digits must
        // be present.
        digitsList.add(digits.size - 2, ',')
        return digitsList.joinToString("")
    }

    private fun deleteLastDigit() {
        val digits = getDigits()
        // Removing the last digit shifts the amount right. For example, 0,05 leaves 00, which is
        // re-padded to 0,00.
        digits.removeAt(digits.size - 1)
        if (digits.size < 3) {
            digits.add(0, '0')
        }
        setDisplayValue(formatDigits(digits))
    }

    private fun submitValue() {
        val value = parseAmount(getDigits())
        // Amounts under 1, such as 0,99, are refused.
        if (value < 1) {
            MessageDialogs.showCouponInvalid(context)
        } else {
            showFragment(PurchaseCouponFragment.newInstance(value))
        }
    }

    companion object
}

/*
 * Wraps a payment method code, and the constructor maps each of four known codes to a label string
 * and an icon resource. Equality and hashing depend only on the code, so two instances with the
 * same code match as keys in sets and maps.
 */
package unnamed;

import androidx.core.util.ObjectsCompat;

import de.norlalin.htd.android.lib.R;

public class PaymentMethod4
{
    public String code;
    public int iconRes = 0;
    public int labelRes = 0;
    
    /**
     * code must be non-null, because a switch on a null String throws NullPointerException. An
     * unknown code leaves both labelRes and iconRes at 0.
     */
    public PaymentMethod4(String code)
    {
        this.code = code;
        
        switch (code)
        {
        case "DIRECT_PAYMENT_MNO":
            labelRes = R.string.lbl_mobile_billing;
            iconRes = R.drawable.ic_mobilepayment;
            break;
        case "DIRECT_PAYMENT_CREDIT_CARD":
            labelRes = R.string.lbl_bez_kk;
            iconRes = R.drawable.ic_creditcard;
            break;        
        case "DIRECT_PAYMENT_PAYPAL_EXPRESS":
            labelRes = R.string.checkout_paypal;
            iconRes = R.drawable.ic_paypal_express;
            break;
        case "DIRECT_PAYMENT_GOOGLE_PAY":
            labelRes = R.string.lbl_google_pay;
            iconRes = R.drawable.googlepay_button_content;
            break;            
        }
    }
    
    /**
     * Accepts the same four codes the constructor's switch handles, so change both together. A
     * null methodName throws NullPointerException.
     */
    public static boolean isKnownMethod(String methodName)
    {
       return methodName.equals("DIRECT_PAYMENT_MNO") ||
            methodName.equals("DIRECT_PAYMENT_CREDIT_CARD") ||
            methodName.equals("DIRECT_PAYMENT_PAYPAL_EXPRESS") || 
            methodName.equals("DIRECT_PAYMENT_GOOGLE_PAY");
    }

    public int getIconRes()
    {
        return iconRes;
    }

    public String getCode()
    {
        return code;
    }

    public int getLabelRes()
    {
        return labelRes;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PaymentMethod4 that = (PaymentMethod4) o;
        // ObjectsCompat.equals treats two null codes as equal, which matters because the public
        // code field can be set to null after construction.
        return ObjectsCompat.equals(code, that.code);
    }

    @Override
    public int hashCode()
    {
        return HashUtils.hash(code);
    }
}

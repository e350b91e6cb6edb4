/*
 * Lets data binding use the text attribute of ErasableEditText two-way: setTextWatcher passes the
 * listeners to the stock TextView adapter on the inner EditText, and when textAttrChanged fires,
 * binding reads the new value back through getTextString.
 */
package de.talnolor.ui.view;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ErasableEditTextBindingAdapter {

    /**
     * With requireAll false, this adapter applies when any subset of the four attributes is set,
     * and the missing ones arrive as null.
     */
    @BindingAdapter(
            requireAll = false,
            value = {
                    "beforeTextChanged",
                    "onTextChanged",
                    "afterTextChanged",
                    "textAttrChanged",
            }
    )
    public static void setTextWatcher(
            ErasableEditText view,
            TextViewBindingAdapter.BeforeTextChanged before,
            TextViewBindingAdapter.OnTextChanged on,
            TextViewBindingAdapter.AfterTextChanged after,
            final InverseBindingListener textAttrChanged
    ) {
        TextViewBindingAdapter.setTextWatcher(view.getEditText(), before, on, after, textAttrChanged);
    }

    @InverseBindingAdapter(attribute = "text", event = "textAttrChanged")
    public static String getTextString(ErasableEditText view) {
        return view.getText().toString();
    }

}

/*
 * EditText that remembers the last CardNumberFormatter added as a text watcher, so
 * setCopyPastedText can put it into pasting mode around a programmatic setText.
 */
package de.norlalin.htd.android.lib;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.CardNumberFormatter;

public class CreditCardEditText extends EditText{

    public CardNumberFormatter textWatcher;
	
    public CreditCardEditText(Context context) {
        super(context);
    }

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditCardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardNumberFormatter getTextWatcher() {
        return textWatcher;
    }

    public void setTextWatcher(CardNumberFormatter textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        // Other watchers are still attached by super but not stored; a later formatter replaces
        // the stored one.
        if(watcher instanceof CardNumberFormatter){
            setTextWatcher((CardNumberFormatter) watcher);
        }
    }

    public void setCopyPastedText(CharSequence text){
        // A CardNumberFormatter must have been added first, or textWatcher is null here. Pasting
        // is true only for the duration of setText, which calls the watchers synchronously.
        textWatcher.setPasting(true);
        setText(text);
        textWatcher.setPasting(false);
    }
}

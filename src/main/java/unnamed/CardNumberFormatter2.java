/*
 * TextWatcher that keeps a card number field as groups of four digits separated by single spaces.
 * Each edit of the Editable inside afterTextChanged triggers afterTextChanged again. isFormatting,
 * which the subclass sets before every such edit and resets in the else branch, keeps the deletion
 * handling from running on those nested calls. Deletions first drop a trailing separator and
 * shorten groups that grew past four digits. A final pass then inserts spaces at every fifth
 * position and removes stray non-digits, and previousText records the result for the next
 * comparison.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberFormatter2 extends CardNumberFormatter implements TextWatcher
{
    public CardNumberFormatter2( EditText editText )
    {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged( final CharSequence s, final int start, final int count, final int after )
    {
    }

    @Override
    public void onTextChanged( final CharSequence s, final int start, final int before, final int count )
    {
        // Any change in the text clears the error shown on the field.
        editText.setError( null );
    }

    @Override
    public void afterTextChanged( final Editable editable )
    {
        // Nothing is reformatted when the base class reformat returns false.
        if ( !reformat( editable, this ) )
        {
            return;
        }
        // Runs only when the text got shorter than last time and this is not a nested call caused
        // by the watcher's own edits.
        if ( !selfChanging && previousText.length() > editable.length() && !isFormatting )
        {
            // A separator left at the end is removed. Example: backspacing the 5 in "1234 5"
            // leaves "1234 ", and this trims it to "1234".
            if ( editable.length() > 0 && editable.length() % 5 == 0 && ' ' == editable.charAt( editable.length() - 1 ) )
            {
                isFormatting = true;
                editable.delete( editable.length() - 1, editable.length() );
            }
            String[] parts = TextUtils.split( editable.toString(), String.valueOf( ' ' ) );
            for ( int i = 0; i < parts.length; i++ )
            {
                if ( parts[i].length() > 4 )
                {
                    // A group longer than four digits means a separator was deleted. The character
                    // at 3 + 5·i, the group's fourth digit, is then removed. Example: backspacing
                    // the space in "1234 5678" gives "12345678", this deletes the 4, and the pass
                    // below turns the result into "1235 678".
                    int index = 3 + i * 5;
                    isFormatting = true;
                    editable.delete( index, index + 1 );
                }
            }
        }
        else
        {
            isFormatting = false;
        }
        // Positions 4, 9, 14, … must hold spaces, so a digit at one of them gets a space inserted
        // before it. This is skipped once the text already splits into more than four groups.
        for ( int i = 0; i < editable.length(); ++i )
        {
            char character = editable.charAt( i );
            if ( ( i + 1 ) % 5 == 0 )
            {
                if ( Character.isDigit( character ) )
                {
                    if ( TextUtils.split( editable.toString(), String.valueOf( ' ' ) ).length > 4 )
                    {
                        continue;
                    }
                    isFormatting = true;
                    editable.insert( i, String.valueOf( ' ' ) );
                }
            }
            else if ( !Character.isDigit( character ) )
            {
                isFormatting = true;
                editable.delete( i, i + 1 );
            }
        }
        // Saved here so the next call can tell whether characters were deleted.
        previousText = editable.toString();
    }
}

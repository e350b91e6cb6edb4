/*
 * Holds the initials typed in the initials editor and exposes them, together with a drawable
 * rendered from them, as bindable properties. Text-change events funnel into updateInitials, which
 * stores changed text and notifies both properties.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.content.Context;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.graphics.drawable.Drawable;

import de.talnolor.utils.TakeMeThereResourceProvider;

public class TakeMeThereInitialsEditModel extends BaseObservable {

    private String initials;
    private TakeMeThereResourceProvider resourceProvider;

    public TakeMeThereInitialsEditModel(Context context, String initials) {
        this.initials = initials;
        resourceProvider = new TakeMeThereResourceProvider(context);
    }

    @Bindable
    public String getInitials() {
        return initials;
    }

    @Bindable
    public Drawable getIcon() {
        return resourceProvider.getInitialsDrawable(initials);
    }

    void updateInitials(String newInitials) {
        // Equal text returns early, so repeated change events cause no redraw. equals is called on
        // the argument, which is why onInitialsChanged passes an empty string for null text.
        if(newInitials.equals(initials)) {
            return;
        }
        initials = newInitials;
        notifyPropertyChanged(61);
        notifyPropertyChanged(37);
    }

    public void onInitialsChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        updateInitials(text == null?"":text.toString());
    }

}

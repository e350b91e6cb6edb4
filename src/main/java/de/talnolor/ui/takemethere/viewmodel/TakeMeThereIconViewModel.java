/*
 * Holds the initials as MutableLiveData and derives an icon LiveData from them through
 * Transformations.map. Each new initials value is looked up in a SmartLocationResourceProvider,
 * and the placeholder drawable is used when the provider returns no icon. The mapping runs only
 * while the icon LiveData has an active observer.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.android.R;
import de.talnolor.data.history.SmartLocationResourceProvider;

/**
 * Simple viewmodel that provides the icon for the entered initials.
 */
public class TakeMeThereIconViewModel {

    public final LiveData<Drawable> icon;
    public final MutableLiveData<String> initials = new MutableLiveData<>();

    public static Drawable loadIcon(SmartLocationResourceProvider resourceProvider, Context context, String initials) {
        Icon icon = resourceProvider.getIconForInitials(initials);
        return icon != null ? icon.loadDrawable(context) : ContextCompat.getDrawable(context, R.drawable.haf_emoji_placeholder);
    }

    public TakeMeThereIconViewModel(Context context, String initials) {
        this.initials.setValue(initials);
        SmartLocationResourceProvider resourceProvider = new SmartLocationResourceProvider(context);
        // The lambda captures the context and the provider, so both live as long as this view
        // model.
        this.icon = Transformations.map(this.initials, (value) -> loadIcon(resourceProvider, context, value));
    }

    public LiveData<Drawable> getIcon() {
        return icon;
    }

    public String getInitialsText() {
        // Gives an empty string when no initials are set.
        return initials.getValue() != null ? initials.getValue() : "";
    }

    public MutableLiveData<String> getInitials() {
        return initials;
    }
}

package de.talnolor.framework;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.Text;
import de.talnolor.utils.livedata.BindingUtils;

/**
 * A base screen with helpers that bind views to live data, skipping views that are null.
 */
public class BindingScreen extends TalnolorViewFragment {

    /**
     * Unlike the other methods, this binding goes through ErasableEditText.observeText instead of
     * BindingUtils.
     */
    public final void bindErasableText(ErasableEditText erasableEditText, MutableLiveData<String> observer){
        if (erasableEditText != null){
            erasableEditText.observeText(this, observer);
        }
    }

    public final void bindFocused(View view, LiveData<Boolean> liveData){
        if (view != null){
            BindingUtils.bindFocussed(view, this, liveData);
        }
    }

    /**
     * The type parameter accepts LiveData of String or any other CharSequence subtype without a
     * cast.
     */
    public final <T extends CharSequence> void bindText(TextView textView, LiveData<T> liveData){
        if (textView != null) {
            BindingUtils.bindText(textView, this, liveData);
        }
    }

    /**
     * Takes Text values rather than plain strings; turning them into displayed text is left to
     * BindingUtils.bindTextResource.
     */
    public final void bindTextResource(TextView view, LiveData<Text> liveData){
        if (view != null){
            BindingUtils.bindTextResource(view, this, liveData);
        }
    }

    public final void bindVisibility(View view, LiveData<Boolean> liveData){
        if (view != null){
            BindingUtils.bindVisibility(view, this, liveData);
        }
    }

    public final void bindVisibleOrGone(View view, LiveData<Boolean> liveData){
        if (view != null){
            BindingUtils.bindVisibleOrGone(view, this, liveData);
        }
    }

    /**
     * Takes a writable holder, the same shape bindEditText uses.
     */
    public final void bindCompoundButton(CompoundButton compoundButton, MutableLiveData<Boolean> observer){
        if (compoundButton != null){
            BindingUtils.bindCompoundButton(compoundButton, this, observer);
        }
    }

    public final void bindContentDescription(View view, LiveData<String> liveData){
        if (view != null){
            BindingUtils.bindContentDescription(view, this, liveData);
        }
    }

    public final void bindDrawable(ImageView imageView, LiveData<Drawable> liveData){
        if (imageView != null){
            BindingUtils.bindDrawable(imageView, this, liveData);
        }
    }

    public final void bindEditText(EditText editText, MutableLiveData<String> observer){
        if (editText != null){
            BindingUtils.bindEditText(editText, this, observer);
        }
    }

    public final void bindEnabled(View view, LiveData<Boolean> liveData){
        if (view != null){
            BindingUtils.bindEnabled(view, this, liveData);
        }
    }
}

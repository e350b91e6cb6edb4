/*
 * Gives subclass views final helpers that tie LiveData models to widget visibility, text, edit
 * fields, enabled state, drawables, content descriptions and checked state. Every helper but one
 * forwards to a single BindingUtils method. bindErasableEditText instead hands the model to the
 * view's own observeText. Because the helpers are final, subclasses can add bindings but cannot
 * change how each one is set up.
 */
package de.talnolor.framework;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.livedata.BindingUtils;
import de.talnolor.utils.Text;

/**
 * TalnolorView with bind helpers that connect LiveData to views through BindingUtils, passing this
 * view along. Every helper skips a null view, so a view missing from a layout needs no check at
 * the call site. The LiveData argument must not be null.
 */
public class BindingSupportTalnolorView extends TalnolorView {
    public BindingSupportTalnolorView() {
        super();
    }

    /**
     * Deprecated in favour of the no-argument constructor; this one passes the context to
     * TalnolorView.
     */
    @Deprecated
    public BindingSupportTalnolorView(TalnolorContext context) {
        super(context);
    }

    protected final void bindVisibility(View view, @NonNull LiveData<Boolean> visible) {
        if (view != null) BindingUtils.bindVisibility(view, this, visible);
    }

    protected final void bindVisibleOrGone(View view, @NonNull LiveData<Boolean> visible) {
        if (view != null) BindingUtils.bindVisibleOrGone(view, this, visible);
    }

    /**
     * Unlike bindVisibleOrGone, visibility follows whether the value is null, so any value type T
     * is accepted.
     */
    protected final <T> void bindVisibleOrGoneOnNull(View view, @NonNull LiveData<T> data) {
        if (view != null) BindingUtils.bindVisibleOrGoneOnNull(view, this, data);
    }

    /**
     * Visibility follows whether the text is empty, so T is limited to CharSequence.
     */
    protected final <T extends CharSequence> void bindVisibleOrGoneOnEmpty(View view, @NonNull LiveData<T> data) {
        if (view != null) BindingUtils.bindVisibleOrGoneOnEmpty(view, this, data);
    }

    protected final <T extends CharSequence> void bindText(TextView view, @NonNull LiveData<T> textModel) {
        if (view != null) BindingUtils.bindText(view, this, textModel);
    }

    /**
     * Takes Text values rather than plain CharSequence, so the model carries the Text type from
     * utils.
     */
    protected final void bindTextResource(TextView view, @NonNull LiveData<Text> textModel) {
        if (view != null) BindingUtils.bindTextResource(view, this, textModel);
    }

    /**
     * Takes a MutableLiveData, not LiveData, so BindingUtils gets a model it can set as well as
     * observe.
     */
    protected final void bindEditText(EditText view, @NonNull MutableLiveData<String> textModel) {
        if (view != null) BindingUtils.bindEditText(view, this, textModel);
    }

    /**
     * Skips BindingUtils because ErasableEditText observes the model itself; the null check still
     * applies.
     */
    protected final void bindErasableEditText(ErasableEditText view, @NonNull MutableLiveData<String> textModel) {
        if (view != null) view.observeText(this, textModel);
    }

    protected final void bindEnabled(View view, @NonNull LiveData<Boolean> enabled) {
        if (view != null) BindingUtils.bindEnabled(view, this, enabled);
    }

    protected final void bindDrawable(ImageView view, @NonNull LiveData<Drawable> drawableModel) {
        if (view != null) BindingUtils.bindDrawable(view, this, drawableModel);
    }

    protected final void bindContentDescription(View view, @NonNull LiveData<String> contentDescriptionModel) {
        if (view != null) BindingUtils.bindContentDescription(view, this, contentDescriptionModel);
    }

    /**
     * Like bindEditText, the checked state model is mutable rather than read-only LiveData.
     */
    protected final void bindCompoundButton(CompoundButton button, @NonNull MutableLiveData<Boolean> checkedModel) {
        if (button != null) BindingUtils.bindCompoundButton(button, this, checkedModel);
    }
}

/*
 * Binds Android view properties to LiveData through extension functions, each registering an
 * Observer tied to the given LifecycleOwner. Most bindings are one-way and copy each emitted value
 * onto a view property. The CompoundButton and EditText bindings are two-way: an observer pushes
 * values into the widget, and a listener sends user changes back into a MutableLiveData or to a
 * callback. Both directions compare values before writing, so the observer and the listener do not
 * keep triggering each other.
 */
@file:JvmName("BindingUtils")

package de.talnolor.utils.livedata

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import de.talnolor.utils.Text

fun <T : CharSequence?> TextView.bindText(owner: LifecycleOwner, liveData: LiveData<T>) = liveData.observe(owner, Observer { text = it })

/**
 * A null Text is ignored and the previous text stays; otherwise the Text is resolved against the
 * view's context.
 */
fun <T : Text?> TextView.bindTextResource(owner: LifecycleOwner, liveData: LiveData<T>) = liveData.observe(owner, Observer { it?.let { text = it.get(context) } })

fun View.bindContentDescription(owner: LifecycleOwner, liveData: LiveData<out String>) = liveData.observe(owner, Observer { contentDescription = it })

fun View.bindDescriptionResource(owner: LifecycleOwner, liveData: LiveData<Text>) = liveData.observe(owner, Observer { contentDescription = it?.get(context) })

fun ImageView.bindDrawable(owner: LifecycleOwner, liveData: LiveData<out Drawable?>) = liveData.observe(owner, Observer { setImageDrawable(it) })

/**
 * The callback writes into the same LiveData that drives the button, so the equality check in
 * notifyCheckChanged is what ends the observer, setChecked, listener cycle.
 */
fun <T : Boolean> CompoundButton.bindCompoundButton(owner: LifecycleOwner, liveData: MutableLiveData<in T>) = bindCompoundButton(owner, liveData, { notifyCheckChanged(liveData, this, it) })

fun <T: Boolean> CompoundButton.bindCompoundButton(owner: LifecycleOwner, liveData: LiveData<in T>, onCheckChanged: (Boolean) -> Unit) {
    liveData.observe(owner, Observer { updateChecked(this, it) })
    setOnCheckedChangeListener { _, isChecked -> notifyCheckChanged(onCheckChanged, this, isChecked) }
}

/**
 * Null leaves the button unchanged. Setting isChecked only when it differs avoids firing the
 * change listener for a state the button already shows.
 */
private fun updateChecked(compoundButton: CompoundButton, it: Any?) {
    if (it != null && compoundButton.isChecked != it) {
        compoundButton.isChecked = it == true
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T : Boolean> notifyCheckChanged(mutableLiveData: MutableLiveData<in T>, compoundButton: CompoundButton, isChecked: Boolean) {
    // Example: the observer sets true, the listener then fires with true, the value is already
    // true, and nothing is written back.
    if (mutableLiveData.value != isChecked) {
        mutableLiveData.value = isChecked as T
    }
}

private fun notifyCheckChanged(onCheckChanged: (Boolean) -> Unit, compoundButton: CompoundButton, isChecked: Boolean) {
    onCheckChanged(isChecked)
}

/**
 * Only text that differs from the current value is stored, which ends the round trip where setText
 * from the observer fires the watcher.
 */
fun EditText.bindEditText(owner: LifecycleOwner, liveData: MutableLiveData<String>) = bindEditText(owner, liveData, { if (it != liveData.value) { liveData.value = it.toString() } })

fun EditText.bindEditText(owner: LifecycleOwner, liveData: LiveData<out String?>, onTextEdited: (String?) -> Unit) {
    liveData.observe(owner, Observer {
        // Skipping equal text avoids calling setText, which would replace the content and fire the
        // watcher again.
        if (editableText.toString() != it) {
            setText(it)
        }
    })
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // only forward changes while this EditText is the input method target
            if (isInputMethodTarget) onTextEdited(s?.toString())
        }
    })
}

fun Checkable.bindChecked(owner: LifecycleOwner, liveData: LiveData<Boolean>) = liveData.observe(owner, Observer { it?.let { isChecked = it } })

/**
 * Only true requests focus; false and null do nothing. post defers the accessibility action until
 * after this observer call returns.
 */
fun View.bindFocussed(owner: LifecycleOwner, liveData: LiveData<Boolean>) = liveData.observe(owner, Observer {
    if (it == true) this.apply {
        post {
            performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
})

/**
 * INVISIBLE keeps the view's layout space, and both null and false hide the view.
 */
fun <T : Boolean?> View.bindVisibility(owner: LifecycleOwner, liveData: LiveData<T>) = liveData.observe(owner, Observer { visibility = if(it == true) View.VISIBLE else View.INVISIBLE })

/**
 * A null receiver returns without registering any observer.
 */
fun <T : Boolean?> View?.bindVisibleOrGone(owner: LifecycleOwner, liveData: LiveData<T>) {
    if (this == null) return
    liveData.observe(owner, Observer { this?.visibility = if(it == true) View.VISIBLE else View.GONE })
}

fun <T> View.bindVisibleOrGoneOnNull(owner: LifecycleOwner, liveData: LiveData<T>) = liveData.observe(owner, Observer { visibility = if (it != null) View.VISIBLE else View.GONE })

/**
 * Null and empty text both hide the view with GONE.
 */
fun <T : CharSequence?> View.bindVisibleOrGoneOnEmpty(owner: LifecycleOwner, liveData: LiveData<T>) = liveData.observe(owner, Observer { visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE })

/**
 * A null value leaves the property unchanged, as in the enabled, disabled and selected bindings
 * below.
 */
fun View.bindActivated(owner: LifecycleOwner, liveData: LiveData<out Boolean?>) = liveData.observe(owner, Observer { it?.let {isActivated = it} })

fun <T : Boolean?> View.bindEnabled(owner: LifecycleOwner, liveData: LiveData<T>) = liveData.observe(owner, Observer { it?.let {isEnabled = it} })

fun View.bindDisabled(owner: LifecycleOwner, liveData: LiveData<out Boolean?>) = liveData.observe(owner, Observer { it?.let {isEnabled = !it} })

fun <T : Boolean?> View.bindSelected(owner: LifecycleOwner, liveData: LiveData<T>) = liveData.observe(owner, Observer { it?.let {isSelected = it} })

/**
 * The pair's first element is the key passed to setTag, and the second is the value stored under
 * it.
 */
fun View.bindTag(owner: LifecycleOwner, liveData: LiveData<Pair<Int, Any?>>) = liveData.observe(owner, Observer { setTag(it.first, it.second) })

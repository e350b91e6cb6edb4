package de.talnolor.utils

import android.content.Context
import android.widget.Toast

/** Shows [text] as a toast of the given length, short by default. */
@JvmOverloads
fun Context.showToast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

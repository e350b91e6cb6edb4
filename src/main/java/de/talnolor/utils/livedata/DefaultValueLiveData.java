/*
 * A MutableLiveData that starts out holding the given default value.
 */
package de.talnolor.utils.livedata;

import androidx.lifecycle.MutableLiveData;
import android.os.Looper;

public class DefaultValueLiveData<T> extends MutableLiveData<T> {
    public DefaultValueLiveData(T defaultValue) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(defaultValue);
        } else {
            // Off the main thread the value is posted, so getValue returns null until the main
            // looper delivers it.
            postValue(defaultValue);
        }
    }
}

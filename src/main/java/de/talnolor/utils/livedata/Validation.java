package de.talnolor.utils.livedata;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import kotlin.jvm.functions.Function1;
import androidx.lifecycle.Transformations;

/**
 * This class is intended to provide simple validation functions for the most common usages.
 */
public class Validation {

    /**
     * Simple validation of email format
     *
     * @param input target LiveData to observe
     * @return LiveData with boolean value (valid or invalid)
     */
    public static LiveData<Boolean> isEmail(LiveData<String> input) {
        return Transformations.map(input, new Function1<String, Boolean>() {
            @Override
            public Boolean invoke(String input) {
                return input != null && input.matches(".+@.+\\..{2,}");
            }
        });
    }

    /**
     * Simple validation of empty strings
     *
     * @param input target LiveData to observe
     * @return LiveData with boolean value (valid or invalid)
     */
    public static LiveData<Boolean> notEmpty(LiveData<String> input) {
        return Transformations.map(input, new Function1<String, Boolean>() {
            @Override
            public Boolean invoke(String input) {
                return !TextUtils.isEmpty(input);
            }
        });
    }

    /**
     * Simple validation of specific values
     *
     * @param input target LiveData to observe
     * @param value value to compare against
     * @return LiveData with boolean value (valid or invalid)
     */
    public static <T> LiveData<Boolean> equalTo(LiveData<T> input, T value) {
        return Transformations.map(input, new Function1<T, Boolean>() {
            @Override
            public Boolean invoke(T input) {
                return value.equals(input);
            }
        });
    }

}

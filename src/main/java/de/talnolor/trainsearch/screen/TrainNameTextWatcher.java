package de.talnolor.trainsearch.screen;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the train name of the search in step with the name field.
 */
class TrainNameTextWatcher implements TextWatcher {

    private final TrainsearchRequestScreen screen;

    TrainNameTextWatcher(TrainsearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        screen.getRequestParams().setTrainName(s.toString());
    }
}

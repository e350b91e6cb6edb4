package de.talnolor.ui.stationtable.adapter;

/**
 * A mutable boolean that several station table rows can share, so one row's change is seen by
 * all of them.
 */
public class BooleanHolder {

    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}

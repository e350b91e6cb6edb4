package de.talnolor.ui.stationtable.adapter;

/**
 * A mutable int that several station table rows can share (e.g. a common column width), so one
 * row's change is seen by all of them.
 */
public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}

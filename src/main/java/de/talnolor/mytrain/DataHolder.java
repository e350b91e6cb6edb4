/*
 * Holds one Journey2 in a static field shared across the process; getData returns null until
 * setData has been called.
 */
package de.talnolor.mytrain;

import de.talnolor.data.Journey2;

public final class DataHolder {

    public static final DataHolder INSTANCE = new DataHolder();

    public static Journey2 data$delegate = null;

    public static final int CAPACITY = 8;

    public static final Journey2 getData() {
        return data$delegate;
    }

    public static final void setData(Journey2 data) {
        data$delegate = data;
    }
}

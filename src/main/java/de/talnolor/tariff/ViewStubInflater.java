/*
 * Abstract callback that subclasses implement to inflate a given ViewStub.
 */
package de.talnolor.tariff;

import android.view.ViewStub;

public abstract class ViewStubInflater {

    public abstract void inflate(ViewStub stub);

}

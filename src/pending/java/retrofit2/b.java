/*
 * Cloneable, cancellable typed call contract in which T takes a d<T> callback.
 */
package retrofit2;

import okhttp3.b0;

public interface b<T> extends Cloneable {
    void T(d<T> callback);

    void cancel();

    b<T> clone();

    t<T> k();

    b0 l();

    boolean m();
}

/*
 * Cloneable, cancellable call contract with a nested factory that takes a b0 request.
 */
package okhttp3;

public interface e extends Cloneable {
    void A(f responseCallback);

    void cancel();

    d0 k();

    b0 l();

    boolean m();

    interface a {
        e a(b0 request);
    }
}

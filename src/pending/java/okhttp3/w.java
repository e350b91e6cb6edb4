package okhttp3;

/**
 * intercept turns a chain of nested type a into a d0.
 */
public interface w {
    d0 intercept(a chain);

    interface a {
        d0 a(b0 request);

        j b();

        e call();

        b0 l();
    }
}

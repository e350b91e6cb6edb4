package retrofit2;

import java.util.Objects;

/**
 * Unchecked exception built from a t response. It keeps the response's b() and f() values and the
 * response itself, and c is transient, so it is not serialized.
 */
public class j extends RuntimeException {
    public final int a;
    public final String b;
    public final transient t<?> c;

    public j(t<?> response) {
        // a checks the response for null inside super(...), so a null response fails with
        // "response == null" before any field is set.
        super(a(response));
        a = response.b();
        b = response.f();
        this.c = response;
    }

    public static String a(t<?> response) {
        Objects.requireNonNull(response, "response == null");
        return "HTTP " + response.b() + " " + response.f();
    }
}

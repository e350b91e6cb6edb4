/*
 * Converter factory that chooses an f by the requested type and returns null for types it does not
 * handle. c picks an identity converter for c0 and its subtypes. d handles e0, Void and Unit
 * results: apart from the pass-through c, each converter it returns closes the body.
 */
package retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import kotlin.Unit;

import okhttp3.c0;
import okhttp3.e0;

public final class a extends retrofit2.f.a {
    /**
     * Starts true, and d sets it false the first time the Unit class cannot be loaded.
     */
    public boolean a_4 = true;

    @Override
    @Nullable
    public retrofit2.f<?, c0> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u retrofit) {
        // Matches c0 or any subtype of it, judged by the class y.h gives for the type.
        if (c0.class.isAssignableFrom(y.h(type))) {
            return b.a;
        }
        return null;
    }

    @Override
    @Nullable
    public retrofit2.f<e0, ?> d(Type type, Annotation[] annotations, u retrofit) {
        if (type == e0.class) {
            // The retrofit2.http.w annotation selects the pass-through c, which leaves the body
            // open; without it, a_2 runs y.a over the body and then closes it.
            return y.l(annotations, retrofit2.http.w.class) ? c.a : a_2.a;
        }
        // Void and Unit results keep nothing from the body, so their converters only close it.
        if (type == Void.class) {
            return f.a;
        }
        // Unit may be missing at runtime; stop checking for it after the first failure.
        if (a_4) {
            try {
                if (type == Unit.class) {
                    return e.a;
                }
            } catch (NoClassDefFoundError ignored) {
                // Because a_4 is an instance field, each factory object tries Unit at most until
                // its first failure.
                a_4 = false;
            }
        }
        return null;
    }

    public static final class c implements retrofit2.f<e0, e0> {
        public static final c a = new c();

        @Override
        public e0 a(e0 body) {
            return body;
        }
    }

    public static final class a_2 implements retrofit2.f<e0, e0> {
        public static final a_2 a = new a_2();

        @Override
        public e0 a(e0 body) {
            // The finally block closes the body even when y.a throws, so the body is released on
            // both paths.
            try {
                return y.a(body);
            } finally {
                body.close();
            }
        }
    }

    public static final class f implements retrofit2.f<e0, Void> {
        public static final f a = new f();

        @Override
        public Void a(e0 body) {
            body.close();
            return null;
        }
    }

    public static final class e implements retrofit2.f<e0, Unit> {
        public static final e a = new e();

        @Override
        public Unit a(e0 body) {
            body.close();
            return Unit.INSTANCE;
        }
    }

    public static final class b implements retrofit2.f<c0, c0> {
        public static final b a = new b();

        @Override
        public c0 a(c0 value) {
            return value;
        }
    }

    public static final class d implements retrofit2.f<Object, String> {
        public static final d a = new d();

        @Override
        public String a(Object value) {
            // A null value throws NullPointerException here.
            return value.toString();
        }
    }
}

/*
 * Converts a value of type F to type T. The nested factory a returns null from c, d and e by
 * default, so subclasses such as retrofit2.a override only the ones they need. Its static a and b
 * forward to y.g and y.h.
 */
package retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.c0;
import okhttp3.e0;

public interface f<F, T> {
    @Nullable
    T a(F value);

    abstract class a {
        public static Type a(int i, ParameterizedType type) {
            return y.g(i, type);
        }

        public static Class<?> b(Type type) {
            return y.h(type);
        }

        @Nullable
        public f<?, c0> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u retrofit) {
            return null;
        }

        @Nullable
        public f<e0, ?> d(Type type, Annotation[] annotations, u retrofit) {
            return null;
        }

        @Nullable
        public f<?, String> e(Type type, Annotation[] annotations, u retrofit) {
            return null;
        }
    }
}

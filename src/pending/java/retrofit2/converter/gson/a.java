/*
 * Factory for body converters. Both kinds share the e instance given at construction and an
 * adapter looked up for each type from it. f() builds the factory with a new e, and g() rejects
 * null. c() returns a b, which turns values into c0 objects, and d() returns a c, which turns e0
 * objects into values.
 */
package retrofit2.converter.gson;

import com.google.gson.e;
import com.google.gson.y;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.c0;
import okhttp3.e0;

import retrofit2.f;
import retrofit2.u;

/**
 * A converter factory which uses Gson for JSON.
 */
public final class a extends f.a {
    /**
     * Create an instance using a default {@link e} instance for conversion.
     */
    public static a f() {
        return g(new e());
    }

    public static a g(e gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new a(gson);
    }

    public final e a_4;

    public a(e gson) {
        this.a_4 = gson;
    }

    @Override
    public f<?, c0> c(Type type,
                      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u retrofit) {
        // The adapter is looked up on every call from the type alone; the annotations and the u
        // argument do not affect the choice.
        y<?> adapter = a_4.q(com.google.gson.reflect.a.get(type));
        return new b<>(a_4, adapter);
    }

    @Override
    public f<e0, ?> d(Type type,
                      Annotation[] annotations, u retrofit) {
        y<?> adapter = a_4.q(com.google.gson.reflect.a.get(type));
        return new c<>(a_4, adapter);
    }
}

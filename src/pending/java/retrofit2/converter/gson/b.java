/*
 * Writes a value through the adapter into an in-memory buffer as UTF-8 text, then wraps the
 * buffer's bytes in a c0 tagged with media type c.
 */
package retrofit2.converter.gson;

import com.google.gson.e;
import com.google.gson.y;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.c0;
import okhttp3.x;

import retrofit2.f;

public final class b<T> implements f<T, c0> {
    public static final x c = x.d("application/json; charset=UTF-8");
    public static final Charset d = Charset.forName("UTF-8");

    public final e a;
    public final y<T> b;

    public b(e gson, y<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public c0 a(T value) throws IOException {
        okio.b buffer = new okio.b();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.H(), d);
        com.google.gson.stream.c jsonWriter = a.w(writer);
        b.d(jsonWriter, value);
        // The writer is closed before the buffer is read, so its buffered output reaches the
        // buffer.
        jsonWriter.close();
        return c0.c(c, buffer.S());
    }
}

/*
 * Reads one value from an e0 through the adapter and rejects input that has anything left after
 * that value. The finally block closes the e0 on both success and failure.
 */
package retrofit2.converter.gson;

import com.google.gson.e;
import com.google.gson.l;
import com.google.gson.y;

import java.io.IOException;

import okhttp3.e0;

import retrofit2.f;

public final class c<T> implements f<e0, T> {
    public final e a;
    public final y<T> b_4;

    public c(e gson, y<T> adapter) {
        this.a = gson;
        this.b_4 = adapter;
    }

    @Override
    public T a(e0 value) throws IOException {
        com.google.gson.stream.a jsonReader = a.v(value.a());
        try {
            T result = b_4.b(jsonReader);
            // Anything after the first complete value makes this check fail, so l is thrown
            // instead of a result.
            if (jsonReader.b0() != com.google.gson.stream.b.END_DOCUMENT) {
                throw new l("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}

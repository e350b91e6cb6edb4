/*
 * Declares an interface over string names mapped to lists of string values, as the entry type
 * returned by a shows, with clear, contains and names.
 */
package io.ktor.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface a0 {
    void g(String name, String value);

    void e(z values);

    void f(String name, Iterable<String> values);

    void clear();

    boolean contains(String name);

    Set<Map.Entry<String, List<String>>> a();

    List<String> d(String name);

    boolean b();

    boolean isEmpty();

    Set<String> names();
}

/*
 * Receives key-value pairs from its caller, either as typed values or as plain strings.
 */
package unnamed;

public interface KeyValueCallback<T> {

    void putValue(String key, T value);

    void putStringValue(String key, String value);

}

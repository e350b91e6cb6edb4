/*
 * Immutable pair of strings; the one-argument constructor sets only the value and leaves the key
 * empty.
 */
package unnamed;

public final class KeyValue2 {
    public final String key;
    public final String value;

    public KeyValue2(String value) {
        this.key = "";
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }

    public KeyValue2(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

/*
 * This is an immutable key and value pair whose equality and hash code depend on the key alone.
 */
package unnamed;

public class KeyValue<Value> {
    public final Value value;
    public final String key;

    public KeyValue(String key, Value value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Value getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyValue keyValue = (KeyValue) o;

        // Values are ignored, so two pairs with the same key but different values are equal. Two
        // null keys also match.
        return getKey() != null ? getKey().equals(keyValue.getKey()) : keyValue.getKey() == null;
    }

    @Override
    public int hashCode() {
        return getKey() != null ? getKey().hashCode() : 0;
    }
}

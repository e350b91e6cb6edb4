package unnamed;

/**
 * An entry of an {@link IndexedList}, found by its key.
 */
public interface KeyedItem {
    String getKey();
}

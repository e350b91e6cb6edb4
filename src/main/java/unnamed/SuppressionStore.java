package unnamed;

/** Remembers the info dialogs the user chose not to see again, by their preference key. */
public interface SuppressionStore {
    /** Marks the key as suppressed; a null or empty key marks nothing. */
    void suppress(String key);

    boolean isSuppressed(String key);
}

package unnamed;

/**
 * Characters read one by one; -1 marks the end.
 */
public interface CharSource {
    int nextChar();
}

package de.talnolor.utils.merger;

/**
 * Merges two versions of a value that were changed apart from a common base (three-way merge).
 *
 * @param <T> type of the merged value
 */
public interface Merger<T> {

    /**
     * Whether both values hold the same contents.
     */
    boolean areContentsEqual(T one, T other);

    /**
     * Merges our and their version against their common base. A null version counts as deleted.
     *
     * @param mergeContents whether changed values are merged part by part, where the type allows it
     * @param strategy      which side wins where both sides changed
     */
    T merge(T ours, T theirs, T base, boolean mergeContents, ConflictResolutionStrategy strategy);
}

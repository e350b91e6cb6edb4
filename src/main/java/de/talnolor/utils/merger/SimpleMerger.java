package de.talnolor.utils.merger;

/**
 * Merges values as a whole: a side that left the base unchanged takes the other side's version,
 * and where both sides changed, the strategy decides.
 *
 * @param <T> type of the merged value
 */
public class SimpleMerger<T> implements Merger<T> {

    @Override
    public boolean areContentsEqual(T one, T other) {
        return one.equals(other);
    }

    private boolean same(T one, T other) {
        return one == null ? other == null : other != null && areContentsEqual(one, other);
    }

    @Override
    public T merge(T ours, T theirs, T base, boolean mergeContents, ConflictResolutionStrategy strategy) {
        if (same(ours, theirs) || same(theirs, base)) {
            return ours;
        }
        if (same(ours, base)) {
            return theirs;
        }
        return strategy == ConflictResolutionStrategy.TAKE_THEIRS ? theirs : ours;
    }
}

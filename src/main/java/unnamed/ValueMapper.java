package unnamed;

/**
 * Maps one value to another, e.g. the value of a LiveData to the value of a derived LiveData.
 *
 * @param <I> the input type
 * @param <O> the output type
 */
public interface ValueMapper<I, O> {
    O apply(I value);
}

package unnamed;

public abstract class ValueHandler <T> {
    /**
     * Optional hook that does nothing by default. Only onResult must be implemented.
     */
    public void onStart() {}

    public abstract void onResult(T result);
}

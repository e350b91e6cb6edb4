package unnamed;

/**
 * The result that a {@link ResultCallback3} receives beside its text; no file reads a member of it.
 */
public class CallbackResult {
}

package unnamed;

/**
 * interface for all views which can
 * return a label, a value and a hint
 * for setting themselves up
 *
 */
public interface LabelSource {
    /**
     * The view uses these three values to set itself up.
     */
    String getLabel();
    String getValue();
    String getHint();
}

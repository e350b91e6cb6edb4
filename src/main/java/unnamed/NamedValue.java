/*
 * Base for values that expose a hint text through getHint.
 */
package unnamed;

public abstract class NamedValue {

    abstract public String getHint();
}

/*
 * Holds a priority, default 0, and a label, default empty, read through getters.
 */
package unnamed;

public class ValueHolder {
    public int priority = 0;

    public String label = "";


    public int getPriority() {
        return priority;
    }

    public String getLabel() {
        return label;
    }

}

/*
 * Callback with no arguments and no result, triggered through run().
 */
package unnamed;

public interface ActionCallback2 {
    void run();
}

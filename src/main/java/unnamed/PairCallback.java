/*
 * Callback that receives two strings together in a single accept call.
 */
package unnamed;

public interface PairCallback {
    void accept(String first, String second);
}

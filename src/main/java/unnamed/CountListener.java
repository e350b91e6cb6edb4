/*
 * Callback that receives a single integer through onValue.
 */
package unnamed;

public interface CountListener{

    void onValue(int value);

}

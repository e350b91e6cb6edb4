/*
 * Callbacks for a text stream: start and end, text runs, single characters, codes and elements
 * with attributes.
 */
package unnamed;

import java.util.Hashtable;

public interface TextHandler {

    void onStart();

    void onText(String data);

    void onChar(char data);

    void onCode(int code);

    void onElement(String name, Hashtable attrs);

    void onEnd();

}

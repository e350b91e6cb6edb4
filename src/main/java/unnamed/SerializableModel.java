/*
 * Serializable base class whose toString delegates to ObjectFactory.describe.
 */
package unnamed;

import java.io.Serializable;

public abstract class SerializableModel implements Serializable {

    @Override
    public String toString() {
        return ObjectFactory.describe(this);
    }
}

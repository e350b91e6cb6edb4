package unnamed;

import java.util.LinkedHashSet;

/**
 * A LinkedHashSet where re-adding an element moves it to the end of the iteration order. add then
 * returns true as well.
 */
public final class MoveToEndSet<E> extends LinkedHashSet<E> {

    @Override
    public boolean add(E object) {
        // If item exists, then remove it first and refresh insertion order
        if (this.contains(object)) {
            this.remove(object);
            return super.add(object);
        }
        // If item does not exist then behave as usual
        return super.add(object);
    }
}

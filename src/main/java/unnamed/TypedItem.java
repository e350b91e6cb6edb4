package unnamed;

/**
 * An item that names its type; IconKeyProvider looks up the icon key of that type's name.
 */
public interface TypedItem {
    Object getType();
}

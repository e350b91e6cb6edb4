package de.talnolor.jni;

/**
 * Represents a single attribute of TALNOLOR journey components.
 */
public class HLibAttribute {
    /**
     * Null until assigned. equals and hashCode dereference it, so both throw NullPointerException
     * while it is null.
     */
    public Long handle;

    /**
     * Retrieves the attribute's name text
     *
     * @return String with attribute name
     */
    public HLibString getName() {
        // Throws IllegalStateException through HLibTalnolorKernel.unavailable(). No name is ever
        // returned.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the attribute's categorization type
     *
     * @return Attribute kind
     */
    public short getKind() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the attribute's descriptive value
     *
     * @return String with detailed attribute value
     */
    public HLibString getValue() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Compares this TALNOLOR attribute with another object
     *
     * @param object Object to compare against
     * @return true if both represent the same native handle, false otherwise
     */
    @Override
    public boolean equals(Object object) {
        // This check also rejects null, so equals(null) returns false without reading handle.
        if(!(object instanceof HLibAttribute)) {
            return false;
        }

        HLibAttribute attribute = (HLibAttribute)object;
        return handle.equals(attribute.handle);
    }

    /**
     * Generates hash code based on native handle
     *
     * @return Integer hash code consistent with equals()
     */
    @Override
    public int hashCode() {
        return handle.hashCode();
    }
}

package de.talnolor.data;

/**
 * Supplies connection groups as an Iterable and sets no order.
 */
public interface ConnectionGroupProvider
{
    Iterable<ConnectionGroup> getGroups();
}

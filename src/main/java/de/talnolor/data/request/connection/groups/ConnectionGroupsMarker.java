/*
 * Empty final class with no fields, constructors or methods.
 */
package de.talnolor.data.request.connection.groups;

public final class ConnectionGroupsMarker {

}

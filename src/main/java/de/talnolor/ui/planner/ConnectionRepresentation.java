/*
 * Contract for objects that carry one Connection, readable and replaceable.
 */
package de.talnolor.ui.planner;

import de.talnolor.data.Connection;

public interface ConnectionRepresentation
{
    Connection getConnection();
    void setConnection(Connection conn);
}

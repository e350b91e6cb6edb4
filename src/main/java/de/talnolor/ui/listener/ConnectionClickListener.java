/*
 * Callback interface that reports a click on a connection, passing that connection.
 */
package de.talnolor.ui.listener;

import de.talnolor.data.Connection;

public interface ConnectionClickListener {

    void onClick(Connection connection);

}

/*
 * Maps a connection to a resource-backed text whose format argument is the origin location's name;
 * the string itself is resolved later, by whatever renders the Text.
 */
package de.talnolor.planner.navigate.viewmodels;

import kotlin.jvm.functions.Function1;

import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.utils.Text;

/**
 * The navigate header of a connection: where it starts.
 */
class ConnectionHeaderTextMapper implements Function1<Connection, Text> {

    private final NavigateViewModel viewModel;

    ConnectionHeaderTextMapper(NavigateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Text invoke(Connection connection) {
        // Throws a NullPointerException if the connection, its origin or that origin's location is
        // null.
        return new Text.FromResource(R.string.haf_kids_navigate_header_prefix, connection.getOrigin().getLocation().getName());
    }
}

package unnamed;

/**
 * The request parameters that identify a connection.
 */
public class ConnectionContext extends RequestParams {
}

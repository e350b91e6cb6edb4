/*
 * Receives the result of a service call: a parsed ServiceResponse, or an error text.
 */
package unnamed;

public interface ServiceResponseCallback {

    void onResponse(ServiceResponse response);

    void onError(String error);

}

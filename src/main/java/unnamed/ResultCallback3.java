/*
 * Callback that receives a text and a CallbackResult in one call.
 */
package unnamed;

public interface ResultCallback3
{
	void onResult(String text, CallbackResult callbackResult);
}

/*
 * Callback that receives a single Gson JsonObject result.
 */
package unnamed;

public interface JsonResultCallback {
    void onResult(com.google.gson.JsonObject result);
}

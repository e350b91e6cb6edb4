/*
 * Holds an error response body that Gson maps from JSON by the serialized names. The no-arg
 * constructor gives the two message strings empty defaults, so keys missing from the JSON leave ""
 * in place of null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class ApiError
{
    @SerializedName("developerMessage")
    public final String developerMessage;

    @SerializedName("userMessage")
    public final String userMessage;

    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("error_description")
    public String errorDescription = "";

    /**
     * Declared with Object elements, so Gson fills it with its generic forms of the JSON values.
     */
    @SerializedName("validationErrors")
    public final ArrayList<Object> validationErrors = new ArrayList<>();
    
    /**
     * @param errorCode the errorCode to set
     */
    public final void setErrorCode(final int errorCode)
    {
        this.errorCode = errorCode;
    }

    public ApiError()
    {
        this.developerMessage = "";
        this.userMessage = "";
    }
}

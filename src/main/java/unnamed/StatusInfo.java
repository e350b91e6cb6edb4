/*
 * Holds a numeric code with a label and detail text, defaulting to 0 and empty strings.
 */
package unnamed;

public class StatusInfo {
    public int code = 0;
    public String label = "";
    public String detail = "";
}

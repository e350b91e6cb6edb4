/*
 * Mutable holder of three public strings that start out null and can be set directly or through
 * the setters.
 */
package unnamed;

public final class DataHolder {

    public String primary;
    public String secondary;
    public String tertiary;

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }


}

/*
 * Stores area and qual as text and parses them to long on every getter call. An empty value gives
 * -1000, and non-numeric text makes Long.parseLong throw NumberFormatException.
 */
package unnamed;

public class GisObject {

    public String area;
    public String qual;


    public GisObject(String area, String qual) {
        this.area = area;
        this.qual = qual;
    }

    public long getArea() {
        return StringUtils2.isNotEmpty(area) ? Long.parseLong(area) : -1000;
    }

    public long getQual() {
        return StringUtils2.isNotEmpty(qual) ? Long.parseLong(qual) : -1000;
    }


    @Override
    public String toString() {
        return "GisObject {qual=" + qual + ", area=" + area + "}";
    }


}

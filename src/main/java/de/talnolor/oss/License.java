/*
 * Plain bean for a license's name and URL. Both are null until they are set.
 */
package de.talnolor.oss;

public class License {

    private String name;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Describes one library entry as a plain bean. It holds a name, description and version, a flag
 * for checking the dependency, and its License. Every field starts as null, or false for the flag,
 * until its setter is called.
 */
package de.talnolor.oss;

public class Library {

    private String name;
    private String description;
    private String version;
    /**
     * Read through isCheckDependency. It is false unless it is set explicitly.
     */
    private boolean checkDependency;
    private License license;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setCheckDependency(boolean checkDependency) {
        this.checkDependency = checkDependency;
    }

    public boolean isCheckDependency() {
        return checkDependency;
    }

    public void setLicense(License license) {
        this.license = license;
    }

    public License getLicense() {
        return license;
    }
}

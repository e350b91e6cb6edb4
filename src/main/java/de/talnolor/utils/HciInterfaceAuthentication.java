package de.talnolor.utils;

/**
 * How the app authenticates itself at the HCI server: the authentication type (e.g. "AID"), with
 * the aid, hash or user and password that the type needs.
 */
public class HciInterfaceAuthentication {
    private String type;
    private String aid;
    private String hash;
    private String username;
    private String password;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

package de.talnolor.utils;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Describes the calling app to the HCI server: client id, app name, layout, user agent, version
 * and the screen resolution.
 */
public class HciInterfaceClient {
    private String clientID;
    private String appname;
    private String clientLayout;
    private String useragent;
    private int versionCode;
    private String versionName;
    private Point resolution;

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getClientLayout() {
        return clientLayout;
    }

    public void setClientLayout(String clientLayout) {
        this.clientLayout = clientLayout;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Point getResolution() {
        return resolution;
    }

    public void setResolution(Point resolution) {
        this.resolution = resolution;
    }

    /**
     * The screen area as a rectangle from the origin, or null while the resolution is unknown.
     */
    public Rect getBounds() {
        return resolution == null ? null : new Rect(0, 0, resolution.x, resolution.y);
    }
}

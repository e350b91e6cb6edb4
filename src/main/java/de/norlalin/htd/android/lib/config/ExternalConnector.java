package de.norlalin.htd.android.lib.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * What the hosting app asks of the ticket library and what it gets back, passed as the intent
 * extra "EXTERNAL_CONNECTOR": the function to start, the organisation (kvp), whether to update
 * data first, a position, a favourite or top-seller index, a journey-information request, and on
 * return the result code with the favourites or top sellers.
 */
public class ExternalConnector implements Serializable {

    private static final long serialVersionUID = 1L;

    private int startFunction;
    private int result;
    private int initialKvp;
    private boolean doUpdate;
    private double[] geoCoordinate;
    private int favorit;
    private int topseller;
    private String auskunftRequest;
    private HashMap<Integer, Vector<String>> favoriten;
    private HashMap<Integer, String> topsellers;
    private long vfd;
    private String start;
    private String end;
    private String pv;
    private String comfort;
    private String area;
    private String color;
    private String msisdn;
    private String pin;
    private String navigateTo;
    private String webViewUrl;
    private String webViewTitle;
    private String ticketkaufResponse;
    private boolean confirmTicket;
    private boolean backButtonDefault;

    public int getStartFunction() { return startFunction; }
    public void setStartFunction(int startFunction) { this.startFunction = startFunction; }

    /** 1 on success; 0 until the library answered. */
    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }

    public int getInitialKvp() { return initialKvp; }
    public void setInitialKvp(int initialKvp) { this.initialKvp = initialKvp; }

    public boolean isDoUpdate() { return doUpdate; }
    public void setDoUpdate(boolean doUpdate) { this.doUpdate = doUpdate; }

    /** Latitude, longitude, altitude. */
    public double[] getGeoCoordinate() { return geoCoordinate; }
    public void setGeoCoordinate(double[] geoCoordinate) { this.geoCoordinate = geoCoordinate; }

    public int getFavorit() { return favorit; }
    public void setFavorit(int favorit) { this.favorit = favorit; }

    /** 1-based index of the top seller to open; 0 for none. */
    public int getTopseller() { return topseller; }
    public void setTopseller(int topseller) { this.topseller = topseller; }

    public String getAuskunftRequest() { return auskunftRequest; }
    public void setAuskunftRequest(String auskunftRequest) { this.auskunftRequest = auskunftRequest; }
    /** The journey-information request, by which the answer is referenced. */
    public String getAuskunftRequestID() { return auskunftRequest; }

    /** Favourite id to its display name and description. */
    public HashMap<Integer, Vector<String>> getFavoriten() { return favoriten; }
    public void setFavoriten(HashMap<Integer, Vector<String>> favoriten) { this.favoriten = favoriten; }

    /** 1-based top-seller index to its name. */
    public HashMap<Integer, String> getTopsellers() { return topsellers; }
    public void setTopsellers(HashMap<Integer, String> topsellers) { this.topsellers = topsellers; }

    public long getVfd() { return vfd; }
    public String getStart() { return start; }
    public String getEnd() { return end; }
    public String getPv() { return pv; }
    public String getComfort() { return comfort; }
    public String getArea() { return area; }
    public String getColor() { return color; }
    public String getMsisdn() { return msisdn; }
    public String getPin() { return pin; }
    public String getNavigateTo() { return navigateTo; }
    public String getWebViewUrl() { return webViewUrl; }
    public String getWebViewTitle() { return webViewTitle; }
    public String getTicketkaufResponse() { return ticketkaufResponse; }
    public boolean isConfirmTicket() { return confirmTicket; }
    public boolean isBackButtonDefault() { return backButtonDefault; }
}

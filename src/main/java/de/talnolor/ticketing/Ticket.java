/*
 * Parcelable data holder for a ticket. It holds an identity, display texts, load and error URLs, a
 * ticket payload with its type, a load state, an HTTP status, and purchase and validity times.
 * Fields are filled through setters after the empty constructor. They are then written to a Parcel
 * and rebuilt from it in one fixed order. isExpired derives expiry from the validity times alone.
 */
package de.talnolor.ticketing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import unnamed.DateTime;

public class Ticket implements Parcelable {

    private String errorURL;
    private int httpStatus;
    private String info;
    private long purchasedAt;
    private String id;
    private String loadURL;
    private String name;
    private String price;
    private String ticketObject;
    private TicketType ticketObjectType;
    private long validFrom;
    private long validUntil;
    private State status;

    public Ticket() {

    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other corrupts every restored ticket. The enum names are parsed with valueOf, so a null
     * or unknown name throws.
     */
    public Ticket(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        info = parcel.readString();
        price = parcel.readString();
        loadURL = parcel.readString();
        errorURL = parcel.readString();
        ticketObjectType = TicketType.valueOf(parcel.readString());
        ticketObject = parcel.readString();
        status = State.valueOf(parcel.readString());
        httpStatus = parcel.readInt();
        purchasedAt = parcel.readLong();
        validFrom = parcel.readLong();
        validUntil = parcel.readLong();
    }

    public String getErrorURL() {
        return errorURL;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getLoadURL() {
        return loadURL;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public long getPurchasedAt() {
        return purchasedAt;
    }

    public State getStatus() {
        return status;
    }

    public String getTicketObject() {
        return ticketObject;
    }

    public TicketType getTicketObjectType() {
        return ticketObjectType;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    /**
     * A positive validUntil takes precedence over validFrom. With only a positive validFrom, the
     * check is based on the end of that day. With neither set above zero, the ticket never counts
     * as expired.
     */
    public boolean isExpired() {
        if (validUntil > 0) {
            return new DateTime(validUntil).advance(1).isPast();
        } else if (validFrom > 0) {
            // For example, a validFrom of 08:00 on some day is moved to 23:59:59 of that same day
            // before add(1) and the past check.
            return new DateTime(validFrom).set(Calendar.HOUR_OF_DAY,23).set(Calendar.MINUTE,59).set(Calendar.SECOND,59).add(1).isPast();
        }
        return false;
    }

    public void setErrorURL(String errorURL) {
        this.errorURL = errorURL;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLoadURL(String loadURL) {
        this.loadURL = loadURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPurchasedAt(long purchasedAt) {
        this.purchasedAt = purchasedAt;
    }

    public void setStatus(State status) {
        this.status = status;
    }

    public void setTicketObject(String ticketObject) {
        this.ticketObject = ticketObject;
    }

    public void setTicketObjectType(TicketType ticketObjectType) {
        this.ticketObjectType = ticketObjectType;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public int describeContents() {
        // Nothing special such as file descriptors is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. Both enums are written by name, so a
        // null type or status throws here; set them before parcelling.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(info);
        dest.writeString(price);
        dest.writeString(loadURL);
        dest.writeString(errorURL);
        dest.writeString(ticketObjectType.toString());
        dest.writeString(ticketObject);
        dest.writeString(status.toString());
        dest.writeInt(httpStatus);
        dest.writeLong(purchasedAt);
        dest.writeLong(validFrom);
        dest.writeLong(validUntil);
    }

    /**
     * Android uses this to rebuild tickets, and arrays of them, from a Parcel.
     */
    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel parcel) {
            return new Ticket(parcel);
        }

        @Override
        public Ticket[] newArray(int i) {
            return new Ticket[i];
        }
    };

    /**
     * Load progress kept in status and restored by name from a Parcel.
     */
    public enum State {
        LOADING, LOADED, FAILED
    }

    /**
     * Kind of content held in ticketObject and restored by name from a Parcel.
     */
    public enum TicketType {
        HTML, LIB
    }
}

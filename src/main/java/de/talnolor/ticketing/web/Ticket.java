package de.talnolor.ticketing.web;

import de.talnolor.proguard.Keep;

@Keep
public class Ticket
{
    public enum State
    {
        LOADING,
        LOADED,
        FAILED
    }

    public enum TicketType
    {
        HTML
    }

    private String id;
    private String name;
    private String info;
    private String price;
    private String loadUrl;
    private String errorUrl;
    private long purchasedAt;
    private long validFrom;
    private long validUntil;
    private String ticketObject;
    private TicketType ticketObjectType;
    private State status;
    private int httpStatus;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getLoadURL()
    {
        return loadUrl;
    }

    public void setLoadURL(String url)
    {
        this.loadUrl = url;
    }

    public String getErrorURL()
    {
        return errorUrl;
    }

    public void setErrorURL(String url)
    {
        this.errorUrl = url;
    }

    public TicketType getTicketObjectType()
    {
        return ticketObjectType;
    }

    public void setTicketObjectType(TicketType ticketObjectType)
    {
        this.ticketObjectType = ticketObjectType;
    }

    public String getTicketObject()
    {
        return ticketObject;
    }

    public void setTicketObject(String ticketObject)
    {
        this.ticketObject = ticketObject;
    }

    public State getStatus()
    {
        return status;
    }

    public void setStatus(State status)
    {
        this.status = status;
    }

    public int getHttpStatus()
    {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus)
    {
        this.httpStatus = httpStatus;
    }

    /**
     * Get the time stamp of the purchase in milliseconds since January 1, 1970, 00:00:00 GMT
     */
    public long getPurchasedAt()
    {
        return purchasedAt;
    }

    /**
     * Set the time stamp of the purchase in milliseconds since January 1, 1970, 00:00:00 GMT
     */
    public void setPurchasedAt(long purchasedAt)
    {
        this.purchasedAt = purchasedAt;
    }

    /**
     * Get the time stamp of the validity in milliseconds since January 1, 1970, 00:00:00 GMT
     */
    public long getValidFrom()
    {
        return validFrom;
    }

    /**
     * Set the time stamp of the validity in milliseconds since January 1, 1970, 00:00:00 GMT
     */
    public void setValidFrom(long validFrom)
    {
        this.validFrom = validFrom;
    }

    /**
     * Get the time stamp when the validity ends in milliseconds since January 1, 1970, 00:00:00 GMT
     */
    public long getValidUntil()
    {
        return validUntil;
    }

    /**
     * Set the time stamp when the validity ends in milliseconds since January 1, 1970, 00:00:00 GMT
     */
    public void setValidUntil(long validUntil)
    {
        this.validUntil = validUntil;
    }
}

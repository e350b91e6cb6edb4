package de.talnolor.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.talnolor.tariff.TariffController;

import unnamed.Connection;
import unnamed.RequestParams;
import unnamed.JsonSerializable;
import unnamed.JsonUtils;

/**
 * Data object capable of holding one link to an external app.
 */
public class ExternalLink implements Parcelable {

    private String                          text;           // Anzuzeigende Beschreibung des Links
    private String                          iconName;       // Anzuzeigendes Icon des Links
    private String                          provider;       // Provider fuer Links mit Preis
    private LinkType                type;           // type of the link
    private TariffController.TariffDefinition tariffDefinition;
    private String                          content;        // additional content of the link
    private Connection                      connection;     // connection to share
    private RequestParams                   requestParams;  // optionally the request parameters to identify the connection
    private Location                        location;
    private ExternalLink                    urlAppAlternativeExternalLink = null;

    // Tariff info box
    private TariffController.TariffInfoBoxDefinition    tariffInfoBox;

    /**
     * Null Object defaults: empty text and WITHOUT_CONTENT type, so callers can read these without
     * null checks. iconName stays null.
     */
    public ExternalLink() {
        // act as Null Object
        text = "";
        type = LinkType.WITHOUT_CONTENT;
        content = null;
    }

    public ExternalLink(String text, String iconName, LinkType type, String content) {
        this.text = text;
        this.iconName = iconName;
        this.type = type;
        this.content = content;
    }

    /**
     *
     * @return the connection to share
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     *
     * @return the additional content of the link
     */
    public String getContent() {
        return content;
    }

    public String getIconName() {
        return iconName;
    }

    /**
     *
     * @return Returns the location of this ExternalLink object.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Return the provider of this price object.
     *
     * @return the provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Returns the original request parameters (possibly <code>null</code> if
     * the responsible service didn't return them).
     *
     * @return request parameters
     */
    public RequestParams getRequestParams() {
        return requestParams;
    }

    /**
     *
     * @return the tariff definitions to be used for a Tarifrechner/Tariflink
     */
    public TariffController.TariffDefinition getTariffDefinition() {
        return tariffDefinition;
    }

    /**
     * Returns the tariff info box or null if no tariff info box has been set for this external link.
     *
     * @return tariff info box or null
     */
    public TariffController.TariffInfoBoxDefinition getTariffInfoBox() {
        return tariffInfoBox;
    }

    public String getText() {
        return text;
    }

    public LinkType getType() {
        return type;
    }

    public ExternalLink getUrlAppAlternativeExternalLink() {
        return urlAppAlternativeExternalLink;
    }


    /**
     * The connection and its identifying request parameters are always replaced together.
     */
    public void setConnection(Connection connection, RequestParams requestParams) {
        this.connection = connection;
        this.requestParams = requestParams;
    }

    /**
     *
     * @param type the link type
     * @param content the additional content of the link
     */
    public void setContent(LinkType type, String content) {
        // The type and content are set as a pair so the link type always matches its content.
        this.content = content;
        this.type = type;
    }

    /**
     *
     * @param location The new Location of an external link.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Sets the provider of this price object.
     *
     * @param provider the new provider
     * @return this link
     */
    public ExternalLink setProvider(String provider) {
        // Returns this so calls can be chained.
        this.provider = provider;
        return this;
    }

    /**
     *
     * @param tariffDefinition to be used for a Tarifrechner/Tariflink
     */
    public void setTariffDefinition(TariffController.TariffDefinition tariffDefinition) {
        this.tariffDefinition = tariffDefinition;
    }

    /**
     * Set the tariff info box.
     *
     * @param tariffInfoBox tariff info box
     */
    public void setTariffInfoBox(TariffController.TariffInfoBoxDefinition tariffInfoBox) {
        this.tariffInfoBox = tariffInfoBox;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrlAppAlternativeExternalLink(ExternalLink urlAppAlternativeExternalLink) {
        this.urlAppAlternativeExternalLink = urlAppAlternativeExternalLink;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * order. A field added here must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(text);
        parcel.writeString(iconName);
        // The type is stored by constant name, so type must be non-null when parcelling.
        parcel.writeString(type.name());
        parcel.writeString(provider);
        parcel.writeString(content);
        parcel.writeParcelable(tariffDefinition, flags);
        // The connection, request parameters and location travel as JSON strings. Null request
        // parameters are written as a null string.
        parcel.writeString(JsonUtils.serializeConnection(connection));
        parcel.writeString(requestParams != null ? requestParams.toJsonString() : null);
        parcel.writeString(JsonUtils.getSerializer().toJson(location));
        parcel.writeParcelable(tariffInfoBox, flags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    public ExternalLink(Parcel parcel) {
        this.text = parcel.readString();
        this.iconName = parcel.readString();
        // valueOf throws IllegalArgumentException if the stored name is no longer a constant of
        // LinkType.
        this.type = LinkType.valueOf(parcel.readString());
        this.provider = parcel.readString();
        this.content = parcel.readString();
        // Passes the class loader of the parcelable's own class so readParcelable can resolve the
        // concrete type.
        this.tariffDefinition = parcel.readParcelable(TariffController.TariffDefinition.class.getClassLoader());
        this.connection = JsonUtils.deserializeConnection(parcel.readString());
        this.requestParams = JsonSerializable.fromJsonString(RequestParams.class, parcel.readString());
        this.location = JsonUtils.getSerializer().fromJson(parcel.readString(), Location.class);
        this.tariffInfoBox = parcel.readParcelable(TariffController.TariffInfoBoxDefinition.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExternalLink> CREATOR
            = new Parcelable.Creator<ExternalLink>() {
        @Override
        public ExternalLink createFromParcel(Parcel in) {
            return new ExternalLink(in);
        }

        @Override
        public ExternalLink[] newArray(int size) {
            return new ExternalLink[size];
        }
    };

}

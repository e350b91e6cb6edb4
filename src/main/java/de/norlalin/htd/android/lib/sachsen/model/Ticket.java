package de.norlalin.htd.android.lib.sachsen.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * One ticket of a ticket collection in the offer response (read by Gson). Java, because Kotlin
 * callers use both the property and the getter form of its fields.
 */
public class Ticket implements Serializable {

    @SerializedName("id")
    private Long id;
    @SerializedName("displayText")
    private String displayText;
    @SerializedName("travelerText")
    private String travelerText;
    @SerializedName("hintText")
    private String hintText;
    @SerializedName("tariffInfo")
    private String tariffInfo;
    /** Price as a decimal number in text, e.g. "2.50". */
    @SerializedName("price")
    private String price;
    @SerializedName("mainTraveler")
    private int mainTraveler;
    @SerializedName("forTravelers")
    private List<Integer> forTravelers;
    @SerializedName("buyable")
    private boolean buyable;
    @SerializedName("requiresPersonalData")
    private boolean requiresPersonalData;
    @SerializedName("requiredInformationMainTraveler")
    private RequiredInfo requiredInformationMainTraveler;
    @SerializedName("requiredInformationAdditionalTravelers")
    private RequiredInfo requiredInformationAdditionalTravelers;

    public Long getId() { return id; }
    public String getDisplayText() { return displayText; }
    public String getTravelerText() { return travelerText; }
    public String getHintText() { return hintText == null ? "" : hintText; }
    public String getTariffInfo() { return tariffInfo == null ? "" : tariffInfo; }
    public String getPrice() { return price; }
    public int getMainTraveler() { return mainTraveler; }
    /** Indexes of the travellers the ticket is for. */
    public List<Integer> getForTravelers() { return forTravelers == null ? Collections.emptyList() : forTravelers; }
    public boolean getBuyable() { return buyable; }
    public boolean getRequiresPersonalData() { return requiresPersonalData; }
    public RequiredInfo getRequiredInformationMainTraveler() { return requiredInformationMainTraveler; }
    public RequiredInfo getRequiredInformationAdditionalTravelers() { return requiredInformationAdditionalTravelers; }

    /** The price as an exact decimal; no price counts as zero. */
    public BigDecimal decimalPrice() {
        return price == null || price.isEmpty() ? BigDecimal.ZERO : new BigDecimal(price);
    }
}

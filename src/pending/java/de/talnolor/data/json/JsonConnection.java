/*
 * A Connection that stores its data in a Gson JsonObject, so a connection can be written out as
 * JSON and read back. The copying constructor writes every field of a Connection under a short
 * key. It converts each section into a JsonJourneyConSection or JsonIVConSection and each message
 * into a JSON tree; the other constructor wraps an existing object. Getters read the object on
 * each call. Tariff, subscription, search-on-trip state, booking and tariff updates are not kept
 * and return fixed values. Equality and hashing rest on the checksum, which is computed from the
 * data when none was stored.
 */
package de.talnolor.data.json;

import androidx.annotation.Nullable;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.SotState;
import de.talnolor.data.Stop;
import de.talnolor.data.TariffData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonConnection implements Connection {
    private final Gson gson;
    private final JsonObject json;

    public JsonConnection(Connection connection) {
        this.gson = TalnolorSerializer.getGson();
        this.json = new JsonObject();

        json.add("depSt", new JsonStop(connection.getDepartureStop()).toJson());
        json.add("arrSt", new JsonStop(connection.getArrivalStop()).toJson());
        // The calendar is encoded with the shared Gson, and getDepartureDate decodes a new
        // MyCalendar from it on each call.
        json.add("depDate", gson.toJsonTree(connection.getDepartureDate(), MyCalendar.class));
        json.addProperty("dur", connection.getDuration());
        json.addProperty("useableTime", connection.getUseableTime());
        json.addProperty("dist", connection.getDistance());
        json.addProperty("trCnt", connection.getTransferCount());
        json.add("opDays", gson.toJsonTree(connection.getOperationDays(),OperationDays.class));
        json.addProperty("ecoValue", connection.getEcoValue());
        // The id key is written only for non-null ids, which is why getId checks for the key
        // first.
        if (connection.getId() != null) {
            json.addProperty("id", connection.getId());
        }
        json.add("gisType", gson.toJsonTree(connection.getGisType(),TalnolorDataTypes.ConnectionGisType.class));
        json.addProperty("impAttrAvail", connection.isImportantAttributeAvailable());
        JsonUtils.setStringProperty(json, "recKey", connection.getReconstructionKey());
        json.addProperty("badElIdx", connection.getRtBadElementIndex());
        json.add("problemState", gson.toJsonTree(connection.getProblemState(),TalnolorDataTypes.ProblemState.class));
        json.add("altState", gson.toJsonTree(connection.getAlternativeState(),TalnolorDataTypes.Alternatives.class));
        json.add("chgRating", gson.toJsonTree(connection.getChangeRating(),TalnolorDataTypes.ChangeRating.class));
        json.addProperty("hint", connection.getHint());
        json.addProperty("sotAllowed", connection.isSearchOnTripAllowed());
        json.addProperty("isPrefRoute", connection.isPreferredRoute());
        // When this is absent, getChecksum later computes a checksum from the stored data.
        JsonUtils.setStringProperty(json, "checksum", connection.getChecksum());
        JsonUtils.setStringProperty(json, "checksumAnyDay", connection.getChecksumAnyDay());
        // A missing or null error later reads back as OK in getError.
        json.add("error",gson.toJsonTree(connection.getError(),TalnolorDataTypes.ConnectionErrorType.class));
        json.add("reservationState",gson.toJsonTree(connection.getReservationState(),TalnolorDataTypes.ReservationState.class));

        JsonArray array = new JsonArray();
        json.add("cs", array);
        // Sections are written in index order, so getSection(i) matches the source's i-th section.
        for (int i = 0; i < connection.getSectionCount(); i++) {
            array.add(toJsonSection(connection.getSection(i)).toJson());
        }

        JsonArray messages = new JsonArray();
        json.add("msg", messages);
        for (int i = 0; i < connection.getMessageCount(); i++) {
            messages.add(gson.toJsonTree(connection.getMessage(i),Message.class));
        }
    }

    /**
     * Only these two section kinds can be stored; any other ConSection makes the whole constructor
     * fail with IllegalStateException.
     */
    private JsonConSection toJsonSection(ConSection consec) {
        if (consec instanceof JourneyConSection) {
            return new JsonJourneyConSection((JourneyConSection) consec);
        } else if (consec instanceof IVConSection) {
            return new JsonIVConSection((IVConSection)consec);
        } else {
            throw new IllegalStateException("Unknown ConSection subtype");
        }
    }

    public JsonConnection(JsonObject json) {
        this.gson = TalnolorSerializer.getGson();
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @Override
    public Stop getDepartureStop() {
        return new JsonStop(json.getAsJsonObject("depSt"));
    }

    /**
     * Tariff data is discarded, and getTariff returns null.
     */
    @Override
    public void setTariff(@Nullable TariffData tariff) {
    }

    @Override
    public TariffData getTariff() {
        return null;
    }

    @Override
    public Stop getArrivalStop() {
        return new JsonStop(json.getAsJsonObject("arrSt"));
    }

    @Override
    public MyCalendar getDepartureDate() {
        MyCalendar cal =  gson.fromJson(json.get("depDate"),MyCalendar.class);

        return cal;
    }

    @Override
    public int getDuration() {
        return json.getAsJsonPrimitive("dur").getAsInt();
    }

    @Override
    public int getUseableTime() {
        // Unlike the other int getters, this reads through JsonUtils with -1 passed as a fallback.
        return JsonUtils.getIntProperty(json, "useableTime", -1);
    }

    @Override
    public int getDistance() {
        return json.getAsJsonPrimitive("dist").getAsInt();
    }

    @Override
    public int getTransferCount() {
        return json.getAsJsonPrimitive("trCnt").getAsInt();
    }

    @Override
    public int getSectionCount() {
        return json.getAsJsonArray("cs").size();
    }

    @Override
    public ConSection getSection(int idx) {
        // The section kind is not stored, so it is found by trial. The journey constructor is
        // tried first, then the IV constructor if the first throws IllegalArgumentException; null
        // results if both reject the object. An object that both would accept is therefore always
        // read as a journey section.
        JsonObject sobj = json.getAsJsonArray("cs").get(idx).getAsJsonObject();
        try {
            return new JsonJourneyConSection(sobj);
        } catch (IllegalArgumentException e) {
            try {
                return new JsonIVConSection(sobj);
            } catch (IllegalArgumentException e1) {
                return null;
            }
        }
    }


    @Override
    public OperationDays getOperationDays() {
        return gson.fromJson(json.get("opDays"),OperationDays.class);
    }

    @Override
    public double getEcoValue() {
        return json.getAsJsonPrimitive("ecoValue").getAsDouble();
    }

    @Override
    public String getId() {
        // Returns null when the constructor skipped the id because it was null.
        return json.has("id") ? json.getAsJsonPrimitive("id").getAsString() : null;
    }

    @Override
    public TalnolorDataTypes.ConnectionGisType getGisType() {
        return gson.fromJson(json.get("gisType"),TalnolorDataTypes.ConnectionGisType.class);
    }

    @Override
    public boolean isImportantAttributeAvailable() {
        return json.getAsJsonPrimitive("impAttrAvail").getAsBoolean();
    }

    @Override
    public String getReconstructionKey() {
        return JsonUtils.getStringProperty(json, "recKey");
    }

    @Override
    public int getRtBadElementIndex() {
        return json.getAsJsonPrimitive("badElIdx").getAsInt();
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return gson.fromJson(json.get("problemState"),TalnolorDataTypes.ProblemState.class);
    }

    @Override
    public TalnolorDataTypes.Alternatives getAlternativeState() {
        return gson.fromJson(json.get("altState"),TalnolorDataTypes.Alternatives.class);
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        return gson.fromJson(json.get("chgRating"),TalnolorDataTypes.ChangeRating.class);
    }

    @Override
    public TalnolorDataTypes.SubscriptionState isSubscribable() {
        return TalnolorDataTypes.SubscriptionState.NO;
    }

    @Override
    public SotState getSotState() {
        return null;
    }

    @Override
    public int getHint() {
        return json.getAsJsonPrimitive("hint").getAsInt();
    }

    @Override
    public boolean isSearchOnTripAllowed() {
        return json.getAsJsonPrimitive("sotAllowed").getAsBoolean();
    }

    @Override
    public boolean isPreferredRoute() {
        return json.getAsJsonPrimitive("isPrefRoute").getAsBoolean();
    }

    @Override
    public TalnolorDataTypes.ReservationState getReservationState() {
        return gson.fromJson(json.get("reservationState"),TalnolorDataTypes.ReservationState.class);
    }

    @Override
    public int getMessageCount() {
        return json.getAsJsonArray("msg").size();
    }

    @Override
    public Message getMessage(int idx) {
        return gson.fromJson(json.getAsJsonArray("msg").get(idx),Message.class);
    }

    @Override
    public boolean isBookingAllowed() {
        return false;
    }

    @Override
    public boolean isTariffDataUpdated() {
        return false;
    }

    @Override
    public String getChecksum() {
        String res = JsonUtils.getStringProperty(json, "checksum");
        if(res == null) {
            // Falls back to computing the checksum from this object's own getters, so wrapped JSON
            // without the key still yields one. The result is recomputed on every call, not saved
            // into json.
            res = DataUtils.getConnectionChecksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL);
        }
        return res;
    }

    @Override
    public String getChecksumAnyDay() {
        String res = JsonUtils.getStringProperty(json, "checksumAnyDay");
        if(res == null) {
            // Same fallback, using the ANYDAY checksum type.
            res = DataUtils.getConnectionChecksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY);
        }
        return res;
    }

    @Override
    public TalnolorDataTypes.ConnectionErrorType getError() {
        TalnolorDataTypes.ConnectionErrorType type = gson.fromJson(json.get("error"),TalnolorDataTypes.ConnectionErrorType.class);
        // Gson decodes a missing or JSON-null entry to null, which is reported as OK.
        return (type == null) ? TalnolorDataTypes.ConnectionErrorType.OK : type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Connection)) return false;

        // Any Connection, not just a JsonConnection, counts as equal when its checksum matches,
        // even if other fields differ.
        if (getChecksum() != null) {
            return getChecksum().equals(((Connection) other).getChecksum());
        }

        // Object.equals is identity, which the first check already ruled out, so this yields
        // false.
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        String checksum = getChecksum();
        // Hashes the same checksum that equals compares, so connections that are equal also hash
        // alike.
        return (checksum != null) ? checksum.hashCode() : super.hashCode();
    }
}

/*
 * Wraps a connection section whose JSON carries the class tag "JourneyCS", with the journey itself
 * nested under "journey". The constructors either validate and wrap existing JSON or flatten any
 * JourneyConSection, writing its journey, stops, parallel trains, departure date, property lists,
 * reservation and progress. Journey-level getters such as category, operator, icon and stop
 * sequence delegate to the nested JsonJourney. Section-level getters read the json object on every
 * call, building new wrappers or Gson objects each time. Reservations are stored as their data
 * string and rebuilt by reflection.
 */
package de.talnolor.data.json;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.Reservation;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.callbacks.LoadDataCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import de.talnolor.net.DataLoaderTaskFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonJourneyConSection extends JsonConSection implements JourneyConSection {

    /**
     * Built once in each constructor from the "journey" object; every journey-level getter
     * delegates here, so those values come only from the nested object and not from the section's
     * own keys.
     */
    private final JsonJourney journey;

    /**
     * Generic Type tokens are needed because Gson cannot recover the element type of
     * JourneyPropertyList from a raw Class; the same token is used for both serialising and
     * parsing each field.
     */
    private static final Type stringListType = new StringListTypeToken().getType();
    private static final Type operationDaysType = new OperationDaysListTypeToken().getType();

    public JsonJourneyConSection(JsonObject jsonObject) {
        super(jsonObject);
        if (!"JourneyCS".equals(jsonObject.getAsJsonPrimitive("class").getAsString())) {
            throw new IllegalArgumentException("JsonJourneyConSection: invalid 'class' value");
        }
        // A missing "journey" member makes getAsJsonObject return null, which JsonJourney then
        // receives.
        journey = new JsonJourney(jsonObject.getAsJsonObject("journey"));
    }

    public JsonJourneyConSection(JourneyConSection conSection) {
        super(conSection);
        json.addProperty("class", "JourneyCS");
        // The section itself is passed as the journey source; the journey must be built before its
        // JSON is added under "journey".
        journey = new JsonJourney(conSection);
        json.add("journey", journey.toJson());
        JsonArray stops = new JsonArray();
        for (int i = 0; i < conSection.getStopCount(); i++) {
            // Each stop is copied into its own JsonStop, so the stored array holds JSON and keeps
            // no references to the source stops.
            stops.add(new JsonStop(conSection.getStop(i)).toJson());
        }
        json.add("stops", stops);
        JsonArray parTrs = new JsonArray();
        for (int i = 0; i < conSection.getParallelTrainCount(); i++) {
            parTrs.add(new JsonJourney(conSection.getParallelTrain(i)).toJson());
        }
        json.add("parTr", parTrs);
        json.add("depDate", gson.toJsonTree(conSection.getDepartureDate(), MyCalendar.class));
        json.add("opDays",
                gson.toJsonTree(conSection.getOperationDays(), operationDaysType));
        json.add("names", gson.toJsonTree(conSection.getNames(), stringListType));
        json.add("numbers",
                gson.toJsonTree(conSection.getJourneyNumbers(), stringListType));
        json.add("dirs",
                gson.toJsonTree(conSection.getDirections(), stringListType));
        // With no reservation, addProperty stores JSON null, which getReservation treats the same
        // as a missing key.
        json.addProperty("reservation", conSection.getReservation() != null ? conSection.getReservation().getData() : null);
        json.addProperty("prevStop", conSection.getPreviousStopIndex());
        json.addProperty("prog", conSection.getProgress());

        if ("NahreisezugASDF".equals(getOperator())) {
            System.out.println();
        }
    }

    @Override
    public int getParallelTrainCount() {
        // Counts entries of "parTr"; the copy constructor always writes the array, but wrapped
        // JSON without it makes this throw.
        return json.getAsJsonArray("parTr").size();
    }

    @Override
    public Journey getParallelTrain(int index) {
        // Each call wraps the stored element in a new JsonJourney, so results are not cached and
        // an index outside the array throws.
        return new JsonJourney(json.getAsJsonArray("parTr").get(index).getAsJsonObject());
    }

    @Override
    public void setReservation(Reservation reservation) {
        // Overwrites any stored reservation; the argument must not be null because its getData is
        // called directly.
        json.addProperty("reservation", reservation.getData());
    }

    @Override
    public Reservation getReservation() {
        // Both a missing key and a stored JSON null mean there is no reservation, so no reflection
        // is attempted.
        if (json.has("reservation") && !(json.get("reservation") instanceof JsonNull)) {
            try {
                // DbReservation is looked up by name and built from its single String constructor,
                // so this class needs no compile-time dependency on it; any failure along the way
                // ends in the null return below.
                Class<?> dbReservationClass = Class.forName("de.talnolor.data.db.DbReservation");
                Constructor<?> dbReservationConstructor =
                        dbReservationClass.getConstructor(String.class);

                return (Reservation) dbReservationConstructor
                        .newInstance(json.get("reservation").getAsString());
            } catch (Exception ignored) {
                // reservation class not available or not constructible
            }
        }
        return null;
    }

    @Override
    public boolean containsIntermediateStops() {
        // Stops are stored on the section itself under "stops", so intermediate stops are always
        // reported as present.
        return true;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getCategory() {
        return journey.getCategory();
    }

    @Override
    public String getJourneyNumber() {
        return journey.getJourneyNumber();
    }

    @Override
    public String getShortName() {
        return journey.getShortName();
    }

    @NonNull
    @Override
    public StyledProductIcon getIcon() {
        return journey.getIcon();
    }

    @Override
    public String getLineNumber() {
        return journey.getLineNumber();
    }

    @Override
    public String getLineNumberFromContext() {
        return journey.getLineNumberFromContext();
    }

    @Override
    public String getAdminCode() {
        return journey.getAdminCode();
    }


    @Override
    public String getOperator() {
        return journey.getOperator();
    }

    @Override
    public int getProductClass() {
        return journey.getProductClass();
    }

    @Override
    public String getLineId() {
        return null;
    }

    @Override
    public GeoPoint getPosition() {
        return null;
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return journey.getProblemState();
    }

    @Override
    public String getOrigin() {
        return journey.getOrigin();
    }

    @Override
    public String getDestination() {
        return journey.getDestination();
    }


    @Override
    public JourneyFrequency getFrequency() {
        return journey.getFrequency();
    }

    @Override
    public JourneyHandle getHandle() {
        return journey.getHandle();
    }

    @Override
    public boolean isAllStopsAvailable() {
        return journey.isAllStopsAvailable();
    }

    @Override
    public void loadStopSequence(DataLoaderTaskFactory loaderTaskFactory, LoadDataCallback callback) {
        journey.loadStopSequence(loaderTaskFactory, callback);
    }

    @Override
    public boolean hasStopSequenceLoaded() {
        return journey.hasStopSequenceLoaded();
    }

    @Override
    public StopSequence getAllStops() {
        return journey.getAllStops();
    }

    @Override
    public List<String> getImageUrls() {
        // A new empty list is returned on every call, so callers may change it without affecting
        // the section.
        return new ArrayList<>();
    }

    @Override
    public MyCalendar getDepartureDate() {
        // Deserialised on every call, giving a new MyCalendar each time; changes to it are not
        // written back to the JSON.
        return gson.fromJson(json.get("depDate"), MyCalendar.class);
    }

    @Override
    public int getStopCount() {
        return json.getAsJsonArray("stops").size();
    }

    @Override
    public Stop getStop(int index) {
        // Builds a new JsonStop from the stored element on every call; indices run from 0 to
        // getStopCount() - 1.
        return new JsonStop(json.getAsJsonArray("stops").get(index).getAsJsonObject());
    }

    @Override
    public JourneyPropertyList<OperationDays> getOperationDays() {
        return gson.fromJson(json.get("opDays"), operationDaysType);
    }

    @Override
    public JourneyPropertyList<String> getNames() {
        return gson.fromJson(json.get("names"), stringListType);
    }

    @Override
    public JourneyPropertyList<String> getJourneyNumbers() {
        return gson.fromJson(json.get("numbers"), stringListType);
    }

    @Override
    public JourneyPropertyList<String> getDirections() {
        return gson.fromJson(json.get("dirs"), stringListType);
    }

    @Override
    public int getPreviousStopIndex() {
        // -1 is the fallback handed to JsonUtils for "prevStop", and "prog" below uses the same
        // fallback.
        return JsonUtils.getIntProperty(json, "prevStop", -1);
    }

    @Override
    public int getProgress() {
        return JsonUtils.getIntProperty(json, "prog", -1);
    }

    @Override
    public ProductStatistics getStatistics() {
        return journey.getStatistics();
    }

    @NonNull
    @Override
    public StyledLine getOverviewStyle() {
        // Both line styles come from the nested journey, so the section stores no styles of its
        // own.
        return journey.getOverviewStyle();
    }

    @NonNull
    @Override
    public StyledLine getDetailStyle() {
        return journey.getDetailStyle();
    }

    @Override
    public boolean isOffline() {
        return false;
    }

}

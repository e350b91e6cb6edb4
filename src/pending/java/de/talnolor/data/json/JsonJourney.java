/*
 * Wraps a journey's JSON so it can be read through the Journey interface, building on the product
 * keys handled by JsonProduct. One constructor adopts existing JSON; the other serializes a
 * Journey into a fresh object that the first can read back, so keys written and keys read must
 * stay in step. The problem state, frequency, stops and styles go through Gson or their JSON
 * wrapper classes. When no style is stored, both style getters build a line from the product icon.
 */
package de.talnolor.data.json;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.StopSequence;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericJourneyHandle;
import de.talnolor.data.generic.GenericStyledLine;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Journey backed by a JsonObject. Getters cache their value on first read. A property that is
 * absent stays null and is read again on each call.
 */
public class JsonJourney extends JsonProduct implements Journey {

    private String lineNumberFromContext;
    private TalnolorDataTypes.ProblemState problemState;
    private String origin;
    private String destination;
    private JourneyFrequency frequency;
    private JourneyHandle handle;
    /**
     * Boxed so that null can mean "not computed yet". Once set, the answer is kept even if
     * "allstops" is added to the JSON later.
     */
    private Boolean stopSequenceLoaded;
    private StopSequence allStops;

    public JsonJourney(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Serializes the journey's own fields on top of the product fields written by the superclass.
     */
    public JsonJourney(Journey journey) {
        // The superclass creates the JsonObject and fills in the product keys; everything below
        // adds to that same object.
        super(journey);
        JsonUtils.setStringProperty(json, "lineRC", journey.getLineNumberFromContext());
        // A null problem state becomes JsonNull, which Gson reads back as null, so getProblemState
        // then re-reads it on every call.
        json.add("problemState",
                gson.toJsonTree(journey.getProblemState(), TalnolorDataTypes.ProblemState.class));
        JsonUtils.setStringProperty(json, "org", journey.getOrigin());
        JsonUtils.setStringProperty(json, "dest", journey.getDestination());
        json.add("overviewStyle", gson.toJsonTree(journey.getOverviewStyle(),
                StyledLine.class));
        json.add("detailStyle", gson.toJsonTree(journey.getDetailStyle(),
                StyledLine.class));

        // With no handle this stores JSON null, not a missing key. getHandle treats a
        // non-primitive value as absent.
        json.addProperty("handle", journey.getHandle() != null ? journey.getHandle().getData() : null);

        // Frequency and stops are written only when present; their getters test for the key before
        // parsing.
        if (journey.getFrequency() != null) {
            json.add("freq", gson.toJsonTree(journey.getFrequency(), JourneyFrequency.class));
        }

        if (journey.getAllStops() != null) {
            // Stored as the JSON of a JsonStopSequence so getAllStops can rebuild it with the
            // JsonObject constructor.
            json.add("allstops", new JsonStopSequence(journey.getAllStops()).toJson());
        }
    }

    @Override
    public JsonElement toJson() {
        // Returns the backing object itself. JsonJourneyConSection nests this object under
        // "journey", so changes to either show in both.
        return json;
    }

    @Override
    public String getLineNumberFromContext() {
        if (lineNumberFromContext == null) {
            lineNumberFromContext = JsonUtils.getStringProperty(json, "lineRC");
        }
        return lineNumberFromContext;
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        if (problemState == null) {
            problemState = gson.fromJson(json.get("problemState"),
                    TalnolorDataTypes.ProblemState.class);
        }
        return problemState;
    }

    @Override
    public String getOrigin() {
        if (origin == null) {
            origin = JsonUtils.getStringProperty(json, "org");
        }
        return origin;
    }

    @Override
    public String getDestination() {
        if (destination == null) {
            destination = JsonUtils.getStringProperty(json, "dest");
        }
        return destination;
    }

    @Override
    public GeoPoint getPosition() {
        return null;
    }


    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public JourneyFrequency getFrequency() {
        // A "freq" key holding JSON null passes this check, but Gson yields null for it, so
        // frequency stays null and is parsed again next time.
        if (frequency == null && json.get("freq") != null) {
            frequency = gson.fromJson(json.get("freq"), JourneyFrequency.class);
        }
        return frequency;
    }

    @Override
    public JourneyHandle getHandle() {
        if (handle == null) {
            JsonElement handleElem = json.get("handle");
            // The JSON null written by the constructor is not a primitive and leaves handle null.
            // A numeric value is accepted and turned into text, so 42 becomes the handle "42".
            if (handleElem != null && handleElem.isJsonPrimitive()) {
                handle = new GenericJourneyHandle(handleElem.getAsString());
            }
        }
        return handle;
    }

    @Override
    public boolean isAllStopsAvailable() {
        return false;
    }

    @Override
    public void loadStopSequence(DataLoaderTaskFactory loaderTaskFactory, LoadDataCallback callback) {
    }

    @Override
    public boolean hasStopSequenceLoaded() {
        if (stopSequenceLoaded == null) {
            // Only the key's presence is tested, so a "allstops" key holding JSON null still
            // counts as loaded, while getAllStops would fail on it.
            stopSequenceLoaded = json.get("allstops") != null;
        }
        return stopSequenceLoaded;
    }

    @Override
    public StopSequence getAllStops() {
        // Parses the nested "allstops" object once and reuses the result.
        if (allStops == null && json.get("allstops") != null) {
            // getAsJsonObject throws IllegalStateException if "allstops" is present but not an
            // object.
            allStops = new JsonStopSequence(json.get("allstops").getAsJsonObject());
        }
        return allStops;
    }

    @Override
    public List<String> getImageUrls() {
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @NonNull
    @Override
    public StyledLine getOverviewStyle() {
        // An absent key or one that JsonUtils cannot turn into a line falls back to the default;
        // both style getters share that fallback.
        StyledLine line = JsonUtils.getStyledLine(json, "overviewStyle");
        // Without a stored style this wraps the product icon in a plain line.
        return (line != null) ? line : createDefaultIcon();
    }

    @NonNull
    @Override
    public StyledLine getDetailStyle() {
        StyledLine line = JsonUtils.getStyledLine(json, "detailStyle");
        return (line != null) ? line : createDefaultIcon();
    }


    @NonNull
    private StyledLine createDefaultIcon() {
        // getIcon comes from JsonProduct and is cached there, so repeated fallbacks wrap the same
        // icon instance in new line objects.
        StyledProductIcon icon = getIcon();
        if (icon != null) {
            return new GenericStyledLine(icon);
        }
        return new GenericStyledLine();
    }

}

/*
 * Converts connection and journey data to and from JSON with Gson. getGson builds one Gson
 * instance on first use and registers an adapter for each data interface. Each adapter writes
 * fixed keys on the way out and builds a concrete object on the way in. The adapters nest: a
 * property list goes through the property adapter, which hands its item and restriction to their
 * own adapters; a restriction passes its operation days on, and those write their two dates
 * through the calendar adapter. The four static entry points for connections and journeys work
 * through the JsonConnection and JsonJourney wrappers instead of calling Gson directly.
 */
package de.talnolor.data.json;

import de.talnolor.data.Attribute;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.ProductStatistics;
import de.talnolor.data.Restriction;
import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericJourneyFrequency;
import de.talnolor.data.generic.GenericJourneyProperty;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.data.generic.GenericMessage;
import de.talnolor.data.generic.GenericOperationDays;
import de.talnolor.data.generic.GenericProductStatistics;
import de.talnolor.data.generic.GenericRestriction;
import de.talnolor.data.generic.GenericStyledIcon;
import de.talnolor.data.generic.GenericStyledLine;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members. The Gson cached in gson is shared by the adapters below, and some of
 * them call getGson themselves for nested values.
 */
public class TalnolorSerializer {

    /**
     * Null until the first getGson call; after that it holds the configured instance and nothing
     * here resets it.
     */
    private static Gson gson = null;

    /**
     * Builds the configured Gson on the first call and returns the cached instance on every later
     * call. StyledLineAdapter and ProductStatisticsAdapter call back into this method while
     * serializing; by then the field is already set, so they reuse the same instance instead of
     * building another.
     */
    public static Gson getGson() {
        if (gson != null)
            return gson;
        else {
            GsonBuilder gsonbuilder = new GsonBuilder();
            // registerTypeAdapter with a Class key matches only that exact declared type. Values
            // reach these adapters when a call or field names the interface type, which is why the
            // nested calls below pass the interface class explicitly.
            gsonbuilder.registerTypeAdapter(MyCalendar.class, new MyCalendarAdapter());
            gsonbuilder.registerTypeAdapter(OperationDays.class, new OperationDaysAdapter());
            gsonbuilder.registerTypeAdapter(Restriction.class, new RestrictionAdapter());
            gsonbuilder.registerTypeAdapter(Location.class, new LocationAdapter2());
            gsonbuilder.registerTypeAdapter(Message.class, new MessageAdapter2());
            gsonbuilder.registerTypeAdapter(Attribute.class, new AttributeAdapter());
            gsonbuilder.registerTypeAdapter(Journey.class, new JourneyAdapter());
            gsonbuilder.registerTypeAdapter(JourneyFrequency.class, new JourneyFrequencyAdapter());
            gsonbuilder.registerTypeAdapter(ProductStatistics.class, new ProductStatisticsAdapter());
            gsonbuilder.registerTypeAdapter(StyledProductIcon.class, new StyledProductIconAdapter());
            gsonbuilder.registerTypeAdapter(StyledLine.class, new StyledLineAdapter());

            // journey property and journey property list adapters per item type
            Type stringPropertyType = new StringJourneyPropertyType().getType();
            // Each property adapter is keyed by a parameterized Type from the helper classes, so
            // properties of String, OperationDays and Attribute items get separate adapters. Each
            // list adapter is given the same property Type, so every list element is routed back
            // through the matching property adapter.
            gsonbuilder.registerTypeAdapter(stringPropertyType, new JourneyPropertyAdapter(String.class));
            gsonbuilder.registerTypeAdapter(new StringJourneyPropertyListType().getType(), new JourneyPropertyListAdapter(stringPropertyType));
            Type operationDaysPropertyType = new OperationDaysJourneyPropertyType().getType();
            gsonbuilder.registerTypeAdapter(operationDaysPropertyType, new JourneyPropertyAdapter(OperationDays.class));
            gsonbuilder.registerTypeAdapter(new OperationDaysJourneyPropertyListType().getType(), new JourneyPropertyListAdapter(operationDaysPropertyType));
            Type attributePropertyType = new AttributeJourneyPropertyType().getType();
            gsonbuilder.registerTypeAdapter(attributePropertyType, new JourneyPropertyAdapter(Attribute.class));
            gsonbuilder.registerTypeAdapter(new AttributeJourneyPropertyListType().getType(), new JourneyPropertyListAdapter(attributePropertyType));
            // The built instance is stored before it is returned, so later calls take the early
            // branch and skip the builder.
            gson = gsonbuilder.create();
            return gson;
        }
    }

    /**
     * Wraps the connection in a JsonConnection and returns that wrapper's string form; Gson is not
     * called here directly.
     */
    public static String serializeConnection(Connection con){
        JsonConnection jsonConnection = new JsonConnection(con);
        return jsonConnection.toString();
    }

    /**
     * Parses the text into a tree and wraps its top-level object in a JsonConnection, which is
     * itself returned as the Connection. Malformed text fails in the parser, and valid JSON whose
     * top level is not an object makes getAsJsonObject throw IllegalStateException.
     */
    public static Connection deserializeConnection(String jsonString){
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(jsonString);
        JsonConnection jsonConnection = new JsonConnection(jsonElement.getAsJsonObject());
        return jsonConnection;
    }

    /**
     * Same pattern as serializeConnection: the JsonJourney wrapper produces the string.
     */
    public static String serializeJourney(Journey journey){
        JsonJourney jsonJourney = new JsonJourney(journey);
        return jsonJourney.toString();
    }

    /**
     * Same pattern as deserializeConnection: the JsonJourney wrapper built from the parsed object
     * is returned as the Journey.
     */
    public static Journey deserializeJourney(String jsonString){
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(jsonString);
        JsonJourney jsonJourney = new JsonJourney(jsonElement.getAsJsonObject());
        return jsonJourney;
    }


    ////////////////////////////////////////////////////////////////////////
    // adapters
    /////////////////////////////////////////////////////////////////////////


    static class StyledLineAdapter implements JsonDeserializer, JsonSerializer {

        private StyledLineAdapter() {
        }

        /**
         * Reads the four color and stacking ints through JsonUtils with 0 passed as the fallback.
         * Start and end icons are read by key through JsonUtils.getStyledProductIcon.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            GenericStyledLine line = new GenericStyledLine();
            JsonObject jObj = elem.getAsJsonObject();
            line.setForegroundColor(JsonUtils.getIntProperty(jObj, "fg", 0));
            line.setBackgroundColor(JsonUtils.getIntProperty(jObj, "bg", 0));
            line.setBorderColor(JsonUtils.getIntProperty(jObj, "brd", 0));
            line.setZIndex(JsonUtils.getIntProperty(jObj, "z", 0));

            // The style is looked up by constant name with valueOf, so "lsty" must match a
            // LineStyle constant exactly; an unknown name makes valueOf throw
            // IllegalArgumentException. When the key is absent, setLineType is not called at all.
            String lineType = JsonUtils.getStringProperty(jObj, "lsty");
            if (lineType != null)
                line.setLineType(TalnolorDataTypes.LineStyle.valueOf(lineType));
            line.setStartIcon(JsonUtils.getStyledProductIcon(jObj, "sico"));
            line.setEndIcon(JsonUtils.getStyledProductIcon(jObj, "eico"));

            return line;
        }

        /**
         * Writes the same keys the deserializer reads. The line type is written with name(), the
         * form valueOf expects on the way back. The icons go through the shared Gson with
         * StyledProductIcon named explicitly, so StyledProductIconAdapter handles them whatever
         * their runtime class, and Gson turns a null icon into JSON null.
         */
        public JsonElement serialize(Object object, Type type, JsonSerializationContext context) {
            if (object instanceof StyledLine) {
                StyledLine line = (StyledLine) object;
                JsonObject ret = new JsonObject();
                ret.addProperty("fg", line.getForegroundColor());
                ret.addProperty("bg", line.getBackgroundColor());
                ret.addProperty("brd", line.getBorderColor());
                ret.addProperty("z", line.getZIndex());
                ret.addProperty("lsty", line.getLineType().name());
                ret.add("sico", getGson().toJsonTree(line.getStartIcon(), StyledProductIcon.class));
                ret.add("eico", getGson().toJsonTree(line.getEndIcon(), StyledProductIcon.class));


                return ret;
            } else {
                throw new IllegalArgumentException("Error while serializing Icon.");
            }

        }
    }

    static class StyledProductIconAdapter implements JsonDeserializer, JsonSerializer {

        private StyledProductIconAdapter() {
        }

        /**
         * Reads the two resource names and the two texts as strings and the colors and z-index as
         * ints with 0 as the fallback. The keys match serialize below one for one.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            GenericStyledIcon icon = new GenericStyledIcon();
            JsonObject jObj = elem.getAsJsonObject();
            icon.setIconResource(JsonUtils.getStringProperty(jObj, "res"));
            icon.setBackgroundResource(JsonUtils.getStringProperty(jObj, "bres"));
            icon.setForegroundColor(JsonUtils.getIntProperty(jObj, "fg", 0));
            icon.setBackgroundColor(JsonUtils.getIntProperty(jObj, "bg", 0));
            icon.setBorderColor(JsonUtils.getIntProperty(jObj, "brd", 0));
            icon.setZIndex(JsonUtils.getIntProperty(jObj, "z", 0));
            icon.setShortText(JsonUtils.getStringProperty(jObj, "sn"));
            icon.setLongText(JsonUtils.getStringProperty(jObj, "ln"));

            return icon;
        }

        /**
         * Every field is written with addProperty, so a null resource or text appears as JSON null
         * rather than being left out.
         */
        public JsonElement serialize(Object object, Type type, JsonSerializationContext context) {
            if (object instanceof StyledProductIcon) {
                StyledProductIcon statistics = (StyledProductIcon) object;
                JsonObject ret = new JsonObject();
                ret.addProperty("res", statistics.getIconResource());
                ret.addProperty("bres", statistics.getBackgroundResource());
                ret.addProperty("fg", statistics.getForegroundColor());
                ret.addProperty("bg", statistics.getBackgroundColor());
                ret.addProperty("brd", statistics.getBorderColor());
                ret.addProperty("z", statistics.getZIndex());
                ret.addProperty("sn", statistics.getShortText());
                ret.addProperty("ln", statistics.getLongText());

                return ret;
            } else {
                throw new IllegalArgumentException("Error while serializing Icon.");
            }

        }
    }

    static class ProductStatisticsAdapter implements JsonDeserializer, JsonSerializer {

        private ProductStatisticsAdapter() {
        }

        /**
         * The four counts are read with getAsJsonPrimitive(...).getAsInt() and no presence check,
         * so "jCnt", "jOnt", "jCncl" and "pOnt" must all be present. The two text and icon pairs
         * go through JsonUtils.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            GenericProductStatistics statistics = new GenericProductStatistics();

            JsonObject jObj = elem.getAsJsonObject();
            statistics.setTotalJourneyCount(jObj.getAsJsonPrimitive("jCnt").getAsInt());
            statistics.setOntimeJourneyCount(jObj.getAsJsonPrimitive("jOnt").getAsInt());
            statistics.setCancelledJourneyCount(jObj.getAsJsonPrimitive("jCncl").getAsInt());
            statistics.setOntimeJourneyPercentage(jObj.getAsJsonPrimitive("pOnt").getAsInt());

            statistics.setHimText(JsonUtils.getStringProperty(jObj, "himText"));
            statistics.setHimStyle(JsonUtils.getStyledProductIcon(jObj, "himIcon"));
            statistics.setRtText(JsonUtils.getStringProperty(jObj, "rtText"));
            statistics.setRtStyle(JsonUtils.getStyledProductIcon(jObj, "rtIcon"));

            return statistics;
        }

        /**
         * Writes "pOnt" from getOntimePercentage, the value the reader puts back through
         * setOntimeJourneyPercentage. Both icons go through the shared Gson as StyledProductIcon,
         * so they nest in the shape StyledProductIconAdapter reads.
         */
        public JsonElement serialize(Object object, Type type, JsonSerializationContext context) {
            if (object instanceof ProductStatistics) {
                ProductStatistics pStats = (ProductStatistics) object;
                JsonObject ret = new JsonObject();
                ret.addProperty("jCnt", pStats.getTotalJourneyCount());
                ret.addProperty("jOnt", pStats.getOntimeJourneyCount());
                ret.addProperty("jCncl", pStats.getCancelledJourneyCount());
                ret.addProperty("pOnt", pStats.getOntimePercentage());

                ret.addProperty("himText", pStats.getHimText());
                ret.add("himIcon", getGson().toJsonTree(pStats.getHimStyle(), StyledProductIcon.class));
                ret.addProperty("rtText", pStats.getRtText());
                ret.add("rtIcon", getGson().toJsonTree(pStats.getRtStyle(), StyledProductIcon.class));
                return ret;
            } else {
                throw new IllegalArgumentException("Error while serializing ProductStatistics.");
            }

        }
    }

    static class JourneyFrequencyAdapter implements JsonDeserializer, JsonSerializer {

        private JourneyFrequencyAdapter() {
        }

        /**
         * Both wait times are required ints. The "journeys" array is optional: when it is absent
         * the result still gets an empty list, not null. Each element is passed back through the
         * context as Journey.class, which lands in JourneyAdapter.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            JsonObject jObj = elem.getAsJsonObject();
            int sWT = jObj.getAsJsonPrimitive("shortWT").getAsInt();
            int lWT = jObj.getAsJsonPrimitive("longWT").getAsInt();
            JsonArray jAry = jObj.getAsJsonArray("journeys");
            List<Journey> journeys = new ArrayList<>();
            if (jAry != null) {
                for (int i = 0; i < jAry.size(); i++) {
                    Journey j = context.deserialize(jAry.get(i), Journey.class);
                    journeys.add(j);
                }
            }
            return new GenericJourneyFrequency(sWT, lWT, journeys);
        }

        /**
         * Leaves out the array when the list is null or empty, so both cases read back as an empty
         * list. For example, waits of 5 and 20 with no journeys write {"shortWT":5,"longWT":20},
         * which reads back with an empty journey list.
         */
        public JsonElement serialize(Object object, Type type, JsonSerializationContext context) {
            if (object instanceof JourneyFrequency) {
                JourneyFrequency freq = (JourneyFrequency) object;
                JsonObject ret = new JsonObject();
                ret.addProperty("shortWT", freq.getShortestWaitTime());
                ret.addProperty("longWT", freq.getLongestWaitTime());
                List<Journey> journeys = freq.getJourneys();
                if (journeys != null && journeys.size() > 0) {
                    JsonArray jAry = new JsonArray();
                    // The array is attached before it is filled; the object keeps the same array
                    // reference, so the elements added afterwards appear in the output.
                    ret.add("journeys", jAry);
                    for (int i = 0; i < journeys.size(); i++) {
                        JsonElement jElem = context.serialize(journeys.get(i), Journey.class);
                        jAry.add(jElem);
                    }
                }

                return ret;
            } else {
                throw new IllegalArgumentException("Error while serializing JourneyFrequency.");
            }

        }
    }

    static class JourneyAdapter implements JsonDeserializer, JsonSerializer {

        private JourneyAdapter() {
        }

        /**
         * Hands the whole object to JsonJourney, which is returned as the Journey; this adapter
         * reads no fields itself.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            JsonJourney ret = new JsonJourney(elem.getAsJsonObject());
            return ret;
        }

        /**
         * Wraps any Journey in a JsonJourney and returns its tree from toJson, so the same wrapper
         * drives both directions.
         */
        public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
            if (obj instanceof Journey) {
                JsonJourney jj = new JsonJourney((Journey) obj);
                return jj.toJson();
            } else {
                throw new IllegalArgumentException("Error while serializing Journey.");
            }
        }
    }

    static class AttributeAdapter implements JsonDeserializer, JsonSerializer {

        private AttributeAdapter() {
        }

        /**
         * Every key is optional: a missing "text" or "id" becomes null, and a missing "prio"
         * becomes -1. The constructor takes id before text, the reverse of the order the keys are
         * read in.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            JsonObject jObj = elem.getAsJsonObject();
            JsonPrimitive jp = jObj.getAsJsonPrimitive("text");
            String text = (jp != null) ? jp.getAsString() : null;
            jp = jObj.getAsJsonPrimitive("id");
            String id = (jp != null) ? jp.getAsString() : null;
            jp = jObj.getAsJsonPrimitive("prio");
            int prio = (jp != null) ? jp.getAsInt() : -1;
            return new GenericAttribute(id, text, prio);
        }

        /**
         * Writes all three keys on every call.
         */
        public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
            if (obj instanceof Attribute) {
                Attribute attr = (Attribute) obj;
                JsonObject jObj = new JsonObject();
                jObj.addProperty("text", attr.getText());
                jObj.addProperty("id", attr.getId());
                jObj.addProperty("prio", attr.getPriority());
                return jObj;

            } else {
                throw new IllegalArgumentException("Error while serializing Attribute.");
            }
        }
    }

    static class LocationAdapter2 implements JsonDeserializer, JsonSerializer {

        private LocationAdapter2() {
        }

        /**
         * Both "name" and "data" are required strings. The pair goes to Location.createLocation,
         * which receives the same string that getLocationAsString produced in serialize.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            JsonObject jObj = elem.getAsJsonObject();
            return Location.createLocation(jObj.getAsJsonPrimitive("name").getAsString(), jObj.getAsJsonPrimitive("data").getAsString());
        }

        public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
            if (obj instanceof Location) {
                Location loc = (Location) obj;
                JsonObject ret = new JsonObject();
                ret.addProperty("name", loc.getName());
                ret.addProperty("data", loc.getLocationAsString());
                return ret;
            } else {
                throw new IllegalArgumentException("Error while serializing Location.");
            }
        }
    }

    static class MessageAdapter2 implements JsonDeserializer, JsonSerializer {

        private MessageAdapter2() {
        }

        /**
         * Builds the message through GenericMessage.Builder. "type", "prio", "global" and "color"
         * are read without presence checks and must be present. "head", "lead", "text", "id" and
         * "reference" are set only when present, matching serialize, which leaves them out when
         * they are null.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            JsonObject jObj = elem.getAsJsonObject();
            GenericMessage.Builder builder = new GenericMessage.Builder();

            builder.setType(jObj.getAsJsonPrimitive("type").getAsString());
            if (jObj.getAsJsonPrimitive("head") != null)
                builder.setHead(jObj.getAsJsonPrimitive("head").getAsString());
            if (jObj.getAsJsonPrimitive("lead") != null)
                builder.setLead(jObj.getAsJsonPrimitive("lead").getAsString());
            if (jObj.getAsJsonPrimitive("text") != null)
                builder.setText(jObj.getAsJsonPrimitive("text").getAsString());
            if (jObj.getAsJsonPrimitive("id") != null)
                builder.setId(jObj.getAsJsonPrimitive("id").getAsString());
            if (jObj.getAsJsonPrimitive("reference") != null)
                builder.setReferenceName(jObj.getAsJsonPrimitive("reference").getAsString());
            builder.setPriority(jObj.getAsJsonPrimitive("prio").getAsInt());

            // The URLs and their texts travel as two parallel arrays. When "url" exists, "urlTxt"
            // is read as well and must exist, and both lists are passed to setUrls together so
            // their indices stay paired.
            if (jObj.getAsJsonArray("url") != null) {
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < jObj.getAsJsonArray("url").size(); i++) {
                    urls.add(jObj.getAsJsonArray("url").get(i).getAsString());
                }

                List<String> texts = new ArrayList<>();
                for (int i = 0; i < jObj.getAsJsonArray("urlTxt").size(); i++) {
                    texts.add(jObj.getAsJsonArray("urlTxt").get(i).getAsString());
                }

                builder.setUrls(urls, texts);
            }

            builder.setGlobal(jObj.getAsJsonPrimitive("global").getAsBoolean());
            // A missing "start" or "end" key makes jObj.get return null, and Gson's context gives
            // null for a null tree. A message written without those stations therefore reads back
            // with null reference stations.
            builder.setReferenceStations((Location) context.deserialize(jObj.get("start"), Location.class),
                    (Location) context.deserialize(jObj.get("end"), Location.class));
            builder.setColor(jObj.getAsJsonPrimitive("color").getAsInt());
            // The group goes through Gson's own handling for the enum type, the same path
            // serialize uses, so the value written is the one read back.
            builder.setGroup((TalnolorDataTypes.MessageGroup) context.deserialize(jObj.get("group"), TalnolorDataTypes.MessageGroup.class));
            // Tags are optional; each array element is read as a string and added to the builder
            // one at a time.
            JsonArray jsonTags = jObj.getAsJsonArray("tags");
            if (jsonTags != null) {
                for (int i = 0; i < jsonTags.size(); i++) {
                    builder.addTag(jsonTags.get(i).getAsString());
                }
            }

            return builder.build();
        }

        /**
         * Mirrors deserialize: the optional strings are written only when non-null, while "type",
         * "prio", "global", "color" and "group" are always written.
         */
        public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
            if (obj instanceof Message) {
                Message m = (Message) obj;
                JsonObject ret = new JsonObject();

                ret.addProperty("type", m.getType());
                if (m.getHead() != null)
                    ret.addProperty("head", m.getHead());
                if (m.getLead() != null)
                    ret.addProperty("lead", m.getLead());
                if (m.getText() != null)
                    ret.addProperty("text", m.getText());
                if (m.getId() != null)
                    ret.addProperty("id", m.getId());
                if (m.getReferenceName() != null)
                    ret.addProperty("reference", m.getReferenceName());
                ret.addProperty("prio", m.getPriority());

                // Fills both arrays over the same index range 0 to getUrlCount()-1, so entry i of
                // "urlTxt" is the text for entry i of "url". With no URLs, neither key is written.
                if (m.getUrlCount() > 0) {
                    JsonArray jAry = new JsonArray();
                    for (int i = 0; i < m.getUrlCount(); i++) {
                        jAry.add(new JsonPrimitive(m.getUrl(i)));
                    }
                    ret.add("url", jAry);
                    jAry = new JsonArray();
                    for (int i = 0; i < m.getUrlCount(); i++) {
                        jAry.add(new JsonPrimitive(m.getUrlText(i)));
                    }
                    ret.add("urlTxt", jAry);
                }

                ret.addProperty("global", m.isGlobal());
                // Each station is written only when non-null, which the reader turns back into
                // null.
                if (m.getStart() != null) {
                    JsonElement jElem = context.serialize(m.getStart(), Location.class);
                    ret.add("start", jElem);
                }

                if (m.getEnd() != null) {
                    JsonElement jElem = context.serialize(m.getEnd(), Location.class);
                    ret.add("end", jElem);
                }

                ret.addProperty("color", m.getColor());
                ret.add("group", context.serialize(m.getGroup(), TalnolorDataTypes.MessageGroup.class));

                // The tag collection is serialized by its runtime type through the context and
                // left out when empty; the reader treats a missing key as no tags.
                if (m.getTags().size() > 0) {
                    ret.add("tags", context.serialize(m.getTags()));
                }

                return ret;
            } else {
                throw new IllegalArgumentException("Error while serializing Message.");
            }
        }
    }

    static class RestrictionAdapter implements JsonDeserializer, JsonSerializer {

        private RestrictionAdapter() {
        }

        /**
         * Both stop indices are required ints; the operation days are passed through the context
         * to OperationDaysAdapter.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            JsonObject jObj = elem.getAsJsonObject();
            int firstStopIndex = jObj.get("first").getAsInt();
            int lastStopIndex = jObj.get("last").getAsInt();
            OperationDays opDays = context.deserialize(jObj.get("opDays"), OperationDays.class);
            return new GenericRestriction(firstStopIndex, lastStopIndex, opDays);
        }

        /**
         * Writes the same three keys the reader expects, with the operation days nested through
         * the context.
         */
        public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
            if (obj instanceof Restriction) {
                Restriction rest = (Restriction) obj;
                JsonObject ret = new JsonObject();
                ret.addProperty("first", rest.getFirstStopIndex());
                ret.addProperty("last", rest.getLastStopIndex());
                ret.add("opDays", context.serialize(rest.getOperationDays(), OperationDays.class));
                return ret;
            } else {
                throw new IllegalArgumentException("Error while serializing Restriction.");
            }
        }
    }

    static class OperationDaysAdapter implements JsonDeserializer, JsonSerializer {

        private OperationDaysAdapter() {
        }

        /**
         * The two dates go through MyCalendarAdapter via the context. "bits" and "desc" are
         * optional and become null when absent.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            JsonObject jObj = elem.getAsJsonObject();
            MyCalendar from = context.deserialize(jObj.get("from"), MyCalendar.class);
            MyCalendar to = context.deserialize(jObj.get("to"), MyCalendar.class);
            String bits = (jObj.getAsJsonPrimitive("bits") != null) ? jObj.getAsJsonPrimitive("bits").getAsString() : null;
            String desc = (jObj.getAsJsonPrimitive("desc") != null) ? jObj.getAsJsonPrimitive("desc").getAsString() : null;
            return new GenericOperationDays(from, to, bits, desc);
        }

        /**
         * "desc" is taken from the object's toString and handed back to GenericOperationDays as
         * the description on read, so the derived text survives the round trip.
         */
        public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
            if (obj instanceof OperationDays) {
                OperationDays opDays = (OperationDays) obj;
                JsonObject res = new JsonObject();
                res.add("from", context.serialize(opDays.getPeriodBegin(), MyCalendar.class));
                res.add("to", context.serialize(opDays.getPeriodEnd(), MyCalendar.class));
                res.addProperty("bits", opDays.getBitfield());
                res.addProperty("desc", opDays.toString());

                return res;
            } else {
                throw new IllegalArgumentException("Error while serializing MyCalendar.");
            }
        }
    }

    static class JourneyPropertyListAdapter implements JsonDeserializer, JsonSerializer {

        /**
         * The Type of one list element, registered as the key of a JourneyPropertyAdapter in
         * getGson; passing it to the context routes each element to that adapter.
         */
        private Type itemType;

        public JourneyPropertyListAdapter(Type itemType){
            this.itemType = itemType;
        }

        /**
         * Expects a JSON array. Each element is deserialized as itemType, in order, into an
         * untyped list, and an empty array gives an empty property list.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            JsonArray jArray = elem.getAsJsonArray();
            List items = new ArrayList();
            for (int i = 0; i < jArray.size(); i ++) {
                Object item = context.deserialize(jArray.get(i), itemType);
                items.add(item);
            }

            return new GenericJourneyPropertyList(items);
        }

        /**
         * Writes one array entry per property from index 0 to size()-1, so the order in the JSON
         * follows the list order.
         */
        public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
            if (obj instanceof JourneyPropertyList) {
                JourneyPropertyList journeyPropertyList = (JourneyPropertyList) obj;
                JsonArray jsonArray = new JsonArray();
                for (int i = 0; i < journeyPropertyList.size(); i++) {
                    JsonElement item = context.serialize(journeyPropertyList.get(i) ,itemType);
                    jsonArray.add(item);
                }
                return jsonArray;
            } else {
                throw new IllegalArgumentException("Error while serializing JourneyProperty.");
            }
        }
    }

    static class JourneyPropertyAdapter implements JsonDeserializer, JsonSerializer {

        /**
         * The class of the wrapped item, String, OperationDays or Attribute as chosen at
         * registration; the context uses it to pick the item's adapter.
         */
        private Type itemType;

        public JourneyPropertyAdapter(Type itemType){
            this.itemType = itemType;
        }

        /**
         * Reads "item" as itemType and "restriction" as Restriction. Lookup is by key, so the
         * order in which serialize writes the two does not matter.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            JsonObject jObj = elem.getAsJsonObject();
            Object item = context.deserialize(jObj.get("item"), itemType);
            Restriction restriction = context.deserialize(jObj.get("restriction"), Restriction.class);
            return new GenericJourneyProperty(item, restriction);
        }

        /**
         * The restriction goes through RestrictionAdapter and the item through the adapter for
         * itemType. For example, an Attribute item becomes a nested object with "text", "id" and
         * "prio", while a String item becomes a plain JSON string.
         */
        public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
            if(obj instanceof JourneyProperty){
                JourneyProperty journeyProperty = (JourneyProperty) obj;
                JsonObject result = new JsonObject();
                result.add("restriction",context.serialize(journeyProperty.getRestriction(), Restriction.class));
                result.add("item",context.serialize(journeyProperty.getItem(), itemType));
                return result;
            } else {
                throw new IllegalArgumentException("Error while serializing JourneyProperty.");
           }
        }
    }


    static class MyCalendarAdapter implements JsonDeserializer, JsonSerializer {

        private MyCalendarAdapter() {
        }

        /**
         * Accepts only a JSON primitive holding the date-time text; an object or array is rejected
         * with a RuntimeException.
         */
        public Object deserialize(JsonElement elem, Type type, JsonDeserializationContext context) {
            if (elem instanceof JsonPrimitive) {
                JsonPrimitive prim = (JsonPrimitive) elem;
                return MyCalendar.convISO8601DateTimeStringToMyCalendar(prim.getAsString());
            } else {
                throw new RuntimeException("Invalid JSON format for MyCalendar");
            }
        }

        /**
         * Produces a single JSON string, the only shape deserialize accepts.
         */
        public JsonElement serialize(Object calendar, Type type, JsonSerializationContext anSC) {
            if (calendar instanceof MyCalendar) {
                MyCalendar cal = (MyCalendar) calendar;
                // Written as the ISO 8601 date, a literal "T", then getTalnolorRequestTime(true). The
                // read side hands the whole string to convISO8601DateTimeStringToMyCalendar.
                String dateString = cal.getISO8601Date() + "T" + cal.getTalnolorRequestTime(true);
                return new JsonPrimitive(dateString);
            } else {
                throw new IllegalArgumentException("Error while serializing MyCalendar.");
            }
        }
    }

}

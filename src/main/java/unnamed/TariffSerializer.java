package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

import de.talnolor.data.Message;
import de.talnolor.data.generic.GenericMessage;

/**
 * Turns tariff data into strings and back, so that parcelled tariff lists can carry them.
 * Messages keep the fields of their own class and are read back as generic messages.
 */
public final class TariffSerializer {

    private static final Mapper MAPPER = new Mapper(new GsonBuilder()
            .registerTypeAdapter(Message.class, (JsonSerializer<Message>) (src, type, ctx) -> ctx.serialize(src, src.getClass()))
            .registerTypeAdapter(Message.class, (JsonDeserializer<Message>) (json, type, ctx) -> ctx.deserialize(json, GenericMessage.class))
            .create());

    private TariffSerializer() {
    }

    public static Mapper getMapper() {
        return MAPPER;
    }

    public static String encodeCategory(TariffCategory category) {
        return MAPPER.encode(category, TariffCategory.class);
    }

    public static TariffCategory decodeCategory(String data) {
        return MAPPER.decode(data, TariffCategory.class);
    }

    public static String encodePriceInfo(PriceInfo priceInfo) {
        return MAPPER.encode(priceInfo, PriceInfo.class);
    }

    /**
     * An empty or null string stands for no price info.
     */
    public static PriceInfo decodePriceInfo(String data) {
        return data == null || data.isEmpty() ? null : MAPPER.decode(data, PriceInfo.class);
    }

    /**
     * Writes and reads objects of a given class as JSON.
     */
    public static final class Mapper {

        private final Gson gson;

        Mapper(Gson gson) {
            this.gson = gson;
        }

        public <T> String encode(T value, Class<T> type) {
            return gson.toJson(value, type);
        }

        public <T> T decode(String data, Class<T> type) {
            return gson.fromJson(data, type);
        }
    }
}

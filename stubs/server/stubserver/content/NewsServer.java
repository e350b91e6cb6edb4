package stubserver.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for the news server (the app's RSS_CHANNEL_LIST_URL). GET on its path lists the channels of
 * stubs/data/news/channels.txt (lines "id;title;subscribable") that have a feed file, each with the address
 * of its feed; GET .../{id}.xml answers the RSS feed stubs/data/news/{id}.xml, in which {origin} becomes the
 * address that the request came to.
 */
public final class NewsServer implements HttpHandler {

    private static final String DIR = "news/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String sub = Exchanges.subPath(exchange);
        String origin = Exchanges.origin(exchange);
        if (sub.isEmpty()) {
            try {
                Exchanges.send(exchange, 200, "application/json; charset=utf-8", channels(origin));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            return;
        }
        String feed = sub.endsWith(".xml") && !sub.contains("/") ? Exchanges.text(DIR + sub) : null;
        if (feed == null) {
            Exchanges.notFound(exchange);
        } else {
            Exchanges.send(exchange, 200, "application/rss+xml; charset=utf-8", feed.replace("{origin}", origin));
        }
    }

    /**
     * Adds the news channels to a timetable server-info result, as the app reads them with that answer:
     * "newsFeed" with each channel's id, title and feed address, which "common"'s url list holds.
     */
    public static void addNewsFeed(com.google.gson.JsonObject serverInfo, String origin) {
        try {
            addChannels(serverInfo, new JSONObject(channels(origin)).getJSONArray("channels"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addChannels(com.google.gson.JsonObject serverInfo, JSONArray list) throws JSONException {
        com.google.gson.JsonObject common = serverInfo.has("common")
                ? serverInfo.getAsJsonObject("common") : new com.google.gson.JsonObject();
        com.google.gson.JsonArray urls = common.has("urlL") ? common.getAsJsonArray("urlL") : new com.google.gson.JsonArray();
        com.google.gson.JsonArray feedChannels = new com.google.gson.JsonArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject channel = list.getJSONObject(i);
            com.google.gson.JsonObject url = new com.google.gson.JsonObject();
            url.addProperty("url", channel.getString("url"));
            urls.add(url);
            com.google.gson.JsonObject feedChannel = new com.google.gson.JsonObject();
            feedChannel.addProperty("id", channel.getString("id"));
            feedChannel.addProperty("title", channel.getString("title"));
            feedChannel.addProperty("subscribable", channel.getBoolean("isSubscribable"));
            feedChannel.addProperty("urlX", urls.size() - 1);
            feedChannels.add(feedChannel);
        }
        common.add("urlL", urls);
        serverInfo.add("common", common);
        com.google.gson.JsonObject newsFeed = new com.google.gson.JsonObject();
        newsFeed.add("channels", feedChannels);
        serverInfo.add("newsFeed", newsFeed);
    }

    /**
     * The channel list: {"channels": [{"id", "title", "url", "isSubscribable"}]}, each url the channel's feed
     * under origin. The timetable stand-in's server info can name the same channels in its news feed.
     */
    public static String channels(String origin) throws JSONException {
        JSONArray channels = new JSONArray();
        String table = Exchanges.text(DIR + "channels.txt");
        for (String line : table == null ? new String[0] : table.split("\n")) {
            String[] fields = line.trim().split(";");
            if (fields.length < 2 || Exchanges.data(DIR + fields[0] + ".xml") == null) {
                continue;
            }
            channels.put(new JSONObject()
                    .put("id", fields[0])
                    .put("title", fields[1])
                    .put("url", origin + "/news/" + fields[0] + ".xml")
                    .put("isSubscribable", fields.length > 2 && Boolean.parseBoolean(fields[2])));
        }
        return new JSONObject().put("channels", channels).toString();
    }
}

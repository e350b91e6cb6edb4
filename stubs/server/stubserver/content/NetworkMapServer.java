package stubserver.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the network-map server (the app's NETWORKMAP_SERVER_URL). GET on its path lists the maps of
 * stubs/data/networkmaps/maps.txt (lines "id;group;name") with the groups they name; each map's archive,
 * GET .../{id}.zip, is built from stubs/data/networkmaps/{id}.png as the tile that the app extracts
 * (3/4/3.png) and the lowest zoom tile (0/0/0.png). The list gives each archive's size and a hash of its
 * image, so the app sees a changed image as a new map. The timetable stand-in's server info names the same
 * maps (addNetworkMaps), which the app then lists in place of this list.
 */
public final class NetworkMapServer implements HttpHandler {

    private static final String DIR = "networkmaps/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String sub = Exchanges.subPath(exchange);
        try {
            if (sub.isEmpty()) {
                Exchanges.send(exchange, 200, "application/json; charset=utf-8", list(Exchanges.origin(exchange)));
                return;
            }
            byte[] archive = sub.endsWith(".zip") ? archive(sub.substring(0, sub.length() - 4)) : null;
            if (archive == null) {
                Exchanges.notFound(exchange);
            } else {
                Exchanges.send(exchange, 200, "application/zip", archive);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private String list(String origin) throws IOException, JSONException {
        JSONArray plans = new JSONArray();
        Set<String> groups = new LinkedHashSet<>();
        String table = Exchanges.text(DIR + "maps.txt");
        for (String line : table == null ? new String[0] : table.split("\n")) {
            String[] fields = line.trim().split(";", 3);
            byte[] image = fields.length == 3 ? Exchanges.data(DIR + fields[0] + ".png") : null;
            if (image == null) {
                continue;
            }
            String name = fields[2];
            plans.put(new JSONObject()
                    .put("id", fields[0])
                    .put("hash", hash(image))
                    .put("group", fields[1])
                    .put("name", new JSONObject().put("de", name).put("en", name))
                    .put("zipHdUri", origin + "/networkmaps/" + fields[0] + ".zip")
                    .put("zipHdSize", archive(fields[0]).length));
            groups.add(fields[1]);
        }
        JSONArray groupList = new JSONArray();
        for (String group : groups) {
            groupList.put(new JSONObject().put("name", group)
                    .put("description", new JSONObject().put("de", group).put("en", group)));
        }
        return new JSONObject().put("plans", plans).put("groups", groupList).toString();
    }

    /**
     * Adds the maps to a timetable server-info result, as the app reads them with that answer (and then in
     * place of the list above): "common"'s networkMapL with each map's name, hash, archive address (base64)
     * and size, and "netMapGrpL" with each group and the indices of its maps.
     */
    public static void addNetworkMaps(com.google.gson.JsonObject serverInfo, String origin) {
        try {
            JSONObject list = new JSONObject(new NetworkMapServer().list(origin));
            com.google.gson.JsonObject common = serverInfo.has("common")
                    ? serverInfo.getAsJsonObject("common") : new com.google.gson.JsonObject();
            com.google.gson.JsonArray maps = new com.google.gson.JsonArray();
            java.util.Map<String, com.google.gson.JsonArray> refs = new java.util.LinkedHashMap<>();
            JSONArray plans = list.getJSONArray("plans");
            for (int i = 0; i < plans.length(); i++) {
                JSONObject plan = plans.getJSONObject(i);
                com.google.gson.JsonObject content = new com.google.gson.JsonObject();
                content.addProperty("content", java.util.Base64.getEncoder().encodeToString(
                        plan.getString("zipHdUri").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                content.addProperty("type", "URL_EXT");
                com.google.gson.JsonObject zipUri = new com.google.gson.JsonObject();
                zipUri.add("content", content);
                com.google.gson.JsonObject map = new com.google.gson.JsonObject();
                map.addProperty("name", plan.getJSONObject("name").getString("en"));
                map.addProperty("id", plan.getString("id"));
                map.addProperty("hash", plan.getString("hash"));
                map.add("zipUri", zipUri);
                map.addProperty("zipSize", String.valueOf(plan.getInt("zipHdSize")));
                maps.add(map);
                refs.computeIfAbsent(plan.getString("group"), g -> new com.google.gson.JsonArray()).add(i);
            }
            com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
            refs.forEach((name, indices) -> {
                com.google.gson.JsonObject group = new com.google.gson.JsonObject();
                group.addProperty("name", name);
                group.addProperty("desc", name);
                group.add("networkMapRefL", indices);
                groups.add(group);
            });
            common.add("networkMapL", maps);
            serverInfo.add("common", common);
            serverInfo.add("netMapGrpL", groups);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The map's tile archive, the same bytes on every call (its entries carry a fixed time). */
    private static byte[] archive(String id) throws IOException {
        byte[] image = id.contains("/") ? null : Exchanges.data(DIR + id + ".png");
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String entry : new String[] {"0/0/0.png", "3/4/3.png"}) {
                ZipEntry zipEntry = new ZipEntry(entry);
                zipEntry.setTime(0L);
                zip.putNextEntry(zipEntry);
                zip.write(image);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            return String.format("%040x", new BigInteger(1, digest)).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

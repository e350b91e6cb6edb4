package stubserver.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Plain stand-in for the cloud sign-in and sync service (the app's URL_CLOUD_HOST). The app posts one JSON
 * request as the form field "cloudInterface" (gzip as hex when "gzip=1"). A login succeeds only for a user and
 * password listed in stubs/data/cloud-users.properties ("user=password") and hands out a fresh token; any
 * other gets validType FALSE. A logged-in token may deposit values under keys and look them up again; the
 * values are kept per user for as long as the server runs. Logout ends the token.
 */
public final class CloudServer implements HttpHandler {

    private final Map<String, String> userOfToken = new ConcurrentHashMap<>();
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    /** The value that a user last deposited under a key, or null. */
    public static String value(String user, String key) {
        return VALUES.get(user + "\n" + key);
    }

    /** Keeps a value under a user's key, as the user's app on another device deposits it. */
    public static void deposit(String user, String key, String value) {
        VALUES.put(user + "\n" + key, value);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = Exchanges.params(new String(Exchanges.body(exchange), StandardCharsets.UTF_8));
        String body = form.get("cloudInterface");
        if (body == null) {
            Exchanges.send(exchange, 400, "text/plain; charset=utf-8", "no cloudInterface");
            return;
        }
        boolean gzip = "1".equals(form.get("gzip"));
        try {
            JSONObject request = new JSONObject(gzip ? gunzip(body) : body);
            String answer = answer(request).toString();
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            Exchanges.send(exchange, 200, "application/json; charset=utf-8", gzip ? gzipped(bytes) : bytes);
        } catch (JSONException e) {
            Exchanges.send(exchange, 400, "text/plain; charset=utf-8", "bad request: " + e.getMessage());
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException, IOException {
        JSONObject result = new JSONObject();
        JSONObject login = request.optJSONObject("loginReq");
        if (login != null) {
            result.put("loginResp", login(login.optString("user"), login.optString("passwd")));
        }
        JSONObject logout = request.optJSONObject("logoutReq");
        if (logout != null) {
            boolean known = userOfToken.remove(logout.optString("userToken")) != null;
            result.put("logoutResp", new JSONObject().put("status", known ? 0 : 100));
        }
        JSONObject deposit = request.optJSONObject("dataSafeDepositReq");
        if (deposit != null) {
            String user = userOfToken.get(deposit.optString("userToken"));
            if (user != null && deposit.has("dataSafeValue")) {
                VALUES.put(user + "\n" + deposit.optString("dataSafeKey"), deposit.optString("dataSafeValue"));
            }
            result.put("dataSafeDepositResp", new JSONObject().put("status", user != null ? 0 : 100));
        }
        JSONObject lookUp = request.optJSONObject("dataSafeLookUpReq");
        if (lookUp != null) {
            String user = userOfToken.get(lookUp.optString("userToken"));
            JSONObject response = new JSONObject().put("status", user != null ? 0 : 100);
            if (user != null) {
                response.put("dataSafeValue", VALUES.get(user + "\n" + lookUp.optString("dataSafeKey")));
            }
            result.put("dataSafeLookUpResp", response);
        }
        return result;
    }

    private JSONObject login(String user, String password) throws JSONException {
        List<String> lines = List.of(String.valueOf(Exchanges.text("cloud-users.properties")).split("\n"));
        int id = lines.indexOf(user + "=" + password);
        JSONObject userDto = new JSONObject();
        if (user.isEmpty() || id < 0) {
            userDto.put("validType", "FALSE");
        } else {
            String token = UUID.randomUUID().toString();
            userOfToken.put(token, user);
            userDto.put("validType", "TRUE").put("userToken", token).put("id", id + 1);
        }
        return new JSONObject().put("userDto", userDto).put("serverTime", System.currentTimeMillis());
    }

    private static String gunzip(String hex) throws IOException {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(Exchanges.readAll(new GZIPInputStream(new ByteArrayInputStream(bytes))), StandardCharsets.UTF_8);
    }

    private static byte[] gzipped(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }
}

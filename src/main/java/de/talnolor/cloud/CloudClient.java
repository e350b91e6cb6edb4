/*
 * Talks to the cloud service over HTTP. Login, logout, read and save each build a typed request
 * carrying the device id, interface version, app name and platform, wrap it in a CloudRequest and
 * hand it to sendRequest. sendRequest turns the request into JSON, optionally gzips and
 * hex-encodes it, posts it as a form field to the configured host, and parses the reply into a
 * CloudResult with the shared Gson instance. Settings are read once from ConfigAccessor in the
 * constructor and stay fixed. The operation methods are synchronized on the instance, so only one
 * runs at a time, and each turns a failure into a fallback status instead of throwing.
 */
package de.talnolor.cloud;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.cloud.model.DataReadRequestData;
import de.talnolor.cloud.model.DataSaveRequestData;
import de.talnolor.cloud.model.LoginRequestData;
import de.talnolor.cloud.model.LogoutRequestData;
import de.talnolor.cloud.model.UserDto;
import de.talnolor.cloud.model.ValidType;
import de.talnolor.cloud.response.DataResponse;
import de.talnolor.cloud.response.EmptyResponse;
import de.talnolor.cloud.response.PlainResponse;
import de.talnolor.cloud.response.StatusResponse;
import de.talnolor.cloud.util.GzipUtil;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.net.HttpClientHolder;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.EncryptionUtils;
import de.talnolor.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class CloudClient {
    public final String cloudHost;
    /**
     * Raw gzip setting from config. Only the value 1 turns compression on, and the same value is
     * sent as the gzip form field.
     */
    public final int gzipState;
    public final int interfaceVersion;
    public final String applicationName;
    public final String deviceId;
    public final boolean gzipEnabled;
    public final String hash;

    public static final String platformName = "android " + Build.MANUFACTURER;

    public Gson gson;
    public Context context = null;
    public Hashtable<String, String> headers = null;

    public CloudClient(Context context, String deviceID) {
        this.context = context;
        
        ConfigAccessor configAccessor = ConfigAccessor.getInstance();
        // cloudHost and applicationName default to null when the config lacks them. The numeric
        // settings default to 0, so an absent gzip state leaves gzip off.
        cloudHost = configAccessor.getStringOrDefault("URL_CLOUD_HOST", null);
        gzipState = configAccessor.getInt("URL_CLOUD_GZIP_STATE", 0);
        interfaceVersion = configAccessor.getInt("URL_CLOUD_INTERFACE_VERSION", 0);
        applicationName = configAccessor.getStringOrDefault("URL_CLOUD_APPLICATION_NAME", null);
        gzipEnabled = this.gzipState == 1;
        hash  = configAccessor.getStringOrDefault("URL_CLOUD_HASH", null);

        deviceId = deviceID;

        headers = new Hashtable<>();
        // Every request body is sent as a URL-encoded form, which matches the postData built in
        // sendRequest.
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        GsonBuilder builder = new GsonBuilder();
        // HTML escaping is off, so characters like < > = & stay literal in the JSON.
        // serializeNulls writes null fields instead of dropping them.
        builder.disableHtmlEscaping();
        builder.serializeNulls();
        gson = builder.create();
    }

    /**
     * On a reply, returns the user's valid type, token and id. A blank name or password, a null
     * reply, a reply without user data, or any exception gives ValidType.FALSE with no token.
     */
    public synchronized StatusResponse login(String userName, String password) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            try {
                LoginRequestData requestData = new LoginRequestData.Builder().
                        setUser(userName).setPasswd(password).
                        setMobile(Boolean.TRUE).
                        setClientName(Build.MODEL).
                        setSwVersion(AppUtils.getAppVersionName(true)).
                        setdId(deviceId).
                        setInterVersion(interfaceVersion).
                        setSwName(applicationName).
                        setPlatform(platformName).
                        create();
                CloudRequest cloudRequest = new CloudRequest(requestData);
                CloudResult loginResult = sendRequest(cloudRequest);
                if (loginResult != null) {
                    UserDto user = loginResult.getLoginResp().getUserDto();
                    CloudHolder.getInstance();
                    // A missing login response, user or id throws here, and the exception falls
                    // through to the FALSE result below.
                    return new StatusResponse(user.getValidType(), user.getUserToken(),
                            user.getId().intValue());
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return new StatusResponse(ValidType.FALSE, null);
    }

    /**
     * When the flag is true, this performs the remote logout below. When it is false, it returns
     * status 0 without contacting the server.
     */
    public synchronized PlainResponse logout(String userToken, boolean withoutRemoteSend) {
        return withoutRemoteSend ? logout(userToken) : new PlainResponse(0);
    }

    /**
     * The status comes from the server's logout response. An empty token, no reply or any
     * exception yields 0.
     */
    public final synchronized PlainResponse logout(String token) {
        if (TextUtils.isEmpty(token)) {
            return new PlainResponse(0);
        }

        try {
            LogoutRequestData requestData = new LogoutRequestData.Builder().
                    setToken(token).setMobile(Boolean.TRUE).
                    setClientName(Build.MODEL).
                    setSwVersion(AppUtils.getAppVersionName(true)).
                    setdId(deviceId).setInterVersion(interfaceVersion).
                    setSwName(applicationName).setPlatform(platformName).create();
            CloudRequest cloudRequest = new CloudRequest(requestData);
            CloudResult cloudResult = sendRequest(cloudRequest);
            if (cloudResult != null) {
                return new PlainResponse(cloudResult.getLogoutResp().getStatus());
            }
        } catch (Exception e) {
            // ignore
        }
        return new PlainResponse(0);
    }

    /**
     * Decodes the bytes as UTF-8 JSON into a CloudResult. Any read or parse exception gives null,
     * and the reader is closed in every case.
     */
    public final CloudResult parseResult(byte[] bytes) {
        InputStreamReader inputStreamReader = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            inputStreamReader = new InputStreamReader(bais, "UTF-8");
            return gson.fromJson(inputStreamReader, CloudResult.class);
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeStream(inputStreamReader);
        }

    }

    /**
     * Looks up a stored value by key, taking the status from the lookup response. Blank arguments,
     * no reply or an exception give status 100. An empty stored value is returned as null data.
     */
    public synchronized DataResponse<String> readData(String userToken, String key) {
        if (!TextUtils.isEmpty(userToken) && !TextUtils.isEmpty(key)) {
            try {
                String signature = null;

                if (!TextUtils.isEmpty(key)) {
                    // Signs the request as the md5 of the configured hash, the token and the key
                    // joined by '#'. For example, hash h, token t and key k are hashed as "h#t#k".
                    signature = EncryptionUtils.
                            md5(hash + "#" + userToken + "#" + key);
                }

                DataReadRequestData requestData = new DataReadRequestData.
                        Builder().setUserToken(userToken).
                        setDataSafeKey(key).setAuthKey(signature).
                        setSwVersion(AppUtils.getAppVersionName(true)).setdId(deviceId).
                        setInterVersion(interfaceVersion).setSwName(applicationName).
                        setPlatform(platformName).create();
                CloudRequest cloudRequest = new CloudRequest(requestData);
                CloudResult cloudResult = sendRequest(cloudRequest);
                if (cloudResult != null) {
                    if (!TextUtils.isEmpty(cloudResult.getDataSafeLookUpResp().getDataSafeValue())) {
                        return new DataResponse<>(cloudResult.getDataSafeLookUpResp().getStatus(),
                                cloudResult.getDataSafeLookUpResp().getDataSafeValue());
                    } else {
                        return new DataResponse<>(cloudResult.getDataSafeLookUpResp().getStatus(), null);
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            return new DataResponse<>(100, null);
        }
        return new DataResponse<>(100, null);
    }

    /**
     * Returns null when serialization gives an empty string, or when encoding, the HTTP call,
     * decompression or parsing throws. Callers treat null as a failed request.
     */
    public final CloudResult sendRequest(CloudRequest request) {
        String rData = gson.toJson(request);
        byte[] data;
        if (!TextUtils.isEmpty(rData)) {
            try {
                // Compression applies only when gzip is configured and the request allows it. The
                // UTF-8 JSON is gzipped, then hex-encoded so it can travel as form text.
                if (gzipEnabled && request.isZipable()) {
                    rData = EncryptionUtils.hex(GzipUtil.compress(rData.getBytes(StandardCharsets.UTF_8)));
                }
                String postData = "cloudInterface=" + URLEncoder.encode(rData, "UTF-8");
                // Tells the server the payload is compressed. The same condition decides below
                // whether the reply is decompressed, so the three checks must stay in step.
                if (gzipEnabled && request.isZipable()) {
                    postData += "&gzip=" + gzipState;
                }
                // The renderer is read from config on every call rather than cached, and it is
                // added only when set.
                String responseRenderer =
                        ConfigAccessor.getInstance().getString("URL_CLOUD_RESPONSE_RENDERER");
                if (responseRenderer != null) {
                    postData += "&responseRenderer=" + URLEncoder.encode(responseRenderer, "UTF-8");
                }
                TalnolorDataTypes.HttpMethod method = TalnolorDataTypes.HttpMethod.POST;
                data = HttpClientHolder.request(cloudHost, method, this.headers, postData);
                // The reply is gunzipped only for compressed requests, and the plain UTF-8 JSON is
                // then handed to parseResult.
                return parseResult(gzipEnabled && request.isZipable() ? GzipUtil.decompress(data) : data);
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    /**
     * Stores value under key. An empty value is allowed but null is not. The status comes from the
     * deposit response, or is 100 on bad arguments, no reply or an exception.
     */
    public synchronized EmptyResponse saveData(String userToken, String key, String value) {
        if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(key) || value == null) {
            return new EmptyResponse(100);
        }

        try {
            String signature = null;

            // Uses the same md5 signature scheme as readData.
            if (!TextUtils.isEmpty(key)) {
                signature = EncryptionUtils.
                        md5(hash + "#" + userToken + "#" + key);
            }

            DataSaveRequestData requestData = new DataSaveRequestData.Builder().
                    setUserToken(userToken).
                    setDataSafeKey(key).
                    setDataSafeValue(value).
                    setAuthKey(signature).
                    setSwVersion(AppUtils.getAppVersionName(true)).
                    setdId(deviceId).
                    setInterVersion(interfaceVersion).
                    setSwName(applicationName).
                    setPlatform(platformName).
                    create();
            CloudRequest cloudRequest = new CloudRequest(requestData);
            CloudResult cloudResult = sendRequest(cloudRequest);

            if (cloudResult != null) {
                return new EmptyResponse(cloudResult.getDataSafeDepositResp().getStatus());
            }
        } catch (Exception e) {
            // Ignore
        }
        return new EmptyResponse(100);
    }
}

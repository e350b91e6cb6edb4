package de.talnolor.framework;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.main.OnlineConfiguration;
import de.talnolor.net.UrlFactory;
import de.talnolor.utils.UserAgentUtils;
import de.talnolor.utils.SerializerUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads the online configuration and hands the bytes to OnlineConfiguration.writeconfig
 * together with the URL they came from.
 */
public class OnlineConfigurationLoad implements Runnable {
    private Context context;
    String url;

    private OnlineConfigurationLoad(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * get online configuration, asynchronous if no url is given, synchronous otherwise
     * @param url url to load configuration from, or null to load from the base url in the background
     * @return Exception in case of error, null otherwise. always null if executed asynchronous
     */
    public static Exception loadConfiguration(Context context, String url) {
        Exception result = null;
        // base config url has not been set
        if (!MainConfig.getInstance().containsKey("BASE_CONFIG_URL")) {
            return result;
        }

        OnlineConfigurationLoad config = new OnlineConfigurationLoad(context, url);
        // A null url loads the configured base URL on a new thread; any exception stays on that
        // thread, so the caller always gets null.
        if (url == null) {
            Thread t = new Thread(config);
            t.start();
        } else {
            // A given url is loaded on the calling thread, which must therefore be allowed to do
            // network I/O.
            result = config.fetchConfiguration();
        }
        return result;
    }

    @Override
    public void run() {
        fetchConfiguration();
    }

    /**
     * download the configuration and store it locally
     */
    private Exception fetchConfiguration() {
        Exception result = null;
        OnlineConfiguration onlineConf = OnlineConfiguration.getInstance();
        String orgBaseUrl = url != null ? url : onlineConf.getBaseURL();

        //read config from net an write locally
        InputStream in = null;
        ByteArrayOutputStream outstream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) UrlFactory.openConnection(context, orgBaseUrl);
            connection.setRequestProperty("User-Agent", UserAgentUtils.getUserAgent(context));

            // Only URLs containing one of these two markers get a Basic Authorization header.
            if (orgBaseUrl.indexOf("-fat.transit.example") != -1 || orgBaseUrl.indexOf("-iat.transit.example") != -1) {
                connection.setRequestProperty("Authorization", "Basic " + SerializerUtils.encodeBase64("USERNAME:PASSWORD".getBytes()));
            }

            // 10000 ms limit, both for connecting and for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();

            in = connection.getInputStream();
            outstream = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int len;
            // Reads in 1024 byte chunks until end of stream; the whole body is held in memory
            // before it is written.
            while ((len = in.read(buf)) != -1)
                outstream.write(buf, 0, len);
            buf = outstream.toByteArray();
            outstream.close();

            onlineConf.writeconfig(buf, orgBaseUrl);
        } catch (Exception e) {
            e.printStackTrace();
            result = e;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                }
            if (outstream != null)
                try {
                    outstream.close();
                } catch (IOException e) {
                }
        }
        return result;
    }


}

/*
 * Builds and caches one Retrofit-backed TrmApi for the base URL last requested. getInstance
 * creates the client on first use and rebuilds it whenever a different base URL is passed. Each
 * build wires an OkHttp client that runs AuthInterceptor and then a logging interceptor, plus a
 * Gson converter with a fixed date pattern.
 */
package com.siemens.sdk.flow.repository.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.siemens.sdk.flow.repository.TrmApi;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit Client for handling base url
 */

public class RetrofitClient {
    private final TrmApi trmApi;
    /**
     * Set by getInstance after construction and compared there to decide whether to rebuild; it is
     * null until then.
     */
    private String baseUrl = null;

    private static RetrofitClient instance;

    private RetrofitClient(Context context, final String baseUrl) {
        final HttpLoggingInterceptor httpLoggingInterceptor = createLoggingInterceptor();
        final AuthInterceptor authInterceptor = new AuthInterceptor(context);

        // Interceptors run in the order added, so the logging interceptor sees requests that
        // already carry the auth parameters. Reads and connects time out after 60 seconds.
        final OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(authInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Dates are read and written to the second with a numeric zone offset and no fractional
        // seconds.
        final Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();
        
        this.trmApi = new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(TrmApi.class);
    }

    private HttpLoggingInterceptor createLoggingInterceptor() {

        return new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    public static synchronized RetrofitClient getInstance(Context context, final String baseUrl) {
        if (instance == null) {
            instance = new RetrofitClient(context, baseUrl);
            instance.baseUrl = baseUrl;
        }
        // A different base URL, including null against non-null, replaces the singleton. TrmApi
        // objects fetched earlier keep the old URL, and the new AuthInterceptor holds the context
        // passed to this call.
        if (!Objects.equals(instance.baseUrl, baseUrl)) {
            instance = new RetrofitClient(context, baseUrl);
            instance.baseUrl = baseUrl;
        }
        return instance;
    }

    public TrmApi getTrmApi() {
        return trmApi;
    }
}

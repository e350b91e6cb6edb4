/*
 * Adds the user id and the API key as query parameters to every outgoing request and asks for JSON
 * responses before passing the request down the chain.
 */
package com.siemens.sdk.flow.repository.service;

import android.content.Context;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.utils.Utils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    private final Context context;

    public AuthInterceptor(final Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request originalRequest = chain.request();

        // Both parameters are appended to any existing query, so a URL that already carries "user"
        // ends up with two values. The user id comes from Utils and the key from a string
        // resource, and both are read again for each request.
        HttpUrl originalUrl = originalRequest.url(),
            url = originalUrl.newBuilder()
                .addQueryParameter(
                    "user",
                    Utils.getInstance().getRandomUserId()
                )
                .addQueryParameter(
                    "apiKey",
                    context.getResources().getString(R.string.setting_trm_api_key)
                )
                .build();

        Request request = originalRequest.newBuilder()
                .header("Accept", "application/json")
                .url(url)
                .build();

        return chain.proceed(request);
    }

}

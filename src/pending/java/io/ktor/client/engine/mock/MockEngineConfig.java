/*
 * Configures the mock HTTP client engine with a mutable list of request handlers. Each handler
 * takes the handle scope, the request data and a continuation for the response data. The flag d
 * defaults to true and is returned by c.
 */
package io.ktor.client.engine.mock;

import io.ktor.client.engine.HttpClientEngineConfig;
import io.ktor.client.request.HttpRequestData;
import io.ktor.client.request.HttpResponseData;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

public final class MockEngineConfig extends HttpClientEngineConfig {
    public final List<Function3<MockRequestHandleScope, HttpRequestData, Continuation<? super HttpResponseData>, Object>> requestHandlers = new ArrayList<>();
    public boolean d = true;

    public final List<Function3<MockRequestHandleScope, HttpRequestData, Continuation<? super HttpResponseData>, Object>> getRequestHandlers() {
        return this.requestHandlers;
    }

    public final boolean c() {
        return this.d;
    }
}

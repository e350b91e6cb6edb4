package de.talnolor.data.request.location;

import de.talnolor.data.Location;
import de.talnolor.data.RevitalisedLocation;

import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.coroutines.Continuation;

/**
 * Coroutine based search for the given locations.
 */
public interface SuspendLocationSearch {
    /**
     * Seen from Java, this is a Kotlin suspend function. The revitalised locations, or a failure, arrive
     * wrapped in a Result through the continuation.
     */
    Object search(Map<String, Location> locationParams, Continuation<? super Result<? extends List<? extends RevitalisedLocation>>> resultCallback);
}

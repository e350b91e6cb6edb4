/*
 * Receives the outcome of loading a journey: either the Journey2 or a RequestError.
 */
package de.talnolor.data.callbacks;

import de.talnolor.data.Journey2;
import de.talnolor.data.request.RequestError;

public interface JourneyLoaderCallback
{
   void onLoadingComplete(Journey2 journey);
   void onLoadingError(RequestError error);
}

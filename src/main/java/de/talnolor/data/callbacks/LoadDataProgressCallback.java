/*
 * Extends LoadDataCallback with a hook that gets an integer progress value while loading.
 */
package de.talnolor.data.callbacks;

public interface LoadDataProgressCallback extends LoadDataCallback
{
   void onLoadingProgress(int progressBarVal);
}

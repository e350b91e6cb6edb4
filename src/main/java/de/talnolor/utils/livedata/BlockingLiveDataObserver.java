/*
 * Reads the next value a LiveData delivers. The calling thread blocks for up to two seconds on a
 * latch that a temporary forever-observer releases.
 */
package de.talnolor.utils.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BlockingLiveDataObserver {

    public static <T> T getValue(LiveData<T> liveData) throws InterruptedException {
        // A one-element array gives the anonymous observer somewhere to write, because captured
        // locals must be effectively final.
        final Object[] data = new Object[1];
        CountDownLatch latch = new CountDownLatch(1);

        Observer<T> observer = new Observer<T>() {
            @Override
            public void onChanged(T value) {
                data[0] = value;
                latch.countDown();
                liveData.removeObserver(this);
            }
        };
        liveData.observeForever(observer);
        try {
            // If nothing arrives within two seconds, the wait ends, data[0] stays null and null is
            // returned.
            latch.await(2, TimeUnit.SECONDS);
        } finally {
            // Runs on every exit path, including timeout and interruption.
            liveData.removeObserver(observer);
        }

        return (T) data[0];
    }

}

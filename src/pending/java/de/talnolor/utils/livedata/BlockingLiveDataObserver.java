package de.talnolor.utils.livedata;

import androidx.lifecycle.LiveData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BlockingLiveDataObserver {

    public static <T> T getValue(LiveData<T> liveData) throws InterruptedException {
        final Object[] data = new Object[1];
        CountDownLatch latch = new CountDownLatch(1);

        liveData.observeForever(new ValueCaptureObserver<T>(data, latch, liveData));
        latch.await(2, TimeUnit.SECONDS);

        return (T) data[0];
    }

}

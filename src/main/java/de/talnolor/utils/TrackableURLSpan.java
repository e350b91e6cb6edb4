package de.talnolor.utils;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.style.URLSpan;

/**
 * A link that carries the tracking event to report when it is opened; the subclass that opens it
 * decides when to report it. The event survives parcelling.
 */
public class TrackableURLSpan extends URLSpan {

    @Nullable
    private final String trackingEvent;

    public TrackableURLSpan(@Nullable String url, @Nullable String trackingEvent) {
        super(url);
        this.trackingEvent = trackingEvent;
    }

    public TrackableURLSpan(@NonNull Parcel src) {
        super(src);
        trackingEvent = src.readString();
    }

    @Nullable
    public String getTrackingEvent() {
        return trackingEvent;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(trackingEvent);
    }
}

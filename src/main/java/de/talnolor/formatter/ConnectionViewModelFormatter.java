package de.talnolor.formatter;

import androidx.annotation.NonNull;
import android.text.Spannable;

import de.talnolor.data.Stop2;

/**
 * Builds the styled texts a connection screen shows for its stops. Every method takes a non-null
 * Stop and returns a Spannable, so one object carries both the text and its styling. The boolean
 * flags pick which part of the stop's data is shown and how it is marked.
 */
public interface ConnectionViewModelFormatter {
    /**
     * @param station to extract the info text from
     * @param departure if the stop is the departure connection point of the section
     * @return info text for a station ViewModel
     */
    Spannable getFromStopText(@NonNull Stop2 station, boolean departure);

    /**
     * @param station to extract the station title information from
     * @param departure if the stop is the departure connection point of the section
     * @param realTime if the stop has real time data
     * @param cancelled if the stop is cancelled
     * @return the text for a station title in the section ViewModel
     */
    Spannable getRtText(@NonNull Stop2 station, boolean departure, boolean realTime, boolean cancelled);

    /**
     * @param station to extract the name of the station
     * @param highlight if the station name should be highlighted
     * @return the text to use as station name
     */
    Spannable getStopName(@NonNull Stop2 station, boolean highlight);

    /**
     * @param station to extract the time information from
     * @param arrival if the time information should be extracted from arrival or departure
     * @param realTime if there is real-time information available for the stop
     * @return the time text from a station
     */
    Spannable getStopTime(@NonNull Stop2 station, boolean arrival, boolean realTime);

    /**
     * @param isFirstTrip if the app should advise the user to enter a destination, or a follow up trip
     * @return a text to instruct the user to enter the start location for a new trip
     */
    Spannable getStartTripHint(boolean isFirstTrip);
}

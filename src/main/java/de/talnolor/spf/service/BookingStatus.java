/*
 * Three booking states, with getAll returning them in declaration order.
 */
package de.talnolor.spf.service;

public enum BookingStatus {
    ACCEPTED, FAILED, NEW;
    public static final BookingStatus[] getAll(){
        return new BookingStatus[]{ACCEPTED,FAILED,NEW};
    }
}

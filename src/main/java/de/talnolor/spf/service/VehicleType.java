/*
 * Eight vehicle and product kinds, with getAll returning all of them in declaration order.
 */
package de.talnolor.spf.service;

/**
 * The vehicle types
 * */
public enum VehicleType {
    UNKNOWN,
    TAXI,
    SCOOTER, MOPED, BIKE, CAR,
    TICKET,
    SUBSCRIPTION;
    public static final VehicleType[] getAll(){
        return new VehicleType[]{UNKNOWN, TAXI, SCOOTER, MOPED, BIKE, CAR, TICKET, SUBSCRIPTION};
    }
}

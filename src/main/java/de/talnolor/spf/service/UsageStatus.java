/*
 * Seven usage states, from unknown through in use to ended, cancelled or not assignable, with
 * getAll returning all of them in declaration order.
 */
package de.talnolor.spf.service;

/**
 * The usage status
 */
public enum UsageStatus {
    UNKNOWN,
    NOT_USED,
    IN_USE,
    USAGE_ENDED,
    USAGE_ENDED_AND_PRICE_AVAILABLE,
    USAGE_CANCELED,
    USAGE_NOT_ASSIGNABLE;
    public static final UsageStatus[] getAll(){
        return new UsageStatus[]{UNKNOWN, NOT_USED, IN_USE, USAGE_ENDED, USAGE_ENDED_AND_PRICE_AVAILABLE, USAGE_CANCELED, USAGE_NOT_ASSIGNABLE};
    }
}

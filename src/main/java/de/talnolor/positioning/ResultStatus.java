/*
 * The three states a location lookup reports through the result wrappers.
 */
package de.talnolor.positioning;

public enum  ResultStatus {
    LOCATING,
    SUCCESS,
    ERROR;
    
    public static ResultStatus[] all() {
        return new ResultStatus[]{
            LOCATING,
            SUCCESS,
            ERROR
        };
    }
}

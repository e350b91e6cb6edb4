package de.talnolor.cloud.response;

/**
 * Response of the synchronised save to TalnolorCloud.
 * 
 */
public class SynchSaveResponse extends CloudResponse {

    /**
     * Holds only the status code of the save.
     */
    public SynchSaveResponse(int statusCode) {
        super(statusCode);
    }
}

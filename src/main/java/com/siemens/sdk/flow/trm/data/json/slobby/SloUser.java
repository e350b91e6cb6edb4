package com.siemens.sdk.flow.trm.data.json.slobby;

/**
 * The user of the SLO (car park) service.
 */
public class SloUser {

    private int id;
    private String email;

}

package com.siemens.sdk.flow.trm.data.json.slobby;

import java.util.Date;

/**
 * An invitation to a car park, valid until invitationEnd.
 */
public class Invitation {

    private int id;
    private Date invitationEnd;

    public Date getInvitationEnd() {
        return invitationEnd;
    }

}

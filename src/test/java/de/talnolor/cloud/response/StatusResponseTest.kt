/*
 * Checks that getStatusCode follows the ValidType: TRUE gives 0, PASSWORD_EXPIRED gives 305, and a
 * missing type gives 201.
 */
package de.talnolor.cloud.response

import de.talnolor.cloud.model.ValidType
import org.junit.Assert.assertEquals
import org.junit.Test

class StatusResponseTest {
    @Test
    fun statusCodeFollowsValidityType() {
        assertEquals(0, StatusResponse(ValidType.TRUE, null).getStatusCode())
        assertEquals(305, StatusResponse(ValidType.PASSWORD_EXPIRED, "expired", 7).getStatusCode())
        assertEquals(201, StatusResponse(null, null).getStatusCode())
    }
}

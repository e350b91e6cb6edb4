/*
 * Carries a validation type, a message and an optional code, and derives its status code from the
 * type instead of from the value given to the superclass.
 */
package de.talnolor.cloud.response;

import de.talnolor.cloud.model.ValidType;

public class StatusResponse extends CloudResponse {

    public ValidType type;
    public String message;
    public int code;

    public StatusResponse(ValidType type, String message) {
        this(type, message, -1);
    }

    public StatusResponse(ValidType type, String message, int code) {
        // The inherited statusCode field stays 0, so callers must use getStatusCode, which
        // computes the value from type.
        super(0);
        this.type = type;
        this.message = message;
        this.code = code;
    }

    @Override
    public int getStatusCode() {
        // A null type maps to 201, the same as any type not listed in the switch.
        if (type == null) {
            return 201;
        }
        switch (type) {
            case TRUE:
                return 0;

            case WARNING:
                return 101;

            case PASSWORD_EXPIRED:
                return 305;

            case SOFTWARE_EXPIRED:
                return 400;

            case LOGIN_LIMIT_REACHED:
                return 606;

            default:
                return 201;
        }
    }

    public String getMessage() {
        return message;
    }

    public ValidType getType() {
        return type;
    }
}

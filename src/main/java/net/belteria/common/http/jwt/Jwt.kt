package net.belteria.common.http.jwt

import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A JSON web token "header.payload.signature"; only the payload claims are read, the signature is
 * not checked.
 */
class Jwt(val payload: Payload) {

    /** The claims of the token that the SDK compares; a missing claim is null. */
    data class Payload(val profileId: String?)

    companion object {
        /** Throws if the token has no payload part or the payload is not a JSON object. */
        fun parse(token: String): Jwt {
            val part = token.split('.').getOrNull(1) ?: throw IllegalArgumentException("Not a JWT")
            val claims = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(part))).jsonObject
            return Jwt(Payload(claims["profileId"]?.jsonPrimitive?.content))
        }
    }
}

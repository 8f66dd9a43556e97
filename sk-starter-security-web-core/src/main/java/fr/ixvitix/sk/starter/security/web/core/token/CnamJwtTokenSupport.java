/*
 * Tells whether an Authorization header carries a JWT whose payload has a client_id claim, by
 * taking the second space-separated word of the header, base64url-decoding its middle
 * dot-separated segment and parsing that as JSON.
 */
package fr.ixvitix.sk.starter.security.web.core.token;

import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers to read the JWT carried in an Authorization header.
 */
public class CnamJwtTokenSupport {

    private static final String CLAIM_CLIENT_ID = "client_id";

    public static boolean isOAuth2AccessToken(final String headerAuthorization) {
        try {
            String decodedJwtPayload = getPayloadJwtFromHeader(headerAuthorization);
            // Malformed input yields false: a header with no space or a token with no dot throws
            // the caught index exception, and bad base64 throws IllegalArgumentException.
            return hasClaim(decodedJwtPayload, CLAIM_CLIENT_ID);
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            // en-tête qui n'est pas un jeton JWT (Basic, jeton opaque...)
            return false;
        }
    }

    public static String getPayloadJwtFromHeader(final String headerAuthorization) {
        String jwt = getJwtFromHeader(headerAuthorization);
        // For "h.p.s" the array is ["h","p","s"], so index 1 is "p".
        String[] jwtQualifiers = jwt.split("\\.");
        // JWT segments are base64url encoded
        return new String(Base64.getUrlDecoder().decode(jwtQualifiers[1]));
    }

    public static String getJwtFromHeader(final String headerAuthorization) {
        // For "Bearer a.b.c" this gives "a.b.c"; a header with no space throws
        // ArrayIndexOutOfBoundsException.
        return headerAuthorization.split(" ")[1];
    }

    private static boolean hasClaim(String jsonString, String key) {
        try {
            JSONObject json = new JSONObject(jsonString);
            return json.has(key);
        } catch (JSONException err){
            // Payloads that are not valid JSON count as lacking the claim.
            return false;
        }
    }
}

package fr.ixvitix.sk.starter.security.authent.portailagent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

/**
 * Lit les clés publiques (JWKS) que le fournisseur OpenID publie à son {@code jwks_uri}
 */
public class PortailAgentRemoteJWKSKeysService {

	/**
	 * @return les clés, au format JSON Web Key
	 */
	public JSONArray remoteJWKSKeys(URI jwksURI) throws IOException {
		// Try-with-resources closes the stream on every path.
		try (InputStream stream = jwksURI.toURL().openStream()) {
			String jwks = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
			// Expects a top-level object with a "keys" array. Without "keys" the result is null; a
			// top-level array throws ClassCastException.
			return (JSONArray) ((JSONObject) new JSONParser(JSONParser.MODE_PERMISSIVE).parse(jwks)).get("keys");
		} catch (ParseException e) {
			// Parse errors become IOException so callers handle one exception type; the message
			// keeps the URI.
			throw new IOException("JWKS illisible à " + jwksURI, e);
		}
	}
}

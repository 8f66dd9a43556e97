/*
 * Adds a freshly signed AuthApp v2 token header to each outgoing HTTP request that passes through
 * this client interceptor. The signer is built once in the constructor from the key directory,
 * application name and password. Each intercept call then signs a new token with the stored
 * lifetime before handing the request on.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v2;

import fr.ixvitix.securite.authapp.JetonAuthAppUtil;
import fr.ixvitix.securite.authapp.exception.AuthAppException;
import fr.ixvitix.securite.authapp.v2.AuthAppSignature;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Intercepteur des appels REST sortants : il place un jeton AuthApp v2, signé avec la clé privée de l'application
 * et valable {@code timeToLive} secondes, dans l'en-tête AuthApp v2.
 */
public class AuthappV2ClientHandler implements ClientHttpRequestInterceptor {

	private final AuthAppSignature signature;
	private final int timeToLive;

	public AuthappV2ClientHandler(final String applicationName, final String privateKeyDir, final String privateKeyPass,
			final Integer timeToLive) {
		try {
			// A key that cannot be read fails here, at construction, as an IllegalStateException,
			// not later on the first request.
			this.signature = new AuthAppSignature(privateKeyDir, applicationName, privateKeyPass);
		} catch (AuthAppException e) {
			throw new IllegalStateException("Impossible de lire la clé privée AuthApp de " + applicationName, e);
		}
		// Unboxing a null timeToLive throws a NullPointerException.
		this.timeToLive = timeToLive;
	}

	@Override
	public ClientHttpResponse intercept(final HttpRequest request, final byte[] body,
			final ClientHttpRequestExecution execution) throws IOException {
		try {
			// A token is signed on every call rather than cached, so each request carries a token
			// valid for the full timeToLive. The header is added, not set, so a value already
			// present under the same name stays alongside it.
			request.getHeaders().add(JetonAuthAppUtil.getJetonRequestHeader(false), signature.signerJetonB64(timeToLive));
		} catch (AuthAppException e) {
			// intercept may only throw IOException, so signing failures are wrapped; the request
			// is then not sent.
			throw new IOException(e);
		}
		return execution.execute(request, body);
	}
}

/*
 * Adds a signed token header, built by IAuthAppV3, to every outgoing request made through a Spring
 * HTTP client. The constructor stores the token settings and builds one token at once, so bad
 * settings make bean creation fail instead of the first call. Each intercept builds a fresh token
 * from those same settings and adds it to the request before passing it on.
 */
package fr.ixvitix.sk.starter.security.client.authappv3;

import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3Exception;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3SignatureException;
import fr.ixvitix.securite.authapp.v3.service.IAuthAppV3;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.HttpRequestWrapper;
import org.springframework.stereotype.Component;

@Component
public class AuthappV3HeaderInterceptor implements ClientHttpRequestInterceptor {

	private static final Logger LOGGER = LogManager.getLogger();

	private final List<String> claimsAud;
	private final String nomApplication;
	private final String repertoireCle;
	private final String password;
	private final String validite;
	private final IAuthAppV3 authAppV3;

	public AuthappV3HeaderInterceptor(final IAuthAppV3 authAppV3, final List<String> claimsAud,
			final String repertoireCle, final String password, final String nomApplication, final String validite)
					throws AuthAppv3Exception, AuthAppv3SignatureException {

		LOGGER.info("----- Init AuthAppV3HeaderInterceptor basé sur S8_H -----");
		// A null audience list becomes an empty list, so token creation never receives null;
		// otherwise a read-only view is kept.
		this.claimsAud = (claimsAud == null ? Collections.emptyList() : Collections.unmodifiableList(claimsAud));
		this.repertoireCle = repertoireCle;
		this.password = password;
		this.nomApplication = nomApplication;
		this.validite = validite;
		this.authAppV3 = authAppV3;
		// The token is thrown away; this call only makes construction throw if a token cannot be
		// built.
		creerJeton();
		LOGGER.info("----- Init AuthAppV3HeaderInterceptor OK ----------------");
	}

	/** {@inheritDoc} */
	@Override
	public ClientHttpResponse intercept(final HttpRequest request, final byte[] body,
			final ClientHttpRequestExecution execution) throws IOException {

		HttpRequest requestWrapper = new HttpRequestWrapper(request);
		try {
			// A new token is built for each request, and add appends it to any value already under
			// that header name.
			requestWrapper.getHeaders().add(authAppV3.getJetonRequestHeader(), creerJeton());
		} catch (AuthAppv3Exception | AuthAppv3SignatureException e) {
			// intercept may only throw IOException, so token failures are wrapped and the request
			// is never sent.
			throw new IOException(e);
		}
		return execution.execute(requestWrapper, body);
	}

	private final String creerJeton() throws AuthAppv3Exception, AuthAppv3SignatureException {

		return authAppV3.creerJeton(claimsAud, nomApplication, repertoireCle, password, validite);
	}
}

/*
 * Listens for Spring Security authentication events. For events whose authentication is flagged as
 * authenticated, it hands the logging helper an MD5 hex digest of the authenticated name instead
 * of the name itself. A null name gives a null hash.
 */
package fr.ixvitix.sk.starter.security.web.core.authent;

import fr.ixvitix.sk.starter.logging.LogHelper;

import java.nio.charset.StandardCharsets;

import org.springframework.context.event.EventListener;
import org.springframework.security.authentication.event.AbstractAuthenticationEvent;
import org.springframework.util.DigestUtils;

public class AuthenticationEventsListener {

	/**
	 * Injected through the constructor; it is called once for each authenticated event with the
	 * hashed login.
	 */
	private final LogHelper helper;

	public AuthenticationEventsListener(final LogHelper logHelper) {
		helper = logHelper;
	}

    /** Enrichit le contexte de logging.
     * @param authEvent l'événement */
    @EventListener(condition = "#authEvent.authentication.authenticated")
    public void handleAuthenticationSuccessEvent(AbstractAuthenticationEvent authEvent) { helper.addLoginToContext(hash(authEvent.getAuthentication().getName())); }

    /** Hash un login.
     * @param toHash le login
     * @return le login hashé */
    protected static String hash(final String toHash) { return toHash == null ? null : DigestUtils.md5DigestAsHex(toHash.getBytes(StandardCharsets.UTF_8)); }
}

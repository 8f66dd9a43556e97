package fr.ixvitix.sk.starter.security.web.rest.csrf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.WebUtils;

/**
 * Filtre pour s'assurer que l'application est protégée vis à vis des attaques CSRF.
 * 
 * Protection simple pour une application stateless.
 * 
 * Utilisant une stratégie double-submit : la valeur du cookie CSRF doit être égale à la valeur du header CSRF.
 * 
 * La vérification n'est effectuée que si la requête contient l'un des headers enregistrés
 * via {@link #addHeaderRequiringCSRFCheck(String)}.
 */
public class StatelessCSRFFilter extends OncePerRequestFilter implements RequestMatcher {

    private static final Logger LOG = LogManager.getLogger();
	/**
	 * Permet d'identifier le token du cookie.
	 */
	public static final String CSRF_TOKEN = "CSRF-TOKEN";
	/**
	 * Permet d'identifier le token du header.
	 */
	public static final String X_CSRF_TOKEN = "X-CSRF-TOKEN";
	/**
	 * Les méthodes HTTP qui ne nécessitent pas la protection.
	 */
	private final Pattern allowedMethods = Pattern
			.compile("^(GET|HEAD|TRACE|OPTIONS)$");

    /**
     * Headers dont la présence déclenche la vérification CSRF.
     */
	private final List<String> headersRequiringCSRFCheck = new ArrayList<>();

	
	/**
	 * Comparaison de la valeur du CSRF du cookie avec la valeur du CSRF dans le header.
	 */
	@Override
	protected void doFilterInternal(final HttpServletRequest request,
			final HttpServletResponse response, final FilterChain filterChain)
			throws ServletException, IOException {

		if (matches(request)) {
			// Vérification de l'en-tête.
			String csrfTokenValue = request.getHeader(X_CSRF_TOKEN);
			String csrfCookieValue = getCookieValue(request, CSRF_TOKEN);

			// A missing header always fails. A missing cookie gives null, which never equals a
			// non-null header, so that request is refused as well.
			if (csrfTokenValue == null
					|| !csrfTokenValue.equals(csrfCookieValue)) {
				LOG.warn("Accès refusé au service {} {}. La valeur '{}' du cookie '{}' n'est pas égale à la valeur '{}' du header '{}'", request.getMethod(), request.getRequestURI(), csrfCookieValue, CSRF_TOKEN, csrfTokenValue, X_CSRF_TOKEN);
				
				// Only the status is set. The body stays empty and the following filters are
				// skipped.
				response.setStatus(HttpStatus.FORBIDDEN.value());
				// Le filtre suivant n'est pas appelé.
				return;
			}
		}
		
		filterChain.doFilter(request, response);
	}

	/**
	 * Vrai si la requête est soumise à la vérification de présence du header CSRF.
	 */
	@Override
	public boolean matches(final HttpServletRequest request) {
		// The whole method name must match and the pattern is case-sensitive, so a lowercase "get"
		// is still checked.
		boolean methodToCheck = !this.allowedMethods.matcher(request.getMethod())
		        .matches();
		// A request is checked only if some registered header has non-blank text. With no
		// registered header, no request is ever checked.
		boolean authentModeNeedsCSRF = headersRequiringCSRFCheck.stream().anyMatch(h -> StringUtils.hasText(request.getHeader(h)));
		return methodToCheck && authentModeNeedsCSRF;
	}

    /**
     * Il suffit d'ajouter un header pour le mécanisme d'authentification qu'on souhaite protéger.
     */
	public void addHeaderRequiringCSRFCheck(final String headerName) {
		// Null or blank names are silently ignored. A duplicate is kept, which only repeats the
		// same lookup.
		if (StringUtils.hasText(headerName)) {
		    headersRequiringCSRFCheck.add(headerName);
		}
	}
	
    public List<String> getHeadersRequiringCSRFCheck() {
        // This is a read-only view over the live list, so later additions show through it.
        return Collections.unmodifiableList(headersRequiringCSRFCheck);
    }
	
	/**
	 * Extraction de la valeur du cookie.
	 */
	protected String getCookieValue(final HttpServletRequest request,
			final String cookieName) {
		Cookie cookie = WebUtils.getCookie(request, cookieName);
		if (cookie != null) {
			return cookie.getValue();
		}
		return null;
	}

}

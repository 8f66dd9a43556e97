/*
 * Reads the AuthApp token from a request header. When the token is non-empty and the channel is
 * accepted, it stores an unauthenticated AuthappV2AuthenticationToken carrying the token in the
 * security context. The token is not checked here; AuthappV2AuthenticationProvider, which supports
 * this token type, validates its credentials.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v2;

import fr.ixvitix.securite.authapp.JetonAuthAppUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

/**
 * Filtre AuthApp-V2.
 */
public class AuthappV2AuthenticationFilter extends GenericFilterBean {
	private final boolean requiredSecureChannel;

	/*
	 * Constructeur.
	 */
	public AuthappV2AuthenticationFilter(final boolean requiredSecureChannel) {
		this.requiredSecureChannel = requiredSecureChannel;
	}

	@Override
	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
	  throws IOException, ServletException {
    // The header name comes from JetonAuthAppUtil called with false. A missing header gives null,
    // which isEmpty treats like an empty string.
    final String jeton = ((HttpServletRequest) request).getHeader(JetonAuthAppUtil.getJetonRequestHeader(false));

    if (!StringUtils.isEmpty(jeton) && isChannelAccepted(request)) {
			SecurityContextHolder.getContext()
			  .setAuthentication(new AuthappV2AuthenticationToken(jeton));
    }
    // This runs whether or not a token was stored, so requests without the header still continue
    // down the chain.
    chain.doFilter(request, response);
	}

	/*
	 * Détermine si le canal est accepté (sécurisé lorsque c'est exigé).
	 */
	private boolean isChannelAccepted(final ServletRequest request) {
		// With requiredSecureChannel false, every channel passes. With it true, only requests
		// whose isSecure() is true, such as HTTPS, pass.
		return !this.requiredSecureChannel || request.isSecure();
	}
}

package fr.ixvitix.sk.starter.security.authent.portailagent;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.GenericFilterBean;

/**
 *
 * Filtre qui vérifie si le jeton JWT existe dans l'entête HTTP et le transforme en objet opaque PortailAgentCnamAuthenticationToken
 * L'authentification n'est pas testée ici
 *
 */
public class PortailAgentCnamAuthenticationFilter extends GenericFilterBean{

	/** Exige un canal securise */
	private boolean requiredSecureChannel;

	/**
	 *
	 * @param requiredSecureChannel
	 *            exige que la requête arrive par un canal sécurisé
	 */
	public PortailAgentCnamAuthenticationFilter(boolean requiredSecureChannel) {
		this.requiredSecureChannel = requiredSecureChannel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doFilter(final ServletRequest req, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
    	// Recuperation de la valeur du champ token dans l'entête
		String jeton = ((HttpServletRequest)req).getHeader("cnam-token");

		// A missing or empty header passes the request on untouched. So does a plain channel when
		// a secure one is required. The token is only wrapped here; checking it is left to the
		// provider.
		if (StringUtils.hasLength(jeton)
                && isChannelAccepted(req)) {
			// Interception du jeton et soumission de celui-ci dans l'application
            SecurityContextHolder.getContext().setAuthentication(new PortailAgentCnamAuthenticationToken(jeton));
            // Execution de la chaine de traitements pour ce filtre.
            chain.doFilter(req, response);
        } else {
        	// Execution de la chaine de traitements pour ce filtre.
            chain.doFilter(req, response);
        }

    }

	/**
	 * With requiredSecureChannel false every request is accepted. With it true, only requests
	 * where isSecure() is true are accepted, as for HTTPS.
	 */
	private boolean isChannelAccepted(final ServletRequest request) {
        return !requiredSecureChannel || request.isSecure();
    }
}

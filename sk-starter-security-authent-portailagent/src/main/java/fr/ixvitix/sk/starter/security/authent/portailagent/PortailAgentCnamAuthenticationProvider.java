package fr.ixvitix.sk.starter.security.authent.portailagent;

import fr.ixvitix.sk.starter.security.web.core.model.AuthorityWithPerimeter;
import fr.ixvitix.sk.starter.security.web.core.profile.ProfilesMappingService;

import java.util.Collection;
import java.util.stream.Collectors;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.AuthenticationUserDetailsService;

/**
 * Implémentation d'un fournisseur d'authentification {{AuthenticationProvider}}.
 *
 *
 */
public class PortailAgentCnamAuthenticationProvider implements AuthenticationProvider {

	/** Obtient une authent spécifique de l'utilisateur. */
    private AuthenticationUserDetailsService<PortailAgentCnamAuthenticationToken> serviceUserDetailsAuthentPortailAgentCnam;

    /** Service qui map les habilitations d'utilisateur spécifiques aux habilitations métiers. */
	private final ProfilesMappingService mappingService;

	/**
	 * Constructeur.
	 *
	 * @param mappingService
	 *            service de mapping de profils
	 * @param serviceUserDetailsAuthentPortailAgentCnam
	 *            service de chargement des détails de l'utilisateur
	 */
	public PortailAgentCnamAuthenticationProvider(final ProfilesMappingService mappingService
			,AuthenticationUserDetailsService<PortailAgentCnamAuthenticationToken> serviceUserDetailsAuthentPortailAgentCnam) {
		this.mappingService = mappingService;
		this.serviceUserDetailsAuthentPortailAgentCnam = serviceUserDetailsAuthentPortailAgentCnam;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Charge les habilitations de l'agent à partir du jeton et les mappe aux habilitations métier.
	 */
	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		// A token without a principal is returned untouched and stays unauthenticated, since
		// setAuthorities is not called.
		if (authentication.getPrincipal() == null) {
            return authentication;
        }

    	// supports() admits only PortailAgentCnamAuthenticationToken and its subclasses, so only
    	// that type reaches this cast. The service must return PortailAgentCnamUserDetails.
    	// Exceptions thrown while loading are not caught here.
    	PortailAgentCnamUserDetails userDetails = (PortailAgentCnamUserDetails)serviceUserDetailsAuthentPortailAgentCnam.loadUserDetails((PortailAgentCnamAuthenticationToken)authentication);

        // Recuperation des habilitations métiers correspondant aux codes habilitations de l'agent
        Collection<AuthorityWithPerimeter> authorities = mappingService.authorities(
        		userDetails.getAuthorities()
        		.stream()
        		.map(authority -> PortailAgentCnamProfile.of(authority.getAuthority()))
        		.collect(Collectors.toList()));

        ((PortailAgentCnamAuthenticationToken) authentication).setAuthorities(authorities);

        // The same token instance is returned, now carrying the mapped authorities and marked
        // authenticated.
        return authentication;
	}

	@Override
	public boolean supports(Class<?> authentication) {
		// isAssignableFrom also accepts subclasses of the token.
		if (PortailAgentCnamAuthenticationToken.class.isAssignableFrom(authentication)) {
            return true;
        }
        return false;
	}
}

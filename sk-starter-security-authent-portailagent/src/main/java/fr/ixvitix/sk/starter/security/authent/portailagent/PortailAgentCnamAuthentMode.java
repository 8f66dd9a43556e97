package fr.ixvitix.sk.starter.security.authent.portailagent;

import fr.ixvitix.sk.starter.security.web.core.authent.AuthenticationMode;

import javax.servlet.Filter;

import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 *
 * Authentification par jeton du portail agent CNAM.
 * Le jeton est transmis dans l'entête HTTP de la requête.
 *
 */
public class PortailAgentCnamAuthentMode implements AuthenticationMode {

    /** Le filtre d'authentification. */
    private final PortailAgentCnamAuthenticationFilter filter;

    /** Le fournisseur d'authentification. */
    private final PortailAgentCnamAuthenticationProvider provider;

    /**
     * Construit un mode d'authentification portail agent CNAM
     *
     * @param filter
     *            le filtre d'authentification HTTP
     * @param provider
     *            le fournisseur d'authentification
     */
    public PortailAgentCnamAuthentMode(PortailAgentCnamAuthenticationFilter filter, PortailAgentCnamAuthenticationProvider provider) {
        // Both collaborators are kept as given; no null check is made here.
        this.filter = filter;
        this.provider = provider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String name() {
        // Identifier of this mode. Changing it changes the name under which the mode is selected.
        return "portail-agent-cnam";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PortailAgentCnamAuthenticationFilter filter() {
        return this.filter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PortailAgentCnamAuthenticationProvider provider() {
        return this.provider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends Filter> beforeStandardFilter() {
        // The header filter is meant to run before form login, so the token is already in the
        // context when the standard filters run.
        return UsernamePasswordAuthenticationFilter.class;
    }

}

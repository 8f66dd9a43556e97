package fr.ixvitix.sk.starter.security.preauth;

import fr.ixvitix.sk.starter.security.web.core.authent.AuthenticationMode;

import javax.servlet.Filter;

import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationProvider;

/**
 * Classe permettant la configuration de l'authentification de type "agent oidc".
 */
public class AgentCnamAuthentMode implements AuthenticationMode {

    /**
     * Filter implementation
     */
    private final AgentCnamAuthenticationFilter filter;

    /**
     * authenticationProvider : providing pre-authenticated bearless authentication
     */
    private final PreAuthenticatedAuthenticationProvider provider;

    /**
     * Both collaborators are stored as given, with no null check, and the getters return these
     * same instances, so the filter and provider must be fully configured before this mode is
     * registered.
     */
    public AgentCnamAuthentMode(AgentCnamAuthenticationFilter filter, PreAuthenticatedAuthenticationProvider provider) {
        this.filter = filter;
        this.provider = provider;
    }


    @Override
    public String name() {
        // This fixed string identifies the mode, so changing it changes the key that callers of
        // name() see.
        return "agent-cnam";
    }

    @Override
    public AgentCnamAuthenticationFilter filter() {
        return filter;
    }

    @Override
    public PreAuthenticatedAuthenticationProvider provider() {
        return provider;
    }

    /**
     * En tant qu'authentification pré-auth.,  celle-ci est faite en amont avant le form login, avant le basic authent etc.
     *
     * @return la classe du filtre standard avant lequel ce filtre est placé
     */
    @Override
    public Class<? extends Filter> beforeStandardFilter() {
        return UsernamePasswordAuthenticationFilter.class;
    }


}

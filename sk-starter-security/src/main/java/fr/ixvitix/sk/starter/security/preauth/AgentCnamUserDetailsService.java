/*
 * Builds the UserDetails of a pre-authenticated agent whose principal is the token's claim sub.
 * That principal fetches an encoded habilitations string from the passport repository. The string
 * is trimmed, Base64-decoded and parsed as a JSON set of HabilitationsApplicatives. Every
 * application's listepa entries are then mapped to perimeter-scoped authorities. The repository
 * and mapping service are field-injected, so they must be injected before loadUserDetails runs.
 */
package fr.ixvitix.sk.starter.security.preauth;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.ixvitix.sk.starter.security.web.core.model.AuthorityWithPerimeter;
import fr.ixvitix.sk.starter.security.web.core.profile.ProfilesMappingService;
import fr.ixvitix.sk.starter.security.ws.passeport.model.HabilitationsApplicatives;
import fr.ixvitix.sk.starter.security.ws.passeport.spi.PasseportRepository;

import java.io.IOException;
import java.util.Base64;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.userdetails.AuthenticationUserDetailsService;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

/**
 * Service chargé de construire le UserDetails de l'agent. Les authorities sont jointes sous périmètre.
 * le username est le claim sub de l'utilisateur pré-authentifié.
 */
public class AgentCnamUserDetailsService implements AuthenticationUserDetailsService<PreAuthenticatedAuthenticationToken> {


    @Autowired
    private PasseportRepository passeportRepository;

    @Autowired
    private ProfilesMappingService profilesMappingService;

    /**
     * This mapper is supplied through the constructor, unlike the two injected collaborators.
     */
    private final ObjectMapper jsonMapper;

    /**
     * AgentCnamUserDetailsService
     *
     * @param jsonMapper mapper JSON utilisé pour lire les habilitations décodées
     */
    public AgentCnamUserDetailsService(final ObjectMapper jsonMapper) {
        this.jsonMapper = jsonMapper;
    }

    @Override
    public UserDetails loadUserDetails(PreAuthenticatedAuthenticationToken token) {
        String habilitationsPasseportEncoded = passeportRepository.getHabilitationsForUserId(token.getPrincipal().toString());
            // Drops exactly one character at each end. For example, a 10-character value keeps
            // indices 1 to 8, which is 8 characters. A value shorter than 2 characters makes
            // substring throw.
            habilitationsPasseportEncoded = habilitationsPasseportEncoded.substring(1, habilitationsPasseportEncoded.length()-1);
            Set<HabilitationsApplicatives> habilitationsApplicatives;
            try {
                // The decoded bytes are read as a JSON array into a Set, as the TypeReference
                // requires.
                habilitationsApplicatives = jsonMapper.readValue(
                        Base64.getDecoder().decode(habilitationsPasseportEncoded), new TypeReference<Set<HabilitationsApplicatives>>() {});
            } catch (IOException e) {
                // A JSON read failure is turned into a Spring Security authentication exception,
                // so the login fails instead of surfacing a raw I/O error.
                throw new InsufficientAuthenticationException("Base64 decode des habilitations en erreur", e);
            }

            // The listepa lists of all applications are flattened into one list before mapping, so
            // authorities from every application are merged into a single set.
            Set<AuthorityWithPerimeter> authorities = profilesMappingService.authoritiesWithPerimeter(habilitationsApplicatives.stream().flatMap(app -> app.getListepa().stream()).collect(Collectors.toList()));
            // The username is the same principal string used for the repository lookup.
            return new AgentCnamUserDetails(token.getPrincipal().toString(), authorities);
    }
}

/*
 * Exposes a GET endpoint that describes the current agent using the Authentication held in Spring
 * Security's context. It returns the agent's username and authorities inside a ValueResponse. Any
 * other caller gets an authentication-failure ClientException instead.
 */
package fr.ixvitix.sk.starter.security.authent.user.api;

import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.rest.responses.ValueResponse;
import fr.ixvitix.sk.starter.security.preauth.AgentCnamUserDetails;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping(path = UserApi.ROOT_PATH)
public class UserApi {

    public static final String ROOT_USER = "/user";

    /**
     * The placeholder is resolved by Spring from configuration when the mapping is registered. For
     * example, a property value of "/api" gives the path "/api/user".
     */
    public static final String ROOT_PATH = "${sk.url.rest.controller.mapping.public}" + ROOT_USER;

    @GetMapping()
    public ResponseEntity<ValueResponse<Object>> read() {
        // The context is set per request by the authentication filters, so this reads whoever was
        // authenticated earlier in the chain.
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // seul un agent authentifié est décrit ici
        if (authentication == null || !(authentication.getPrincipal() instanceof AgentCnamUserDetails)) {
            throw new ClientException(CommonProblemType.ECHEC_AUTHENTIFICATION);
        }
        // This cast is safe only because of the instanceof check above.
        final AgentCnamUserDetails agentCnamUserDetails = (AgentCnamUserDetails) authentication.getPrincipal();
        final Map<String, Object> responseBody = new HashMap<>();
        responseBody.put("username", agentCnamUserDetails.getUsername());
        responseBody.put("authorities", agentCnamUserDetails.getAuthorities());
        return ResponseEntity.ok().body(ValueResponse.of(responseBody));
    }
}

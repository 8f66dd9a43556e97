/*
 * Provides the REST endpoints the security tests call. There is one internal ping, and public
 * endpoints that echo the login stored in Log4j's ThreadContext or the current Authentication.
 * Three more exercise authorization: a role check, a role-per-perimeter check that hands off to
 * the Dossiers service, and a POST used by the CSRF test. Dossiers is a separate bean, so its
 * @MethodLog method is called through another bean rather than from inside the controller.
 */
package fr.ixvitix.sk.test.security;

import fr.ixvitix.sk.starter.logging.MethodLog;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Contrôleurs publics et internes d'une application sécurisée
 */
@RestController
public class SecuredController {

    private final Dossiers dossiers;

    public SecuredController(Dossiers dossiers) {
        this.dossiers = dossiers;
    }

    @GetMapping("/internal/rest/ping")
    public String internal() {
        return "pong";
    }

    @GetMapping("/public/rest/login")
    public String login() {
        // Returns whatever the request put under "login" in the Log4j ThreadContext. SecurityTest
        // expects the MD5 hex of the agent's login here.
        return ThreadContext.get("login");
    }

    @GetMapping("/public/rest/principal")
    public String principal() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Example output: the name APP1, a space, then the toString of the authorities collection,
        // which AuthAppTest expects to contain authority=ROLE_PARTENAIRE.
        return authentication.getName() + " " + authentication.getAuthorities();
    }

    @GetMapping("/public/rest/admin")
    @PreAuthorize("hasRole('ADMIN')")
    public String admin() {
        return "admin";
    }

    @GetMapping("/public/rest/perimetres/{perimetre}")
    @PreAuthorize("hasRoleForPerimeter('ADMIN', #perimetre)")
    public String perimetre(@PathVariable("perimetre") String perimetre) {
        return dossiers.lire(perimetre);
    }

    @PostMapping("/public/rest/ecriture")
    public String ecriture() {
        return "écrit";
    }

    @Service
    public static class Dossiers {
        @MethodLog
        public String lire(String perimetre) {
            return "dossier " + perimetre;
        }
    }
}

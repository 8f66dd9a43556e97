package fr.ixvitix.sk.starter.security.authent.portailagent;

import com.nimbusds.jwt.JWT;
import com.nimbusds.jwt.JWTParser;

import fr.ixvitix.sk.starter.security.ws.passeport.rnh.spi.PasseportRnhRepository;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.AuthenticationUserDetailsService;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Obtient des détails sur l'utilisateur à partir d'un jeton signé.
 *
 */
public class PortailAgentCnamUserDetailsService implements AuthenticationUserDetailsService<PortailAgentCnamAuthenticationToken> {

    /**
     * Logger de la classe.
     */
    private static final Logger LOGGER = LogManager.getLogger();

    /** Accès aux habilitations du Passeport RNH */
    private PasseportRnhRepository passeportRnhRepository;

    /** Permet la validation du jeton JWT*/
    private PortailAgentTokenValidationService portailAgentTokenValidationService;

    /**
     * Constructeur.
     *
     * @param passeportRnhRepository
     * @param portailAgentTokenValidationService
     */
    public PortailAgentCnamUserDetailsService(PasseportRnhRepository passeportRnhRepository
                                           , PortailAgentTokenValidationService portailAgentTokenValidationService) {
        this.passeportRnhRepository = passeportRnhRepository;
        this.portailAgentTokenValidationService = portailAgentTokenValidationService;
    }

    /**
     * Charge l'individu à partir du jeton CNAM.
     *
     * @param authentication
     *            le jeton d'authentification au format CNAM
     * @return l'individu associé au jeton avec ses habilitations Passeport RNH.
     */
    @Override
    public UserDetails loadUserDetails(final PortailAgentCnamAuthenticationToken authentication) {
        // The token is validated before its subject is used to look up Passeport RNH profiles.
        // JSON and JWT parsing errors become AuthenticationServiceException; other exceptions pass
        // through.
        try{
        // The principal is the header value {"token":"<id_token>"}. A non-JSON value or a missing
        // "token" key throws JSONException, reported as "Format du token incorrect".
        JSONObject jsonCnamToken = new JSONObject((String)authentication.getPrincipal());
        String jsonTokenString= jsonCnamToken.get("token").toString();

        // on essaie de parser le token JWT
        JWT idToken = JWTParser.parse(jsonTokenString);

        // on valide le token
        portailAgentTokenValidationService.validateToken(idToken);
        // récuperation des habilitations dans la base Passeport RNH
        List<String> listProfilePassportRnh = passeportRnhRepository.getHabilitationsForUserId(idToken.getJWTClaimsSet().getSubject());

        // Logged at info level on every authentication.
        LOGGER.info("La liste de profil passeportRNH" + listProfilePassportRnh);

        ArrayList<GrantedAuthority> liste = new ArrayList<GrantedAuthority>();
            for (String profilePassportRnh : listProfilePassportRnh) {
                liste.add(new SimpleGrantedAuthority(profilePassportRnh));
            }
            // Duplicate profile labels collapse into a single authority.
            Set<? extends GrantedAuthority> habilitationsPasseportRNH = liste.stream().collect(Collectors.toSet());
        // Recuperation des profils de l'agent
        PortailAgentCnamUserDetails portailAgentCnamUserDetails = new PortailAgentCnamUserDetails(habilitationsPasseportRNH);

        return portailAgentCnamUserDetails;

        } catch (ParseException e) {
            // Thrown by JWTParser.parse, and also by getJWTClaimsSet when the claims cannot be
            // read.
            throw new AuthenticationServiceException("Impossible de parser le jeton");
        } catch (JSONException e) {
            throw new AuthenticationServiceException("Format du token incorrect");
        }

        }

}

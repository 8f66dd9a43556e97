package fr.ixvitix.securite.authapp.v3.service;

import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3ClaimInvalideException;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3Exception;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3SignatureException;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3SignatureInvalideException;

import java.util.List;

/**
 * Remplaçant du service AuthApp v3 (fr.ixvitix.securite.authapp, non servie par un dépôt public) : création et
 * validation des jetons JWT signés des applications.
 */
public interface IAuthAppV3 {

    /**
     * @return l'en-tête HTTP qui porte le jeton
     */
    String getJetonRequestHeader();

    /**
     * @param validite durée de validité du jeton, en secondes
     * @return la valeur de l'en-tête : {@code Bearer <jwt>}
     */
    String creerJeton(List<String> audiences, String application, String repertoireCle, String motDePasse, String validite)
            throws AuthAppv3Exception, AuthAppv3SignatureException;

    /**
     * @return le nom de l'application cliente
     */
    String validerJeton(String valeurEntete, List<String> audiencesAcceptees, String repertoireCle)
            throws AuthAppv3Exception, AuthAppv3SignatureInvalideException, AuthAppv3ClaimInvalideException;
}

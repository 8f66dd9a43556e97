package fr.ixvitix.sk.starter.security.web.core.model;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * With this principal, the perimeter checks of ExtendedMethodSecurityExpressionRoot delegate here
 * instead of falling back.
 */
public interface UserDetailsWithPerimeters extends UserDetails {

	/** Vérifie une autorité et un périmètre. <br>
	 * Cette méthode peut être utilisée en override de hasAuthority de SecurityExpressionRoot lors de la construction de l'expression.
	 * @param authority Ex. ROLE_Administrateur
	 * @param perimeter Périmètre a vérifier
	 * @return true si le UserDetails match l'authority pour le périmètre. */
	boolean hasAuthorityForPerimeter(String authority, String perimeter);

}

package fr.ixvitix.sk.starter.security.web.core.profile;

import java.util.Set;

/**
 * The input type of ProfilesMappingService#authoritiesWithPerimeter.
 */
public interface ProfileWithPerimeter extends Profile {

	/** La liste des périmètres de tags d'autorisation.
	 * @return la liste de périmètres */
	Set<String> perimeters();
}

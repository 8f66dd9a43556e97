package fr.ixvitix.sk.starter.security.web.core.profile;

import fr.ixvitix.sk.starter.security.web.core.model.AuthorityWithPerimeter;

import java.util.List;
import java.util.Set;

/** Service permettant d'associer les authorités SK à un ensemble de profils. */
public interface ProfilesMappingService {

	/** Les authorités associées à la liste de profils.
	 * @param profiles les profils
	 * @return set authorités */
	Set<AuthorityWithPerimeter> authorities(List<? extends Profile> profiles);

	/** Les authorités associées à la liste de profils avec périmètre.
	 * @param profiles les profils périmétrées
	 * @return set authorités */
	Set<AuthorityWithPerimeter> authoritiesWithPerimeter(List<? extends ProfileWithPerimeter> profiles);
}

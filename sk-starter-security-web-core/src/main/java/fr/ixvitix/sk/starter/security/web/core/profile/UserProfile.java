package fr.ixvitix.sk.starter.security.web.core.profile;

/** Un profil contenu dans un périmètre */
public interface UserProfile extends ProfileWithPerimeter {

	/**
	 * Profile#id() then yields "usr&" followed by the name.
	 */
	@Override
	default String type() { return "usr"; }
}

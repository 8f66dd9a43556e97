package fr.ixvitix.sk.starter.security.web.core.profile;

/** Un profil sans périmètre */
public interface ApplicationProfile extends Profile {

	/**
	 * Profile#id() then yields "app&" followed by the name.
	 */
	@Override
	default String type() { return "app"; }
}

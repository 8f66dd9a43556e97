package fr.ixvitix.sk.starter.security.authent.portailagent;

import fr.ixvitix.sk.starter.security.web.core.profile.UserProfile;

import java.util.Set;

/**
 * Profil de l'Agent CNAM reçu lors de l'authentification.
 *
 * Aucun périmètre n'est associé à ce profil.
 */
public class PortailAgentCnamProfile implements UserProfile {

	final private String name;

	/**
	 * Constructeur à partir du nom de profil.
	 *
	 * @param name
	 *            nom du profil.
	 */
	public PortailAgentCnamProfile(final String name){
		this.name = name;
	}

	/**
	 * {@inheritDoc}
	 *
	 * 	@return null, aucun périmètre n'est associé à l'agent.
	 */
	@Override
	public Set<String> perimeters() {
		// Callers get null rather than an empty set, so they must check for null before iterating.
		return null;
	}

	/**
	 * @return le nom de l'habilitation.
	 */
	@Override
	public String name() {
		return this.name;
	}

	/**
	 * Construit un profil à partir du code habilitation de l'agent.
	 *
	 * @param name
	 *            nom du profil
	 *
	 * @return un profil
	 *
	 */
	public static PortailAgentCnamProfile of(final String name) {
        // Same as the constructor; the name is not checked and may be null.
        return new PortailAgentCnamProfile(name);
    }

}

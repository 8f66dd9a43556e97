package fr.ixvitix.sk.starter.security.web.core.profile;

/** Représentation d'un profil au sein du SI. */
public interface Profile {

	/** Le nom <i>unique</i> du profil. <br>
	 * <i>Pas de &amp;</i>
	 * @return nom du profil */
	String name();

	/** Le type <i>unique</i> du profil.
	 * @see UserProfile#type()
	 * @see ApplicationProfile#type()
	 * @return typeProfil */
	String type();

	/** L'identifiant <i>unique</i> du profil.
	 * @return {@code app&monAppli} ou {@code app&monAppli/COMPOSANT =&gt; le nom du composant} */
	default String id() { return String.format("%s&%s", type(), name()); }
}

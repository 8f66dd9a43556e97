/*
 * Describes one applicative profile, made of a code, miscellaneous data and a perimeter, exposed
 * as a UserProfile whose name is the code and whose perimeters hold at most one entry; equality
 * covers all three fields.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.ixvitix.sk.starter.security.web.core.profile.UserProfile;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.springframework.util.Assert;

public class ProfilApplicatif implements UserProfile {

	@JsonProperty("code_pa")
	private final String codePa;

	@JsonProperty("divers_pa")
	private final String diversPa;

	private final String perimetre;

	/**
	 * Empty-string defaults let perimeters() return an empty set for an instance built this way.
	 */
	@SuppressWarnings("unused")
	private ProfilApplicatif() {
		this.codePa = "";
		this.diversPa = "";
		this.perimetre = "";
	}

	public ProfilApplicatif(final String codePa, final String diversPa, final String perimetre) {
		// Throws IllegalArgumentException when codePa is null, empty or only whitespace.
		Assert.hasText(codePa);
		this.codePa = codePa;
		this.diversPa = diversPa;
		this.perimetre = perimetre;
	}

	public String getCodePa() {
		return codePa;
	}

	public String getPerimetre() {
		return perimetre;
	}

	@Override
	public int hashCode() {
		return Objects.hash(codePa, diversPa, perimetre);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProfilApplicatif other = (ProfilApplicatif) obj;
		return Objects.equals(codePa, other.codePa) && Objects.equals(diversPa, other.diversPa)
				&& Objects.equals(perimetre, other.perimetre);
	}

	public String name() {
		return getCodePa();
	}

	public Set<String> perimeters() {
		// Returns a new set on each call: an empty perimeter gives {}, and perimeter P1 gives
		// {P1}.
		return getPerimetre().isEmpty() ? new HashSet<String>() : new HashSet<>(Collections.singletonList(getPerimetre()));
	}

}

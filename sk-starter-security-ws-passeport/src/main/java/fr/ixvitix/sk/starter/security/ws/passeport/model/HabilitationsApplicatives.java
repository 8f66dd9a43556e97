/*
 * Pairs an application with its set of applicative profiles, compared by value over both.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class HabilitationsApplicatives {

	private final Application app;

	private final Set<ProfilApplicatif> listepa;

	/**
	 * Private, so only reflective creation reaches it, and the defaults leave no field null.
	 */
	@SuppressWarnings("unused")
	private HabilitationsApplicatives() {
		this.app = new Application();
		this.listepa = new HashSet<>();
	}

	public HabilitationsApplicatives(final Application app, final Set<ProfilApplicatif> listepa) {
		this.app = app;
		// Copies the set, so later changes to the caller's set do not leak in; null gives an empty
		// set.
		this.listepa = listepa == null ? new HashSet<>() : new HashSet<>(listepa);
	}

	public Application getApp() {
		return app;
	}

	public Set<ProfilApplicatif> getListepa() {
		return Collections.unmodifiableSet(listepa);
	}

	@Override
	public int hashCode() {
		return Objects.hash(app, listepa);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HabilitationsApplicatives other = (HabilitationsApplicatives) obj;
		// Application as shown has no equals, so app compares by reference.
		return Objects.equals(app, other.app) && Objects.equals(listepa, other.listepa);
	}

}

package fr.ixvitix.sk.boot.autoconfigure.security.web.rest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

/**
 * JavaBean for sk.security.rest.* properties.<br/>
 * Properties in this beans defines the link betwenn security and REST
 * endpoints.
 * 
 */
@ConfigurationProperties(prefix = "sk.security.rest")
@Validated
public class SecurityRestProperties {

	/** URL of rest endpoints and access rules definition. */
	@Valid
	private final Url url = new Url();

	/**
	 * List of auth modes mode names to activate; empty to activate all. The list
	 * comprehension define activated choices here.
	 */
	private final List<String> authentModes = new ArrayList<>(3);

	/**
	 * The field is final with no setter, so binding fills the existing Url through its setters.
	 */
	public Url getUrl() {
		return url;
	}

	/**
	 * Returns the live list that binding appends into. Empty means every authentication mode is
	 * active.
	 */
	public List<String> getAuthentModes() {
		return authentModes;
	}

	public static class Url {
		/** Pattern of url that will be managed by spring boot security */
		@NotEmpty
		private List<String> mapping = Arrays.asList("/public/rest/**", "/internal/rest/**");
		/**
		 * Pattern of url that will by accessible without any security verifications
		 * (Useful for openapi, swagger...)
		 */
		@NotNull
		private List<String> permitAll = Arrays.asList("/internal/rest/**");

		/** Pattern of url that will need to be authenticated */
		@NotNull
		private List<String> authenticated = Arrays.asList("/public/rest/**");

		public List<String> getMapping() {
			return mapping;
		}

		/**
		 * Array form for antMatchers varargs. The defaults give a two-element array.
		 */
		public String[] getMappingArray() {
			return getMapping().stream().toArray(String[]::new);
		}

		public List<String> getPermitAll() {
			return permitAll;
		}

		public String[] getPermitAllArray() {
			return permitAll.stream().toArray(String[]::new);
		}

		public List<String> getAuthenticated() {
			return authenticated;
		}

		public String[] getAuthenticatedArray() {
			return authenticated.stream().toArray(String[]::new);
		}

		public void setMapping(List<String> mapping) {
			this.mapping = mapping;
		}

		public void setPermitAll(List<String> permitAll) {
			this.permitAll = permitAll;
		}

		public void setAuthenticated(List<String> authenticated) {
			this.authenticated = authenticated;
		}

	}

}

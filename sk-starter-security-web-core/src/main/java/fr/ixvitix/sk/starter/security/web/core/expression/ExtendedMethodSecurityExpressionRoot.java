package fr.ixvitix.sk.starter.security.web.core.expression;

import fr.ixvitix.sk.starter.security.web.core.model.UserDetailsWithPerimeters;

import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.access.expression.method.MethodSecurityExpressionOperations;
import org.springframework.security.core.Authentication;

/** Expression root par défaut + méthodes hasAuthorityForPerimeter et hasRoleForPerimeter qui appliquent le fallback à hasAuthority / hasRole si le principal
 * n'est pas un UserDetailsWithPerimeters.
 */
public class ExtendedMethodSecurityExpressionRoot extends SecurityExpressionRoot implements MethodSecurityExpressionOperations {

	// Duplication de SecurityExpressionOperations pour le hasRole dans l'override de SecurityExpressionRoot#setDefaultRolePrefix
	private String rolePrefix;

	private Object filterObject;

	private Object returnObject;

	/**
	 * Only setThis, which is package-private, assigns it. It stays null until then.
	 */
	private Object target;

	public ExtendedMethodSecurityExpressionRoot(Authentication authentication) { super(authentication); }

	@Override
	public void setDefaultRolePrefix(String defaultRolePrefix) {
		// The parent's prefix is also kept here because hasRoleForPerimeter needs it.
		super.setDefaultRolePrefix(defaultRolePrefix);
		rolePrefix = defaultRolePrefix;
	}

	/**
	 * Null until setDefaultRolePrefix is called. If it is still null, hasRoleForPerimeter
	 * concatenates it as text.
	 */
	public String getDefaultRolePrefix() { return rolePrefix; }

	/** Vérifie une autorité, et vérifie le périmètre si le UserDetails est paramétré pour un controle de périmètre.
	 * @param authority :Ex. ROLE_Utilisateur
	 * @param perimeter :périmètre à vérifier
	 * @return true si le UserDetails match l'authority. */
	public boolean hasAuthorityForPerimeter(final String authority, final String perimeter) {
		// The principal type is tested on every call. Any principal that is not a
		// UserDetailsWithPerimeters ignores the perimeter and checks only the authority.
		return getPrincipal() instanceof UserDetailsWithPerimeters
				// vérification de l'autorité pour le périmètre
				? ((UserDetailsWithPerimeters) getPrincipal()).hasAuthorityForPerimeter(authority, perimeter)
				// sinon vérification de l'autorité seule
				: hasAuthority(authority);
	}

	/** Vérifie un rôle, et vérifie le périmètre si le UserDetails est paramétré pour un controle de périmètre.
	 * @param role :Ex. Utilisateur
	 * @param perimeter :périmètre à vérifier
	 * @return true si le UserDetails match le rôle. */
	public boolean hasRoleForPerimeter(String role, String perimeter) {
		// The perimeter branch always prepends the prefix. With "ROLE_" and "Utilisateur" it
		// checks "ROLE_Utilisateur", but "ROLE_Utilisateur" would become "ROLE_ROLE_Utilisateur".
		// hasRole is used otherwise.
		return getPrincipal() instanceof UserDetailsWithPerimeters
				// vérification du role pour le périmètre
				? ((UserDetailsWithPerimeters) getPrincipal()).hasAuthorityForPerimeter(getDefaultRolePrefix() + role, perimeter)
				// sinon vérification du rôle seul
				: hasRole(role);
	}

	@Override
	public void setFilterObject(Object filterObject) { this.filterObject = filterObject; }

	@Override
	public Object getFilterObject() { return filterObject; }

	@Override
	public void setReturnObject(Object returnObject) { this.returnObject = returnObject; }

	@Override
	public Object getReturnObject() { return returnObject; }

	/** Sets the "this" property for use in expressions.
	 * @param target the target object on which the method is being invoked. */
	void setThis(Object target) { this.target = target; }

	@Override
	public Object getThis() { return target; }
}

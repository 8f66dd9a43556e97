package fr.ixvitix.sk.starter.security.web.core.expression;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.security.access.expression.method.DefaultMethodSecurityExpressionHandler;
import org.springframework.security.access.expression.method.MethodSecurityExpressionOperations;
import org.springframework.security.core.Authentication;

/**
 * Gestionnaire des expressions de sécurité des méthodes ({@code @PreAuthorize}...) dont la racine est
 * {@link ExtendedMethodSecurityExpressionRoot} : elle ajoute {@code hasRoleForPerimeter} et
 * {@code hasAuthorityForPerimeter}.
 */
public class ExtendedMethodSecurityExpressionHandler extends DefaultMethodSecurityExpressionHandler {

	@Override
	protected MethodSecurityExpressionOperations createSecurityExpressionRoot(Authentication authentication, MethodInvocation invocation) {
		// Repeats the default handler's wiring so built-in expressions keep working. The target
		// object backs "this", and the permission evaluator serves hasPermission. The trust
		// resolver serves isAnonymous and isAuthenticated, and the role hierarchy and prefix serve
		// hasRole.
		ExtendedMethodSecurityExpressionRoot root = new ExtendedMethodSecurityExpressionRoot(authentication);
		root.setThis(invocation.getThis());
		root.setPermissionEvaluator(getPermissionEvaluator());
		root.setTrustResolver(getTrustResolver());
		root.setRoleHierarchy(getRoleHierarchy());
		root.setDefaultRolePrefix(getDefaultRolePrefix());
		return root;
	}
}

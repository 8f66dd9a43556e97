package fr.ixvitix.sk.starter.security.web.core.profile;

import fr.ixvitix.sk.starter.security.web.core.model.AuthorityWithPerimeter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.logging.log4j.util.Strings;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.MapPropertySource;

/** Implantation de {@link ProfilesMappingService} chargeant les properties {@code `sk.security.profile.*.perms`} à la construction du service. */
public class PropertiesProfilesMappingService implements ProfilesMappingService {

	private static final String PROPS_PREFIX = "sk.security.profile.";

	/**
	 * Regular-expression form of PROPS_PREFIX, used with replaceFirst to strip it from the key.
	 */
	private static final String PROPS_PREFIX_PATTERN = "sk.security\\.profile\\.";

	private static final String PROPS_PERM_SUFFIX = ".perms";

	private static final String PROPS_PERM_SUFFIX_PATTERN = "\\.perms";

	/**
	 * Splits on commas and drops the spaces around them.
	 */
	private static final String PROPS_LIST_SEP = "\\s*,\\s*";

	private final Map<String, Set<String>> profilesToRolesMap;

	/** Recherche toutes les propertiesSources du contexte satisfaisant les critères souhaités. */
	public PropertiesProfilesMappingService(final AbstractEnvironment env) {
		// The map is built once here, and only MapPropertySource sources are read. Properties
		// changed later are not seen. Example: "sk.security.profile.admin.perms=READ , WRITE"
		// gives admin -> {READ, WRITE}.
		this.profilesToRolesMap = StreamSupport.stream(env.getPropertySources().spliterator(), false)
				// Accès aux mapPropertySources
				.filter(ps -> ps instanceof MapPropertySource)
				// Transformation en un stream des liste des clés propriétés
				.flatMap(ps -> ((Map<String, Object>) ps.getSource()).entrySet().stream())
				// Clé commençant par le préfix
				.filter(e -> e.getKey().startsWith(PROPS_PREFIX))
				// Clé finissant par le suffixe (".perms")
				.filter(e -> e.getKey().endsWith(PROPS_PERM_SUFFIX))
				// Regroupement clé/valeurs en maps
				.collect(Collectors.toMap(e -> e.getKey().replaceFirst(PROPS_PREFIX_PATTERN, "").replaceFirst(PROPS_PERM_SUFFIX_PATTERN, ""),
						e -> new HashSet<>(Arrays.asList(String.valueOf(e.getValue()).split(PROPS_LIST_SEP))),
						// Une clé présente dans plusieurs sources garde la valeur de la plus prioritaire, vue en premier
						(prioritaire, autre) -> prioritaire));
	}

	@Override
	public Set<AuthorityWithPerimeter> authorities(final List<? extends Profile> profiles) {
		// A null or empty list gives an empty set, and unknown profile ids contribute nothing.
		if (profiles == null || profiles.isEmpty()) return Collections.emptySet();
		// A role granted by several profiles yields a single authority.
		return profiles.stream()
				// suppressions des profils nuls
				.filter(Objects::nonNull)
				// suppression des profils non valides
				.filter(p -> Strings.isNotEmpty(p.id()))
				// suppression des profils sans autorité
				.filter(p -> profilesToRolesMap.get(p.id()) != null)
				// conversion liste de profils en liste d'autorités
				.flatMap(p -> profilesToRolesMap.get(p.id()).stream())
				// Suppression des autorités nulles ou vides
				.filter(Strings::isNotEmpty)
				// Unicité de la liste d'autorités
				.distinct()
				// Transformation en classe d'autorité
				.map(authority -> AuthorityWithPerimeter.of(authority))
				// Collecte en ensemble
				.collect(Collectors.toSet());
	}

	@Override
	public Set<AuthorityWithPerimeter> authoritiesWithPerimeter(final List<? extends ProfileWithPerimeter> profiles) {
		// Same null or empty rule as authorities(); profiles with an unknown or empty id are
		// skipped.
		if (profiles == null || profiles.isEmpty()) return Collections.emptySet();

		// Maps each role to its perimeters. An empty set is the undefined perimeter, which wins
		// over any others. For role R, A{X} then B{} gives R -> {}, and B{} then A{X} also gives
		// {}. A{X} then C{Y} gives {X, Y}.
		final Map<String, Set<String>> rolePerimetersMap = new HashMap<>();
		profiles.stream()
				// suppressions des profils nuls
				.filter(Objects::nonNull)
				// suppression des profils non valides
				.filter(p -> Strings.isNotEmpty(p.id()))
				// suppression des profils sans autorité
				.filter(p -> profilesToRolesMap.get(p.id()) != null)
				// conversion liste de profils en liste d'autorités
				.forEach(p -> profilesToRolesMap.get(p.id()).forEach(role -> {
					// Both flags are read before this profile changes the map.
					final boolean roleExist = rolePerimetersMap.containsKey(role);
					final boolean roleExistWithPerim = roleExist && !rolePerimetersMap.get(role).isEmpty();
					// Si il n'y a pas de périmètres pour le profil
					if (p.perimeters().isEmpty()) {
						// Doit réinitialiser le périmètre si le rôle existe déjà, comprendre que le périmètre indéfini précède les autres périmètres.
						rolePerimetersMap.put(role, new HashSet<>());
					} else if (roleExistWithPerim) { // Le rôle est binder avec un périmètre
						// Ajout des périmètres du nouveau rôle
						rolePerimetersMap.get(role).addAll(p.perimeters());
						// Sinon, si le rôle existe déjà sans périmètre, il reste sans périmètre.
					} else if (!roleExist) {
						// Si le rôle n'est pas encore bindé à un périmètre, il le devient au premier appel de cette méthode.
						rolePerimetersMap.put(role, new HashSet<>(p.perimeters()));
					}
				}));

		// Transformation en classe d'autorités
		return rolePerimetersMap.entrySet().stream().map(e -> new AuthorityWithPerimeter(e.getKey(), e.getValue())).collect(Collectors.toSet());
	}
}

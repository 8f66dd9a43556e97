/*
 * Reads a Sfr client class by reflection once, in the constructor, and turns its annotations into
 * lookup maps for later calls. It first checks that @SfrClient gives a service and version. It
 * then records every public method carrying @SfrFunction, builds one property object per
 * parameter, and finds the entity resolver for the return type. Entity resolvers are cached per
 * class in mapClassEntityResolver, so parameters and return types of the same class share one
 * instance. Any configuration error is thrown as ExceptionInInitializerError out of the
 * constructor, so no partly built resolver is returned. The getters return the internal maps
 * themselves rather than copies.
 */
package fr.ixvitix.sk.starter.pat.sfr.client.helper;

import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrClient;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrDataParam;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrDatePattern;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrFunction;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrKeyParam;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrPrimitiveDataParam;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrPrimitiveKeyParam;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrPrimitiveTechField;
import fr.ixvitix.sk.starter.pat.sfr.connector.RequestZoneType;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrRequestTechParam;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.springframework.util.StringUtils;

/**
 * Classe qui récupère les propriétés du client sfr nécessaires aux appels de fonctions Sfr
 */
public class SfrClientResolver {

    /**
     * Class whose annotations and public methods drive every lookup below.
     */
    private final Class<?> sfrClientClass;
    private final Map<Method, SfrFunction> mapMethodSfrFunction = new HashMap<>();
    /**
     * The array is indexed by parameter position, so element i describes argument i of the method.
     */
    private final Map<Method, SfrParamProp[]> mapMethodParamProps = new HashMap<>();
    /**
     * A method returning Void is stored with a null value, so containsKey is true while get
     * returns null.
     */
    private final Map<Method, SfrEntityResolver> mapMethodReturnEntityResolver = new HashMap<>();
    /**
     * Cache shared by parameter and return resolution, so each distinct class is scanned by
     * SfrEntityResolver at most once per client resolver.
     */
    private final Map<Class<?>, SfrEntityResolver> mapClassEntityResolver = new HashMap<>();
    private String serviceName;
    private String serviceVersion;

    public SfrClientResolver(final Class<?> pSfrClientClass) {
        this.sfrClientClass = pSfrClientClass;
        findDefaultServiceAndVersion();
        findSfrMethods();
    }

    /**
     * Spring's StringUtils.isEmpty treats both null and "" as empty, so either value for service
     * or version is rejected.
     */
    private void findDefaultServiceAndVersion() {
        SfrClient annot = sfrClientClass.getAnnotation(SfrClient.class);
        if (annot == null) {
            throw new ExceptionInInitializerError(String.format("La classe %s n'est pas annotée @SfrClient", sfrClientClass.getSimpleName()));
        } else {
            serviceName = annot.service();
            serviceVersion = annot.version();
            if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(serviceVersion)) {
                throw new ExceptionInInitializerError(String.format("L'annotation @SfrClient de %s a un attribut service ou version vide", sfrClientClass.getSimpleName()));
            }
        }
    }

    /**
     * Gives the same map that findSfrMethods fills, so a change made by a caller also changes what
     * this resolver reports.
     */
    public Map<Method, SfrFunction> getMapMethodSfrService() {
        return mapMethodSfrFunction;
    }

    public Map<Method, SfrParamProp[]> getMapMethodParamProps() {
        return mapMethodParamProps;
    }

    public Map<Method, SfrEntityResolver> getMapMethodReturnEntityResolver() {
        return mapMethodReturnEntityResolver;
    }

    public Class<?> getSfrClientClass() {
        return sfrClientClass;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    /**
     * Trouve les méthodes du client dans mapMethodSfrFunction
     */
    private void findSfrMethods() {
        // getMethods returns public methods, inherited ones included, in no fixed order, so when
        // several methods are invalid, the one reported first may vary.
        for (Method method : sfrClientClass.getMethods()) {
            if (method.isAnnotationPresent(SfrFunction.class)) {
                SfrFunction function = method.getAnnotation(SfrFunction.class);
                if (function.value() == null || function.value().isEmpty()) {
                    throw new ExceptionInInitializerError(String.format("L'annotation @SfrFunction de %s::%s a un attribut value vide", sfrClientClass.getSimpleName(), method.getName()));
                }
                mapMethodSfrFunction.put(method, function);
                // Parameters are resolved before the return type, so a bad parameter annotation is
                // reported even when the return type is also invalid.
                fillParamProps(method);
                fillReturnProps(method, method.getGenericReturnType());
            }
        }
    }

    /**
     * getParameterTypes and getParameterAnnotations are parallel arrays, so the same index i links
     * a type to its annotations.
     */
    private void fillParamProps(Method method) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        Annotation[][] methodParamAnnotations = method.getParameterAnnotations(); // additional annotation for each parameters
        SfrParamProp[] paramProps = new SfrParamProp[parameterTypes.length];
        IntStream.range(0, parameterTypes.length).forEach(i -> {
            Class<?> type = parameterTypes[i];
            Annotation[] argAnnotations = methodParamAnnotations[i];
            SfrParamProp paramProp;
            // Types accepted by SfrClientInvocationHelper.isPrimitiveType go to the primitive
            // builder, and every other type goes to the entity builder.
            if (SfrClientInvocationHelper.isPrimitiveType(type)) {
                paramProp = buildPrimitiveParamProps(type, argAnnotations);
            } else {
                paramProp = buildEntityParamProps(type, argAnnotations);
            }
            paramProps[i] = paramProp;
        });
        mapMethodParamProps.put(method, paramProps);
    }

    /**
     * Remplir le paramProp avec les propriétés nécessaires pour le mapping lors de l'appel à la fonction Sfr pour les paramètres primitifs ou LocalDate
     *
     * @param type           classe du champ
     * @param argAnnotations annotations présentes sur le paramètre
     * @return les propriétés du paramètre
     */
    private SfrParamProp buildPrimitiveParamProps(Class<?> type, Annotation[] argAnnotations) {
        // Annotations are applied in array order and later ones overwrite earlier settings. For
        // example, @SfrPrimitiveTechField followed by @SfrPrimitiveKeyParam ends with technical
        // false and KEY_ZONE. Annotations not listed here are ignored.
        SfrPrimitiveParamProp paramProp = new SfrPrimitiveParamProp();
        for (Annotation annotation : argAnnotations) {
            if (annotation.annotationType().equals(SfrDatePattern.class)) {
                paramProp.setDatePattern(((SfrDatePattern) annotation).value());
            } else if (annotation.annotationType().equals(SfrPrimitiveKeyParam.class)) {
                SfrPrimitiveKeyParam pKey = (SfrPrimitiveKeyParam) annotation;
                paramProp.setSfrFieldName(pKey.value());
                paramProp.setPaddingStrategy(pKey.padding());
                paramProp.setTechnical(false);
                paramProp.setRequestZone(RequestZoneType.KEY_ZONE);
            } else if (annotation.annotationType().equals(SfrPrimitiveDataParam.class)) {
                SfrPrimitiveDataParam pKey = (SfrPrimitiveDataParam) annotation;
                paramProp.setSfrFieldName(pKey.value());
                paramProp.setPaddingStrategy(pKey.padding());
                paramProp.setTechnical(false);
                paramProp.setRequestZone(RequestZoneType.DATA_ZONE);
            } else if(annotation.annotationType().equals(SfrPrimitiveTechField.class)){
                SfrPrimitiveTechField pKey = (SfrPrimitiveTechField) annotation;
                // Only the tech field and the flag are set, so sfrFieldName, padding and
                // requestZone stay null unless another annotation sets them.
                paramProp.setSfrTechField(pKey.value());
                paramProp.setTechnical(true);
            } else if (annotation.annotationType().equals(SfrKeyParam.class)
                    || annotation.annotationType().equals(SfrDataParam.class)) {
                // The entity-only annotations @SfrKeyParam and @SfrDataParam are refused on a
                // primitive parameter, and the whole client then fails to build.
                throw new ExceptionInInitializerError(String.format(
                        "L'annotation de type %s ne peut pas être appliquée pour les paramètres de type primitif ou date", annotation.annotationType().getSimpleName()));
            }
        }
        // A pattern is required only for LocalDate. A pattern on another primitive type is kept
        // but not checked.
        if (type.equals(LocalDate.class) && paramProp.getDatePattern() == null) {
            throw new ExceptionInInitializerError("Besoin de spécifier un pattern de date pour les objets de type date");
        }
        return paramProp;
    }

    /**
     * Remplir le paramProp avec les propriétés nécessaires pour le mapping lors de l'appel à la fonction Sfr pour les paramètres non primitifs
     *
     * @param type           classe du champ
     * @param argAnnotations annotations présentes sur le paramètre
     * @return les propriétés du paramètre
     */
    private SfrParamProp buildEntityParamProps(Class<?> type, Annotation[] argAnnotations) {
        // This mirrors the primitive rule: any primitive-only annotation on an entity parameter is
        // refused.
        SfrEntityParamProp paramProp = new SfrEntityParamProp();
        for (Annotation annotation : argAnnotations) {
            if (annotation.annotationType().equals(SfrDatePattern.class)
                    || annotation.annotationType().equals(SfrPrimitiveKeyParam.class)
                    || annotation.annotationType().equals(SfrPrimitiveDataParam.class)
                    || annotation.annotationType().equals(SfrPrimitiveTechField.class)) {
                throw new ExceptionInInitializerError(String.format(
                        "L'annotation de type %s  ne peut pas être appliquée pour les paramètres de type non primitif ou date", annotation.annotationType().getSimpleName()));
            } else if (annotation.annotationType().equals(SfrKeyParam.class)) {
                // An entity parameter records only its zone and flag. Field names and padding are
                // not set here.
                paramProp.setTechnical(false);
                paramProp.setRequestZone(RequestZoneType.KEY_ZONE);
            } else if (annotation.annotationType().equals(SfrDataParam.class)) {
                paramProp.setTechnical(false);
                paramProp.setRequestZone(RequestZoneType.DATA_ZONE);
            }
        }
        // This runs after the loop, so an SfrRequestTechParam stays technical even when
        // @SfrKeyParam or @SfrDataParam set technical to false.
        if (type.equals(SfrRequestTechParam.class)) {
            paramProp.setTechnical(true);
        }
        // A missing resolver is created by scanning the class. That scan can itself throw
        // ExceptionInInitializerError for bad entity fields.
        SfrEntityResolver entityResolver = mapClassEntityResolver.computeIfAbsent(type, SfrEntityResolver::new);
        paramProp.setEntityResolver(entityResolver);
        return paramProp;
    }

    /**
     * Unwraps the return type recursively down to one entity class. For example,
     * SfrResponse<List<Foo>> becomes List<Foo>, then Foo, and the method is mapped to Foo's
     * resolver.
     */
    private void fillReturnProps(Method method, Type genReturnTypeType) {
        Class<?> genReturnTypeClass;
        if (genReturnTypeType instanceof ParameterizedType) {
            genReturnTypeClass = (Class<?>) ((ParameterizedType) genReturnTypeType).getRawType();
        } else {
            genReturnTypeClass = (Class<?>) genReturnTypeType;
        }

        // Checker le type
        if (SfrClientInvocationHelper.isPrimitiveType(genReturnTypeClass)) {
            // The check runs at every level of the recursion, so a List of a primitive type is
            // refused as well as a direct primitive return.
            throw new ExceptionInInitializerError("Le type de retour ne peut pas etre un type primitif ou date ni une liste d objets de type primitif ou date");
        } else if (genReturnTypeClass.equals(SfrResponse.class)) {
            ParameterizedType type = (ParameterizedType) genReturnTypeType;
            // Only the first type argument of SfrResponse is followed, and it may itself be a List
            // or an entity.
            Type responseType = type.getActualTypeArguments()[0]; // deuxieme couche de la reponse
            fillReturnProps(method, responseType);
        } else if (genReturnTypeClass.equals(List.class)) {
            ParameterizedType type = (ParameterizedType) genReturnTypeType;
            // The element class is passed back through this method, so a primitive element type is
            // refused by the first branch.
            Class<?> elementReturnType = (Class<?>) type.getActualTypeArguments()[0];
            fillReturnProps(method, elementReturnType);
        } else if (genReturnTypeClass.equals(Void.class)) {
            // The boxed Void return type maps to a null resolver, which means there is no response
            // entity to build.
            mapMethodReturnEntityResolver.put(method, null);
        } else {
            // Any other class is treated as the response entity and shares its cached resolver
            // with parameters of the same class.
            SfrEntityResolver entityResolver = mapClassEntityResolver.computeIfAbsent(genReturnTypeClass, SfrEntityResolver::new);
            mapMethodReturnEntityResolver.put(method, entityResolver);
        }
    }
}

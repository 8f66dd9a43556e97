/*
 * Maps the arguments and return value of an annotated client method onto the fields of an SFR
 * request and response, using reflection. fillParameters walks the call's arguments together with
 * the parameter properties at the same index. It sends each non-null argument to a technical
 * field, to a single request field or, for an entity, to its annotated fields. On the way back,
 * getMethodDataObject reads the method's generic return type and builds null, an SfrResponse
 * wrapper, a List or a single entity, filling entity fields from response values by their SFR ids.
 * In both directions the entity resolver supplies the SfrField and SfrDatePattern registered for
 * each Field.
 */
package fr.ixvitix.sk.starter.pat.sfr.client.helper;

import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrDatePattern;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrField;
import fr.ixvitix.sk.starter.pat.sfr.connector.PaddingStrategy;
import fr.ixvitix.sk.starter.pat.sfr.connector.RequestZoneType;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrRequestTechParam;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrResponse;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrServiceRequest;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrServiceResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public final class SfrClientInvocationHelper {

    private SfrClientInvocationHelper() {}

    /**
     * Alimente la requete SFR a partir des arguments de la methode, selon les proprietes de parametre associees.
     * Les arguments null sont ignores.
     */
    public static void fillParameters(SfrServiceRequest sfrRequest, Object[] arguments, SfrParamProp[] paramProps) {
        // paramProps is read at the same index as arguments, so it must have at least as many
        // entries. A null argument is skipped, which leaves its request fields unset. A property
        // that is neither a primitive nor an entity property is ignored.
        IntStream.range(0, arguments.length)
                .filter(i -> arguments[i] != null)
                .forEach(i -> {
                    Object arg = arguments[i];
                    SfrParamProp paramProp = paramProps[i];
                    if(paramProp instanceof SfrPrimitiveParamProp) {
                        SfrPrimitiveParamProp primitiveParamProp = (SfrPrimitiveParamProp) paramProps[i];
                        if(paramProp.isTechnical()) {//Primitif, technique
                            // A technical primitive goes in as its toString() text, with no date
                            // pattern or padding applied.
                            sfrRequest.setTechField(primitiveParamProp.getSfrTechField(), arg.toString());
                        }
                        else {//Primitif, donnees
                            setRequestFieldFromArg(sfrRequest, arg, primitiveParamProp.getDatePattern(), primitiveParamProp.getPaddingStrategy(), paramProp.getRequestZone(), primitiveParamProp.getSfrFieldName());
                        }
                    }
                    else if(paramProp instanceof SfrEntityParamProp) {
                        if(paramProp.isTechnical()) { //Entite, technique
                            // The argument is cast, so an entity parameter marked technical must
                            // be an SfrRequestTechParam, otherwise a ClassCastException is thrown.
                            setRequestTechFieldsFromObject(sfrRequest, (SfrRequestTechParam) arg);
                        }
                        else {
                            setRequestFieldsFromFields(sfrRequest, arg, (SfrEntityParamProp) paramProp);
                        }
                    }
                });
    }

    private static void setRequestFieldFromArg(SfrServiceRequest sfrRequest, Object arg, String datePattern, PaddingStrategy paramPadding, RequestZoneType zoneType, String sfrFieldName) {
        String fieldValue;
        // Only an exact LocalDate is formatted with the pattern. Every other type is sent as
        // toString(): for example an Integer 42 becomes "42", which setField then receives with
        // the parameter's padding strategy.
        if(arg.getClass().equals(LocalDate.class)) {
            fieldValue = ((LocalDate) arg).format(DateTimeFormatter.ofPattern(datePattern));
        }
        else fieldValue = arg.toString();
        sfrRequest.setField(sfrFieldName, fieldValue, paramPadding, zoneType);
    }

    private static void setRequestFieldsFromFields(SfrServiceRequest sfrRequest, Object arg, SfrEntityParamProp paramProp) {
        try {
            // getDeclaredFields returns only the fields declared by the argument's own class, not
            // inherited ones. A field with no SfrField in the resolver, or with a null value, is
            // skipped.
            for(Field field : arg.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object fieldValue = field.get(arg);
                SfrEntityResolver entityResolver = paramProp.getEntityResolver();
                SfrField sfrField = entityResolver.getFieldSfrField().get(field);
                if(fieldValue != null && sfrField != null) {
                    String fieldValueString;
                    if(field.getType().equals(LocalDate.class)) {
                        // A LocalDate field needs an SfrDatePattern registered in the resolver,
                        // because value() is read from it without a check.
                        SfrDatePattern datePattern = entityResolver.getFieldSfrDatePattern().get(field);
                        fieldValueString = ((LocalDate) fieldValue).format(DateTimeFormatter.ofPattern(datePattern.value()));
                    }
                    else fieldValueString = fieldValue.toString();
                    sfrRequest.setField(sfrField.value(), fieldValueString, sfrField.padding(), paramProp.getRequestZone());
                }
            }
        } catch (IllegalAccessException e) {
            // Reflective access failures are rethrown unchecked, which lets this run inside the
            // forEach lambda of fillParameters.
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies all sixteen header values from the technical parameter object onto the request with
     * no condition, so null values reach the setters as well.
     */
    private static void setRequestTechFieldsFromObject(SfrServiceRequest sfrRequest, SfrRequestTechParam arg) {
        sfrRequest.setAppCod(arg.getAppCod());
        sfrRequest.setAppPgm(arg.getAppPgm());
        sfrRequest.setAppVer(arg.getAppVer());
        sfrRequest.setCleNom(arg.getCleNom());
        sfrRequest.setCliTyp(arg.getCliTyp());
        sfrRequest.setCodOrg(arg.getCodOrg());
        sfrRequest.setIdtCplt(arg.getIdtCplt());
        sfrRequest.setIdtSecur(arg.getIdtSecur());
        sfrRequest.setIdtUnitrt(arg.getIdtUniTrt());
        sfrRequest.setNbrOccMax(arg.getNbrOccMax());
        sfrRequest.setObjNom(arg.getObjNom());
        sfrRequest.setObjVer(arg.getObjVer());
        sfrRequest.setSuiIdt(arg.getSuiIdt());
        sfrRequest.setSuiSeq(arg.getSuiSeq());
        sfrRequest.setVerrIdt(arg.getVerrIdt());
        sfrRequest.setVerrTyp(arg.getVerrTyp());
    }

    public static Object getMethodDataObject(SfrServiceResponse serviceResponse, final Method method, SfrEntityResolver entityResolver) {
        // The generic return type is used so that the type arguments of SfrResponse and List can
        // still be read.
        return setReturnObject(serviceResponse, method.getGenericReturnType(), entityResolver);
    }

    /**
     * Chooses the shape of the result from the raw class of the declared type, and recurses into
     * the type argument of SfrResponse.
     */
    private static Object setReturnObject(SfrServiceResponse serviceResponse, Type genReturnTypeType, SfrEntityResolver entityResolver) {
        Class<?> genReturnTypeClass;
        if(genReturnTypeType instanceof ParameterizedType) {
            genReturnTypeClass = (Class<?>) ((ParameterizedType) genReturnTypeType).getRawType();
        }
        else genReturnTypeClass = (Class<?>) genReturnTypeType;

        // Covers both a void method and a Void return type; nothing is read from the response.
        if(genReturnTypeClass.equals(Void.class) || genReturnTypeType.equals(void.class)) {
            return null;
        }
        else if(genReturnTypeClass.equals(SfrResponse.class)) {
            ParameterizedType type = (ParameterizedType) genReturnTypeType;
            Type responseType = type.getActualTypeArguments()[0];
            SfrResponse<Object> response;
            // SfrResponse<Void> gets an empty wrapper. Any other type argument is built
            // recursively, so SfrResponse<List<X>> wraps a list. fillResponse is called in both
            // cases.
            if(responseType.equals(Void.class)) {
                response  = new SfrResponse<>();
            }
            else response = new SfrResponse<>(setReturnObject(serviceResponse, responseType, entityResolver));
            serviceResponse.fillResponse(response);
            return response;
        }
        else if(genReturnTypeClass.equals(List.class)) {
            ParameterizedType type = (ParameterizedType) genReturnTypeType;
            Class<?> elementReturnType = (Class<?>) type.getActualTypeArguments()[0];
            List<Object> listToReturn = new ArrayList<>();
            // Occurrences are read by positioning with first() and advancing with next(). With
            // three occurrences, the first is read after first() and the loop then runs for i = 0
            // and 1, giving three elements; with zero the list stays empty. The element type is
            // cast to Class, so it must be a plain class.
            serviceResponse.first();
            if(Integer.valueOf(serviceResponse.getNbrOccRet()) > 0) listToReturn.add(setReturnFields(serviceResponse, elementReturnType, entityResolver));
            for(int i=0; i<Integer.valueOf(serviceResponse.getNbrOccRet()) - 1; i++) {
                serviceResponse.next();
                listToReturn.add(setReturnFields(serviceResponse, elementReturnType, entityResolver));
            }
            return listToReturn;
        }
        else {
            // A single entity is built only when the response has current data; otherwise null is
            // returned.
            if(serviceResponse.getServiceResponse().getCurrentData() == null) return null;
            else return setReturnFields(serviceResponse, genReturnTypeClass, entityResolver);
        }
    }

    /**
     * Returns null when no resolver was registered for the method. The return class needs a
     * no-argument constructor that newInstance can call.
     */
    private static Object setReturnFields(SfrServiceResponse serviceResponse, Class<?> returnType, SfrEntityResolver entityResolver) {
        if(entityResolver == null) return null;
        try {
            Object toReturn = returnType.newInstance();
            for(Field field : returnType.getDeclaredFields()) {
                SfrField sfrField = entityResolver.getFieldSfrField().get(field);
                if(sfrField != null) {
                    // A value absent from the response (null) leaves the field at the value set by
                    // the constructor.
                    String sfrFieldValue = serviceResponse.getValue(sfrField.value());
                    if(sfrFieldValue != null) {
                        field.setAccessible(true);
                        Class<?> fieldType = field.getType();
                        if(fieldType.equals(LocalDate.class)) {
                            SfrDatePattern datePattern = entityResolver.getFieldSfrDatePattern().get(field);
                            // The date text is parsed with the pattern registered for the field,
                            // so that pattern must exist in the resolver.
                            field.set(toReturn, DateTimeFormatter.ofPattern(datePattern.value()).parse(sfrFieldValue, LocalDate::from));
                        }
                        else if(fieldType.equals(Long.class) || fieldType.equals(long.class)) {
                            // Numeric types are parsed with valueOf, which throws
                            // NumberFormatException on text that is not a plain number, for
                            // example text with surrounding blanks.
                            field.set(toReturn, Long.valueOf(sfrFieldValue));
                        }
                        else if(fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
                            field.set(toReturn, Integer.valueOf(sfrFieldValue));
                        }
                        else if(fieldType.equals(Double.class) || fieldType.equals(double.class)) {
                            field.set(toReturn, Double.valueOf(sfrFieldValue));
                        }
                        else if(fieldType.equals(Short.class) || fieldType.equals(short.class)) {
                            field.set(toReturn, Short.valueOf(sfrFieldValue));
                        }
                        else if(fieldType.equals(Byte.class) || fieldType.equals(byte.class)) {
                            field.set(toReturn, Byte.valueOf(sfrFieldValue));
                        }
                        else if(fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
                            // Boolean.valueOf yields true only for "true", in any letter case; any
                            // other text gives false.
                            field.set(toReturn, Boolean.valueOf(sfrFieldValue));
                        }
                        else if(fieldType.equals(Float.class) || fieldType.equals(float.class)) {
                            field.set(toReturn, Float.valueOf(sfrFieldValue));
                        }
                        else if(fieldType.equals(Character.class) || fieldType.equals(char.class)) {
                            // A char field accepts a value of at most one character.
                            if(sfrFieldValue.length() > 1) throw new RuntimeException("Plusieurs caracteres retournés pour un type char");
                            field.set(toReturn, sfrFieldValue.charAt(0));
                        }
                        else if(fieldType.equals(String.class)) {
                            field.set(toReturn, sfrFieldValue);
                        }
                        else throw new RuntimeException("Les champs des objets entity avec annotation Sfr doivent etre de type primitif ou DateTime. Classe entity : " + returnType.getSimpleName());
                    }
                }
            }
            return toReturn;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts as primitive each Java primitive except void, the eight wrapper classes, String and
     * LocalDate; null gives false.
     */
    public static boolean isPrimitiveType(Class<?> type) {
        if(type == null) return false;
        boolean primitive = type.isPrimitive() && !type.equals(void.class);
        primitive = primitive || type.equals(Long.class) || type.equals(Integer.class);
        primitive = primitive || type.equals(Double.class) || type.equals(Short.class);
        primitive = primitive || type.equals(Byte.class) || type.equals(Boolean.class);
        primitive = primitive || type.equals(Float.class) || type.equals(Character.class);
        primitive = primitive || type.equals(String.class) || type.equals(LocalDate.class);
        return primitive;
    }
}

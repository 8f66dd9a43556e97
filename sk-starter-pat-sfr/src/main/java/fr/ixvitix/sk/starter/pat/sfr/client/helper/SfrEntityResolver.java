/*
 * Scans one entity class once, at construction, and keeps the fields annotated @SfrField together
 * with their annotations. Only fields declared by the class itself are read, not inherited ones.
 * Each annotated field must pass SfrClientInvocationHelper.isPrimitiveType, and a LocalDate field
 * must also carry @SfrDatePattern. Breaking either rule throws ExceptionInInitializerError. Fields
 * without @SfrField are skipped silently. Both result maps are keyed by Field and are returned as
 * is by the getters.
 */
package fr.ixvitix.sk.starter.pat.sfr.client.helper;

import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrDatePattern;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrField;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SfrEntityResolver {
    private final Class<?> sfrEntityClass;
    private final Map<Field, SfrField> fieldSfrField = new HashMap<>();
    /**
     * Holds only the LocalDate fields, so its keys are a subset of those in fieldSfrField.
     */
    private final Map<Field, SfrDatePattern> fieldSfrDatePattern = new HashMap<>();

    public SfrEntityResolver(final Class<?> pSfrEntityClass) {
        this.sfrEntityClass = pSfrEntityClass;
        findSfrFields();
    }

    public Class<?> getSfrEntityClass() {
        return sfrEntityClass;
    }

    public Map<Field, SfrField> getFieldSfrField() {
        return fieldSfrField;
    }

    public Map<Field, SfrDatePattern> getFieldSfrDatePattern() {
        return fieldSfrDatePattern;
    }

    private void findSfrFields() {
        // getDeclaredFields includes private fields but leaves out superclass fields, so annotated
        // fields in a parent entity are never mapped.
        Arrays.stream(sfrEntityClass.getDeclaredFields())
                .filter(f -> f.isAnnotationPresent(SfrField.class))
                .forEach(f -> {
                    if (!SfrClientInvocationHelper.isPrimitiveType(f.getType())) {
                        throw new ExceptionInInitializerError(String.format("Les champs des objets entity avec annotation Sfr doivent être de type primitif ou LocalDate. Classe entity : %s", sfrEntityClass.getSimpleName()));
                    }
                    // The pattern is stored before the field is added to fieldSfrField, so a
                    // failure leaves neither map with that field.
                    if (f.getType().equals(LocalDate.class)) {
                        if (!f.isAnnotationPresent(SfrDatePattern.class)) {
                            throw new ExceptionInInitializerError("Besoin de spécifier un pattern de date pour les objets de type LocalDate");
                        }
                        SfrDatePattern datePattern = f.getAnnotation(SfrDatePattern.class);
                        fieldSfrDatePattern.put(f, datePattern);
                    }
                    SfrField sfrField = f.getAnnotation(SfrField.class);
                    fieldSfrField.put(f, sfrField);
                });
    }
}

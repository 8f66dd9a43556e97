/*
 * Holds what the primitive builder copies from one primitive or LocalDate parameter's annotations:
 * its Sfr field name, padding, date pattern and technical field. Any attribute that no annotation
 * sets stays null.
 */
package fr.ixvitix.sk.starter.pat.sfr.client.helper;

import fr.ixvitix.sk.starter.pat.sfr.connector.PaddingStrategy;
import fr.ixvitix.sk.starter.pat.sfr.connector.RequestTechField;

/**
 * Classe qui possède les propriétés pour mapper un paramètre primitif avec un {@link java.lang.reflect.Method} de la classe du client Sfr
 */
public class SfrPrimitiveParamProp extends SfrParamProp {

    private String sfrFieldName;
    private PaddingStrategy paddingStrategy;
    private String datePattern;
    private RequestTechField sfrTechField;

    public String getSfrFieldName() {
        return sfrFieldName;
    }

    public void setSfrFieldName(String pSfrFieldName) {
        this.sfrFieldName = pSfrFieldName;
    }

    public PaddingStrategy getPaddingStrategy() {
        return paddingStrategy;
    }

    public void setPaddingStrategy(PaddingStrategy pPaddingStrategy) {
        this.paddingStrategy = pPaddingStrategy;
    }

    public String getDatePattern() {
        return datePattern;
    }

    public void setDatePattern(String pDatePattern) {
        this.datePattern = pDatePattern;
    }

    public RequestTechField getSfrTechField() {
        return sfrTechField;
    }

    public void setSfrTechField(RequestTechField pSfrTechField) {
        this.sfrTechField = pSfrTechField;
    }
}

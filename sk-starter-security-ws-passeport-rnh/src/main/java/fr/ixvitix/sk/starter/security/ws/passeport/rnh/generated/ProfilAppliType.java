package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour profilAppliType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "profilAppliType", propOrder = {
        "idProfil",
        "perimetre"
})
public class ProfilAppliType {

    // required only shapes the generated schema. JAXB does not reject a missing element on
    // unmarshal unless schema validation is enabled, so this field can still be null.
    @XmlElement(required = true)
    protected String idProfil;
    @XmlElement(required = true)
    protected PerimetreType perimetre;

    /**
     * Obtient la valeur de la propriété idProfil.
     *
     * @return possible object is
     * {@link String }
     */
    public String getIdProfil() {
        return idProfil;
    }

    /**
     * Définit la valeur de la propriété idProfil.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setIdProfil(String value) {
        // A null value is accepted, and the element is then left out when marshalled.
        this.idProfil = value;
    }

    /**
     * Obtient la valeur de la propriété perimetre.
     *
     * @return possible object is
     * {@link PerimetreType }
     */
    public PerimetreType getPerimetre() {
        return perimetre;
    }

    /**
     * Définit la valeur de la propriété perimetre.
     *
     * @param value allowed object is
     *              {@link PerimetreType }
     */
    public void setPerimetre(PerimetreType value) {
        this.perimetre = value;
    }

}

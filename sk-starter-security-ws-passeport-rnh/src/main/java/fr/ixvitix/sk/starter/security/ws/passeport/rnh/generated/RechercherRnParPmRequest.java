/*
 * Request payload carrying a single required idProfilMetier, which JAXB binds to XML through its
 * field.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherRnParPmRequest", propOrder = {
        "idProfilMetier"
})
public class RechercherRnParPmRequest {

    // Required only at schema level: if the element is missing and no validation runs, this field
    // stays null.
    @XmlElement(required = true)
    protected String idProfilMetier;

    public String getIdProfilMetier() {
        return idProfilMetier;
    }

    public void setIdProfilMetier(String value) {
        this.idProfilMetier = value;
    }

}

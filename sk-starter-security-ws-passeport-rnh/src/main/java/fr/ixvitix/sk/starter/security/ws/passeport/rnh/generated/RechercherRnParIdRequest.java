/*
 * Request payload with a required agent identifier and an optional idProfilMetier. JAXB binds both
 * through their fields in the propOrder sequence.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherRnParIdRequest", propOrder = {
        "idAgent",
        "idProfilMetier"
})
public class RechercherRnParIdRequest {

    @XmlElement(required = true)
    protected String idAgent;
    // Not marked required, so this may stay null, and JAXB omits a null non-nillable element when
    // marshalling.
    protected String idProfilMetier;

    public String getIdAgent() {
        return idAgent;
    }

    public void setIdAgent(String value) {
        this.idAgent = value;
    }

    public String getIdProfilMetier() {
        return idProfilMetier;
    }

    public void setIdProfilMetier(String value) {
        this.idProfilMetier = value;
    }

}

/*
 * Request payload with one agent identifier, the same shape as RechercherPmParIdRequest but bound
 * to its own XML type name.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherPmRnParIdRequest", propOrder = {
        "idAgent"
})
public class RechercherPmRnParIdRequest {

    // Mandatory only according to the schema annotation: JAXB leaves this field null if the
    // element is absent and no validation runs.
    @XmlElement(required = true)
    protected String idAgent;

    public String getIdAgent() {
        return idAgent;
    }

    public void setIdAgent(String value) {
        this.idAgent = value;
    }

}

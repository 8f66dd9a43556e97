/*
 * Request payload carrying one site identifier, which JAXB binds directly through its field.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherPmParSiteRequest", propOrder = {
        "idSite"
})
public class RechercherPmParSiteRequest {

    // Required in the schema only: an unvalidated document missing this element leaves the value
    // null here.
    @XmlElement(required = true)
    protected String idSite;

    public String getIdSite() {
        return idSite;
    }

    public void setIdSite(String value) {
        this.idSite = value;
    }

}

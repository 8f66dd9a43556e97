package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherPmParSiteRequest", propOrder = {
        "idSite"
})
public class RechercherPmParSiteRequest {

    @XmlElement(required = true)
    protected String idSite;

    public String getIdSite() {
        return idSite;
    }

    public void setIdSite(String value) {
        this.idSite = value;
    }

}

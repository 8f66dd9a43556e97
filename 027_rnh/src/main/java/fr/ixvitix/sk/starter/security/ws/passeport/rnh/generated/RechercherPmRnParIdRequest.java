package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherPmRnParIdRequest", propOrder = {
        "idAgent"
})
public class RechercherPmRnParIdRequest {

    @XmlElement(required = true)
    protected String idAgent;

    public String getIdAgent() {
        return idAgent;
    }

    public void setIdAgent(String value) {
        this.idAgent = value;
    }

}

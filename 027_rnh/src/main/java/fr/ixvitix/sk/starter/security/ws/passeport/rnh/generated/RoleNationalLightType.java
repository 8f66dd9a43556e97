package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "roleNationalLightType", propOrder = {
        "idRole",
        "libelleRole"
})
public class RoleNationalLightType {

    @XmlElement(required = true)
    protected String idRole;
    @XmlElement(required = true)
    protected String libelleRole;

    public String getIdRole() {
        return idRole;
    }

    public void setIdRole(String value) {
        this.idRole = value;
    }

    public String getLibelleRole() {
        return libelleRole;
    }

    public void setLibelleRole(String value) {
        this.libelleRole = value;
    }

}

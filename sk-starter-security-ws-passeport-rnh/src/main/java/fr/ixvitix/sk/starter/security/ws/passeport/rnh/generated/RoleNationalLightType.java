/*
 * Holds only a role identifier and a label, both required in the schema and written in the
 * propOrder sequence. It is RoleNationalType without the perimetre.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "roleNationalLightType", propOrder = {
        "idRole",
        "libelleRole"
})
public class RoleNationalLightType {

    // With FIELD access, JAXB sets idRole and libelleRole directly and bypasses the setters. Any
    // logic added to the setters would therefore not run during unmarshalling.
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

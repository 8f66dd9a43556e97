package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherRnParPmResponse", propOrder = {
        "roles"
})
public class RechercherRnParPmResponse {

    protected List<RoleNationalLightType> roles;

    public List<RoleNationalLightType> getRoles() {
        if (roles == null) {
            roles = new ArrayList<RoleNationalLightType>();
        }
        return this.roles;
    }

}

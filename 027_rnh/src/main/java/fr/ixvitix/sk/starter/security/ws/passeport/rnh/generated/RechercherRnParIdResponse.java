package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherRnParIdResponse", propOrder = {
        "roles"
})
public class RechercherRnParIdResponse {

    protected List<RoleNationalType> roles;

    public List<RoleNationalType> getRoles() {
        if (roles == null) {
            roles = new ArrayList<RoleNationalType>();
        }
        return this.roles;
    }

}

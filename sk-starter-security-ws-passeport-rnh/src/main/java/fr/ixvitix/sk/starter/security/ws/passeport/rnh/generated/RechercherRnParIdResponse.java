/*
 * Response payload returning a list of RoleNationalType entries, which JAXB binds through the
 * field.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherRnParIdResponse", propOrder = {
        "roles"
})
public class RechercherRnParIdResponse {

    protected List<RoleNationalType> roles;

    // Builds an empty list on the first call, so the result is never null. Roles are added to the
    // returned list because there is no setter.
    public List<RoleNationalType> getRoles() {
        if (roles == null) {
            roles = new ArrayList<RoleNationalType>();
        }
        return this.roles;
    }

}

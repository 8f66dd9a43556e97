/*
 * Response payload listing RoleNationalLightType entries, which carry no perimetre. JAXB binds the
 * list through the field.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherRnParPmResponse", propOrder = {
        "roles"
})
public class RechercherRnParPmResponse {

    protected List<RoleNationalLightType> roles;

    // Creates the list lazily so it is never null. Callers fill it through the returned reference
    // because there is no setter.
    public List<RoleNationalLightType> getRoles() {
        if (roles == null) {
            roles = new ArrayList<RoleNationalLightType>();
        }
        return this.roles;
    }

}

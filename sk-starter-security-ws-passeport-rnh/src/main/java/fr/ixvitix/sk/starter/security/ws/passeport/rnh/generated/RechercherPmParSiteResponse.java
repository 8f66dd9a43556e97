/*
 * Response payload listing ProfilMetierLightType entries for a site query, which JAXB binds
 * through the field.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherPmParSiteResponse", propOrder = {
        "profils"
})
public class RechercherPmParSiteResponse {

    protected List<ProfilMetierLightType> profils;

    // Creates an empty list on first access, so callers never see null. Entries are added through
    // the returned list because no setter exists.
    public List<ProfilMetierLightType> getProfils() {
        if (profils == null) {
            profils = new ArrayList<ProfilMetierLightType>();
        }
        return this.profils;
    }

}

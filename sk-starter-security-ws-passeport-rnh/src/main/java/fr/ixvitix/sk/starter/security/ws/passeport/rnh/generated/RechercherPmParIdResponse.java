/*
 * Response payload holding a list of ProfilMetierType entries, which JAXB binds to XML through the
 * field.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherPmParIdResponse", propOrder = {
        "profils"
})
public class RechercherPmParIdResponse {

    protected List<ProfilMetierType> profils;

    // Creates the list on the first call, so the result is never null. There is no setter, so
    // callers add entries to the returned live list.
    public List<ProfilMetierType> getProfils() {
        if (profils == null) {
            profils = new ArrayList<ProfilMetierType>();
        }
        return this.profils;
    }

}

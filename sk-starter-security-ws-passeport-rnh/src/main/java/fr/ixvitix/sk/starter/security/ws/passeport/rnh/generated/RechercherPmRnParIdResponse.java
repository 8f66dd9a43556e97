/*
 * Response payload combining a site identifier, a default PerimetreType and two lists, one of
 * ProfilMetierType and one of ProfilAppliType. JAXB reads and writes the fields directly and emits
 * the elements in the propOrder sequence, so reordering that array changes the XML element order.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherPmRnParIdResponse", propOrder = {
        "idSite",
        "perimetreDefaut",
        "profilsMetier",
        "profilsAppli"
})
public class RechercherPmRnParIdResponse {

    @XmlElement(required = true)
    protected String idSite;
    // A nested complex element that stays null until it is set or unmarshalled.
    @XmlElement(required = true)
    protected PerimetreType perimetreDefaut;
    // Both lists are optional and are created only on demand by their getters.
    protected List<ProfilMetierType> profilsMetier;
    protected List<ProfilAppliType> profilsAppli;

    public String getIdSite() {
        return idSite;
    }

    public void setIdSite(String value) {
        this.idSite = value;
    }

    public PerimetreType getPerimetreDefaut() {
        return perimetreDefaut;
    }

    public void setPerimetreDefaut(PerimetreType value) {
        this.perimetreDefaut = value;
    }

    // Returns the live list, creating it empty on first access so callers can append without a
    // null check.
    public List<ProfilMetierType> getProfilsMetier() {
        if (profilsMetier == null) {
            profilsMetier = new ArrayList<ProfilMetierType>();
        }
        return this.profilsMetier;
    }

    // Uses the same lazy creation as getProfilsMetier, and changing the returned list changes this
    // response.
    public List<ProfilAppliType> getProfilsAppli() {
        if (profilsAppli == null) {
            profilsAppli = new ArrayList<ProfilAppliType>();
        }
        return this.profilsAppli;
    }

}

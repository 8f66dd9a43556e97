package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour profilMetierLightType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "profilMetierLightType", propOrder = {
        "idProfil",
        "libelleProfil",
        "roles"
})
public class ProfilMetierLightType {

    // Both strings are mandatory in the schema only. A null value is still accepted here and is
    // omitted on marshal.
    @XmlElement(required = true)
    protected String idProfil;
    @XmlElement(required = true)
    protected String libelleProfil;
    // This list is optional and repeated: no roles element is written when it is empty or null. It
    // holds the light role type, which has no perimetre, unlike ProfilMetierType.
    protected List<RoleNationalLightType> roles;

    /**
     * Obtient la valeur de la propriété idProfil.
     *
     * @return possible object is
     * {@link String }
     */
    public String getIdProfil() {
        return idProfil;
    }

    /**
     * Définit la valeur de la propriété idProfil.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setIdProfil(String value) {
        this.idProfil = value;
    }

    /**
     * Obtient la valeur de la propriété libelleProfil.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLibelleProfil() {
        return libelleProfil;
    }

    /**
     * Définit la valeur de la propriété libelleProfil.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLibelleProfil(String value) {
        this.libelleProfil = value;
    }

    /**
     * Gets the value of the roles property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the roles property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRoles().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RoleNationalLightType }
     *
     * @return list of {@link RoleNationalLightType }
     */
    public List<RoleNationalLightType> getRoles() {
        // The list is created on first access, so callers never see null. Even a read-only call
        // allocates it.
        if (roles == null) {
            roles = new ArrayList<RoleNationalLightType>();
        }
        return this.roles;
    }

}

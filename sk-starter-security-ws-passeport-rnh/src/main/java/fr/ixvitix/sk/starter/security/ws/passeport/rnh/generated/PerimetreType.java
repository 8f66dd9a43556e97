package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour PerimetreType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerimetreType", propOrder = {
        "idPerimetre"
})
public class PerimetreType {

    // This stays null until the getter or unmarshalling fills it. An empty list and a null list
    // both marshal to no idPerimetre element, so the two cannot be told apart on the wire.
    protected List<String> idPerimetre;

    /**
     * Gets the value of the idPerimetre property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the idPerimetre property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIdPerimetre().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     * @return list of {@link String }
     */
    public List<String> getIdPerimetre() {
        if (idPerimetre == null) {
            idPerimetre = new ArrayList<String>();
        }
        return this.idPerimetre;
    }

}

package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rechercherPmParIdResponse", propOrder = {
        "profils"
})
public class RechercherPmParIdResponse {

    protected List<ProfilMetierType> profils;

    public List<ProfilMetierType> getProfils() {
        if (profils == null) {
            profils = new ArrayList<ProfilMetierType>();
        }
        return this.profils;
    }

}

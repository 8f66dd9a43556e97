package com.cnam.pat.pat.SFR;

/**
 * Remplaçant d'un échange SFR de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public) : une trame
 * technique et une trame de données
 */
public class SFRExchange {

    private SFRT sfrt = new SFRT();
    private SFRD sfrd = new SFRD();

    public SFRT getSFRT() {
        return sfrt;
    }

    public void setSFRT(SFRT sfrt) {
        this.sfrt = sfrt;
    }

    public SFRD getSFRD() {
        return sfrd;
    }

    public void setSFRD(SFRD sfrd) {
        this.sfrd = sfrd;
    }
}

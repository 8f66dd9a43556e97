/*
 * Adds to SoapFaultContent typed access to the application error carried by the siram detail
 * entry. The text and the code, severity and message ID attributes are read lazily from
 * detailEntryAttributes using the keys in CnamInteropSoapFaultDetailInfo.
 */
package fr.ixvitix.sk.starter.soap.fault;

/**
 * Contenu d'une SOAPFault interopérable.
 *
 * L'erreur applicative est modélisée par un élément <code>erreurText</code>
 * correspondant au Text de l'entrée du Detail SOAP.
 */
public interface CnamInteropSoapFaultContent extends SoapFaultContent {

    enum Severite {
        erreur,
        fatale,
        avertissement,
        ;

        /**
         * Matching is exact and case-sensitive, so "erreur" maps to erreur, while "Erreur", an
         * unknown name or null gives null instead of an exception.
         */
        public static Severite of(String name) {
            Severite severite;
            try {
                severite = valueOf(name);
            } catch (IllegalArgumentException | NullPointerException e) {
                severite = null;
            }
            return severite;
        }
    }

    @Override
    default String reasonLang() { return "fr"; }

    default String erreurText() {
        return detailEntryText();
    }

    /**
     * Gives null when the attribute map is null or has no "code" key.
     */
    default String erreurCode() {
        return detailEntryAttributes() == null ? null : detailEntryAttributes().get(CnamInteropSoapFaultDetailInfo.DETAIL_ENTRY_ATTR_CODE);
    }

    /**
     * Gives null for a missing or unrecognised severity.
     */
    default Severite erreurSeverite() {
        return detailEntryAttributes() == null || detailEntryAttributes().get(CnamInteropSoapFaultDetailInfo.DETAIL_ENTRY_ATTR_SEVERITE) == null
                ? null
                : Severite.of(detailEntryAttributes().get(CnamInteropSoapFaultDetailInfo.DETAIL_ENTRY_ATTR_SEVERITE));
    }

    default String erreurMessageID() {
        return detailEntryAttributes() == null ? null : detailEntryAttributes().get(CnamInteropSoapFaultDetailInfo.DETAIL_ENTRY_ATTR_MESSAGEID);
    }
}

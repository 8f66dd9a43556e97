package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * Interface pour les objets convertissant la réponse d'un appel de service SFR en méthode de l'interface Java associée.
 *
 * @param <T> La classe de l'entité utilisée dans la réponse
 */
@FunctionalInterface
public interface DataModelAdapter<T> {

    /**
     * Called by SfrCall.execute only after the error handler has returned normally. Its result is
     * what execute returns.
     */
    T getDataObject(final SfrServiceResponse pSfrResponse);

}

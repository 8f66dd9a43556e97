package fr.ixvitix.sk.starter.jpa.stats.util;

/**
 * Paramètre d'une requête SQL : sa position (clé) et sa valeur
 *
 * @param <K> type de la clé
 * @param <V> type de la valeur
 */
public class ParametreSQLEntry<K, V> {

    /**
     * Immutable pair. The listener sorts entries on the key, so the key type must be comparable
     * there.
     */
    private final K key;
    private final V value;

    public ParametreSQLEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}

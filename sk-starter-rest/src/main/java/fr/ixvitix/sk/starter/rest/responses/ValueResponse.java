/*
 * Wraps one value, possibly null, as the single property of a response body; instances come only
 * from of, because the constructor is private.
 */
package fr.ixvitix.sk.starter.rest.responses;

/**
 * Réponse portant une valeur : {@code {"value": ...}}
 */
public class ValueResponse<T> {

    private final T value;

    private ValueResponse(T value) {
        this.value = value;
    }

    public static <T> ValueResponse<T> of(T value) {
        return new ValueResponse<>(value);
    }

    public T getValue() {
        return value;
    }
}

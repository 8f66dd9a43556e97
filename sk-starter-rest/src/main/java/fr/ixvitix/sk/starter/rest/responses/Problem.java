/*
 * Carries one problem of an error response: an identifier, a code, a message and optional details,
 * all fixed at construction.
 */
package fr.ixvitix.sk.starter.rest.responses;

import java.util.Map;

/**
 * Un problème d'une réponse d'erreur : identifiant unique, code, message et détails éventuels
 */
public class Problem {

    private final String id;
    private final String code;
    private final String message;
    private final Map<String, Object> details;

    public Problem(String id, String code, String message, Map<String, Object> details) {
        this.id = id;
        this.code = code;
        this.message = message;
        // The map is kept as given, not copied, so later changes made by the caller show through
        // getDetails.
        this.details = details;
    }

    /**
     * Problems built here have null details, not an empty map, so readers of getDetails must
     * handle null.
     */
    public static Problem of(String id, String code, String message) {
        return new Problem(id, code, message, null);
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getDetails() {
        return details;
    }
}

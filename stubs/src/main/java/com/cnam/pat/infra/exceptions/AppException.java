package com.cnam.pat.infra.exceptions;

/**
 * Remplaçant d'une exception de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public)
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.cnam.pat.infra.exceptions;

/**
 * Remplaçant d'une exception de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public)
 */
public class TechnicalException extends AppException {

    private static final long serialVersionUID = 1L;

    public TechnicalException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.cnam.pat.infra.exceptions;

/**
 * Remplaçant d'une exception de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public)
 */
public class BusinessException extends AppException {

    private static final long serialVersionUID = 1L;

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.cnam.pat.service.exception;

/**
 * Remplaçant d'une exception de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public)
 */
public class ParsingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParsingException(String message) {
        super(message);
    }
}

/*
 * Unchecked exception for calls made in an illegal dirty/transient state.
 */
package com.fenlevel.intellicaredb.model;

public class DomainClassStateException extends RuntimeException {

    public DomainClassStateException(String message) {
        super(message);
    }

}

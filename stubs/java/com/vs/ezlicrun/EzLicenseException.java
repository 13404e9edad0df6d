/*
 * Part of the stand-in for the licence library, which always refuses.
 */
package com.vs.ezlicrun;

/**
 * Thrown when a licence key is refused.
 */
public class EzLicenseException extends Exception {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Creates a refusal with its reason.
     * 
     * @param message Why the key was refused.
     */
    public EzLicenseException( String message ) {
        super( message );
    }
}

/*
 * Stand-in for the licence library, which no package registry serves. It always refuses: no key
 * file, user, option, setting or date passes its check, so no licence details are ever available.
 */
package com.vs.ezlicrun;

import java.io.File;

/**
 * The licence check that unnamed.LicenseInfo calls, reduced to the members it calls. This stand-in
 * refuses every key.
 */
public class EzLicenseInfo {
    
    /**
     * Creates a licence check with no licence accepted.
     */
    public EzLicenseInfo( ) {
    }
    
    /**
     * Checks a licence key file for a user. On acceptance the getters below would describe the
     * licence; this stand-in refuses every key.
     * 
     * @param keyFile The licence key file.
     * @param user The licensed user, or null when the key file alone names the licensee.
     * @throws EzLicenseException Always, since this stand-in accepts no licence.
     */
    public void check( File keyFile, String user ) throws EzLicenseException {
        throw new EzLicenseException( "No license library is installed, so the key file ("
            + keyFile + ") cannot be accepted." );
    }
    
    /**
     * Tells whether the accepted licence is an evaluation licence.
     * 
     * @return Never returns: no licence is ever accepted.
     */
    public boolean isEvaluation( ) {
        throw new IllegalStateException( "No license has been accepted." );
    }
    
    /**
     * Returns the name of the accepted licence's holder.
     * 
     * @return Never returns: no licence is ever accepted.
     */
    public String getCustomer( ) {
        throw new IllegalStateException( "No license has been accepted." );
    }
    
    /**
     * Returns the accepted licence's expiration date.
     * 
     * @return Never returns: no licence is ever accepted.
     */
    public String getExpirationDate( ) {
        throw new IllegalStateException( "No license has been accepted." );
    }
}

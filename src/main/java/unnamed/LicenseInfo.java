/*
 * Checks the program's licence key through EzLicenseInfo and keeps the result as a singleton that
 * the rest of the program reads. Both getInstance methods check only on the first call and record
 * in batch which key source was used; refresh later repeats the check from that source and
 * replaces the instance. check reads the key file and user, turns a refusal into an AppError, and
 * copies the licence details into a new instance. The no-argument getInstance and refresh end the
 * program on a refusal, while getInstance(boolean) passes the AppError to its caller.
 */
package unnamed;

import com.vs.ezlicrun.EzLicenseException;
import com.vs.ezlicrun.EzLicenseInfo;

import java.io.File;

/**
 * The licence the program runs under, checked once at start and again on Tools > Refresh
 * License.... Interactively the key file is Configuration.getLicenseFile(); in batch mode the key
 * file and user come from the batch file's licenseInfo element. A refused licence is reported
 * through AppError (a dialog in the window, the log in batch mode) and the program ends with exit
 * status 1. An evaluation licence allows at most three groups, Low accuracy only, and no Append,
 * Save or Print in the plot windows; the callers apply those limits through isEvaluation().
 */
public class LicenseInfo {
    
    // The licence in force, set only by a check that accepts the key.
    private static LicenseInfo instance;
    
    // True once the licence was checked with the batch file's key, so refresh checks it the same
    // way.
    private static boolean batch;
    
    /**
     * Base of the display name; check appends " (Evaluation)" for an evaluation licence.
     */
    private static final String PRODUCT_NAME = "BAMarray";
    /**
     * Copied into every accepted licence as its build, whatever the key says.
     */
    private static final String BUILD = "1.0";
    
    // The details of the licence in force.
    private boolean evaluation;
    private String customer;
    private String expirationDate;
    private String build;
    private String displayName;
    
    /**
     * Creates an empty licence; only check fills it in.
     */
    private LicenseInfo( ) {
    }
    
    /**
     * Returns the licence in force, checking the interactive key file on the first call. A refused
     * licence is reported in a dialog and ends the program with exit status 1, since the callers
     * take no exception.
     * 
     * @return The LicenseInfo singleton.
     */
    public static LicenseInfo getInstance( ) {
        // On a refusal instance stays null and the program exits, so the return below is reached
        // only when a licence is held.
        if ( instance == null ) {
            try {
                // The result is read back through the field that this call sets, not through its
                // return value.
                getInstance( false );
            } catch ( AppError error ) {
                System.exit( 1 );
            }
        }
        return instance;
    }
    
    /**
     * Returns the licence in force, checking it on the first call: with the batch file's key file
     * and user when batch is true (Main calls this after the batch file is read), with the
     * interactive key file otherwise.
     * 
     * @param batch True in batch mode.
     * @return The LicenseInfo singleton.
     * @throws AppError When the licence is refused, already reported; Main ends with exit status 1.
     */
    public static LicenseInfo getInstance( boolean batch ) throws AppError {
        // Once a licence is held, a later call with a different batch value returns it unchanged,
        // without rechecking and without changing the recorded mode.
        if ( instance == null ) {
            // The mode is recorded before the check, so it is set even when the check throws.
            LicenseInfo.batch = batch;
            instance = check( batch );
        }
        return instance;
    }
    
    /**
     * Checks the licence again the same way as at start. A refused licence is reported in a dialog
     * (in the log in batch mode) and ends the program with exit status 1.
     */
    public static void refresh( ) {
        try {
            // A new instance replaces the old one; callers already holding the old reference keep
            // its details. A refusal exits before the log line below.
            instance = check( batch );
        } catch ( AppError error ) {
            System.exit( 1 );
        }
        AppError.getInstance( ).log( "License refreshed." );
    }
    
    /**
     * Checks the licence key and returns the licence it grants.
     * 
     * @param batch True to check the batch file's key file and user, false for the interactive
     *            key file.
     * @return The accepted licence.
     * @throws AppError When the key is missing or refused, after reporting it.
     */
    private static LicenseInfo check( boolean batch ) throws AppError {
        File keyFile;
        String user;
        if ( batch ) {
            keyFile = BatchProcessing.requireInstance( ).getLicenseFile( );
            user = BatchProcessing.requireInstance( ).getLicenseUser( );
            // Only the key file is required; a null user from the batch file still goes on to the
            // check.
            if ( keyFile == null ) {
                throw new AppError( "The batch file has no licenseInfo element.",
                    "No BAMarray license key file is named in the batch file.  \n"
                        + "The application will now exit." );
            }
        } else {
            // The interactive key file alone names the licensee.
            keyFile = Configuration.getLicenseFile( );
            // With no user, the refusal message below leaves out its user part.
            user = null;
        }
        
        EzLicenseInfo license = new EzLicenseInfo( );
        try {
            // A refusal becomes an AppError that keeps the exception as cause, along with a detail
            // naming the key file, the user and the reason, and a shorter text saying the program
            // will exit. With no user the detail reads "License check refused for key file (path):
            // " and then the reason.
            license.check( keyFile, user );
        } catch ( EzLicenseException e ) {
            throw new AppError( e, "License check refused for key file (" + keyFile + ")"
                + ( user == null ? "" : ", user (" + user + ")" ) + ":  " + e.getMessage( ),
                "The BAMarray license could not be verified.  \n"
                    + "The application will now exit." );
        }
        
        // A new instance is filled on every check, so a refresh never leaves old and new details
        // mixed.
        LicenseInfo info = new LicenseInfo( );
        info.evaluation = license.isEvaluation( );
        info.customer = license.getCustomer( );
        info.expirationDate = license.getExpirationDate( );
        info.build = BUILD;
        info.displayName = info.evaluation ? PRODUCT_NAME + " (Evaluation)" : PRODUCT_NAME;
        return info;
    }
    
    /**
     * Returns the product name shown in the main window's title and the About window.
     * 
     * @return The display name.
     */
    public String getDisplayName( ) {
        return displayName;
    }
    
    /**
     * Returns the name of the licence holder.
     * 
     * @return The customer.
     */
    public String getCustomer( ) {
        return customer;
    }
    
    /**
     * Returns the licence's expiration date.
     * 
     * @return The expiration date.
     */
    public String getExpirationDate( ) {
        return expirationDate;
    }
    
    /**
     * Returns the product build version.
     * 
     * @return The build.
     */
    public String getBuild( ) {
        return build;
    }
    
    /**
     * Tells whether this is an evaluation licence, which allows at most three groups, Low accuracy
     * only, and no Append, Save or Print in the plot windows.
     * 
     * @return True for an evaluation licence.
     */
    public boolean isEvaluation( ) {
        return evaluation;
    }
}

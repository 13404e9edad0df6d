package edu.fennotor.bam.console;

import javax.swing.SwingUtilities;

import unnamed.AppError;
import unnamed.StatusBar;
import unnamed.BushSucksRunner;

/**
 * Interfaces with the native functions of the BAMarray application, through the
 * Java Native Interface, acting as a primary interface between Java and native
 * code.
 */
public class Native {
    static {
        // The library loads when the class is first initialized. The JVM maps "bam" to the
        // platform file name, and failure raises UnsatisfiedLinkError at that point.
        System.loadLibrary( "bam" );
    }
    private static int infoMaximum = 0;
    private static Native instance;
    private static String infoText;
    
    private Native() {
    }
    
    /**
     * Runs the native BAMarray routine on the given data.
     */
    public synchronized native boolean jBam( String outputBase, int[] groupList,
        int baselineGroup, int arrayCount, int geneCount, int groupCount, int clusterCount,
        double[] dataValues, int initialIterations, int finalIterations,
        int seed, int variance );
    
    /**
     * Sets the progress bar to either indeterminate (continuous) or determinate
     * (percentage-based) progress.
     * 
     * @param indeterminate 0 for indeterminate progress, anything else for
     *            determinate.
     */
    public static void setInfoBarIndeterminate( final int indeterminate )
        throws AppError {
        Runnable updateUI = new Runnable( ) {
            public void run( ) {
                // Only 0 selects indeterminate progress; every other value, negatives included,
                // selects determinate.
                StatusBar.getInstance( ).setIndeterminate(
                    indeterminate == 0 );
            }
        };
        
        try {
            // This blocks the caller until the event dispatch thread runs the update. Calling it
            // from that thread throws an Error, which this Exception catch does not wrap.
            SwingUtilities.invokeAndWait( updateUI );
        } catch ( Exception e ) {
            throw new AppError(
                e,
                "Problem encounted in thread responsible for acesssing and updating the GUI.",
                "Problem updating the screen.  Please contact technical support." );
        }
    }
    
    /**
     * Sets the progress bar text
     * 
     * @param text The status text to display.
     */
    public static void setInfoBarText( final String text ) throws AppError {
        Runnable updateUI = new Runnable( ) {
            public void run( ) {
                StatusBar.getInstance( ).setStatus( text );
            }
        };
        
        try {
            // An interrupt or a failure inside setStatus is rethrown as AppError.
            SwingUtilities.invokeAndWait( updateUI );
        } catch ( Exception e ) {
            throw new AppError(
                e,
                "Problem encounted in thread responsible for acesssing and updating the GUI.",
                "Problem updating the screen.  Please contact technical support." );
        }
    }
    
    /**
     * Sets the progress bar maximum
     * 
     * @param maximum The progress bar maximum.
     */
    public static void setInfoBarMaximum( final int maximum )
        throws AppError {
        Runnable updateUI = new Runnable( ) {
            public void run( ) {
                StatusBar.getInstance( ).setMaximum( maximum );
            }
        };
        
        try {
            // The maximum is applied on the event dispatch thread before this returns.
            SwingUtilities.invokeAndWait( updateUI );
        } catch ( Exception e ) {
            throw new AppError(
                e,
                "Problem encounted in thread responsible for acesssing and updating the GUI.",
                "Problem updating the screen.  Please contact technical support." );
        }
    }
    
    /**
     * Sets the progress bar value
     * 
     * @param value The progress bar value.
     */
    public static void setInfoBarValue( final int value ) throws AppError {
        Runnable updateUI = new Runnable( ) {
            public void run( ) {
                StatusBar.getInstance( ).setProgress( value );
            }
        };
        
        try {
            // The caller waits until the new value is shown.
            SwingUtilities.invokeAndWait( updateUI );
        } catch ( Exception e ) {
            throw new AppError(
                e,
                "Problem encounted in thread responsible for acesssing and updating the GUI.",
                "Problem updating the screen.  Please contact technical support." );
        }
    }
    
    /**
     * Calls the BAMarray Application log for storage
     * 
     * @param message The message to log.
     */
    public static void logMessage( String message ) {
        // This runs on the calling thread with no event-dispatch hand-off.
        AppError.getInstance( ).log( message );
    }
    
    public static void setkHatValue( int kHatValue ) {
        // Unlike the setInfoBar methods, this calls BushSucksRunner directly on the calling thread.
        BushSucksRunner.getInstance( )
            .setOutputIndex( kHatValue );
    }
    
    /**
     * Retrieves the singleton giving access to the native BAMarray routines.
     * 
     * @return The Native singleton instance.
     */
    public static Native getInstance( ) {
        // Created on the first call and then reused.
        if ( instance == null ) {
            instance = new Native( );
        }
        return instance;
    }
}

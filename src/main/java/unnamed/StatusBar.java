/*
 * Wraps one status label and one progress bar behind a singleton whose batch flag decides the path
 * of every call. In batch mode setStatus writes to the log; otherwise it, like the progress
 * setters, builds a Runnable that update applies on the event dispatch thread, either directly or
 * queued. The first getInstance call fixes whether components exist, so batch mode must be
 * requested before any other caller creates the instance. A later batch request only redirects
 * status texts and silences the progress calls.
 */
package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * The main window's status line and progress bar. In the window, a label shows the current status
 * text and a progress bar shows progress, either determinate (a value out of a maximum) or
 * indeterminate. In batch mode there is no window: every status text is written to the
 * application log instead, so that a batch run's progress can be read there, and the progress
 * calls show nothing.
 */
public class StatusBar {
    
    // The single instance, constructed on the first call to getInstance.
    private static StatusBar instance;
    
    // True in batch mode, where status texts go to the log and no component exists.
    private boolean batch;
    
    // The status line and progress bar of the main window; null in batch mode.
    private JLabel statusLabel;
    private JProgressBar progressBar;
    
    /**
     * Returns the status bar, creating the window's status line and progress bar on the first
     * call.
     * 
     * @return The StatusBar singleton.
     */
    public static StatusBar getInstance( ) {
        return getInstance( false );
    }
    
    /**
     * Returns the status bar, creating it on the first call. Main calls this with true in batch
     * mode before anything else asks for the status bar, so that status texts go to the log.
     * 
     * @param batch True in batch mode.
     * @return The StatusBar singleton.
     */
    public static StatusBar getInstance( boolean batch ) {
        // The first call decides whether components are built, and a later getInstance(false)
        // never turns batch mode off.
        if ( instance == null ) {
            instance = new StatusBar( batch );
        } else if ( batch ) {
            // Batch mode asked for late still sends every later status text to the log.
            instance.batch = true;
        }
        return instance;
    }
    
    /**
     * Builds the status line and progress bar, or nothing in batch mode.
     * 
     * @param batch True in batch mode.
     */
    private StatusBar( boolean batch ) {
        this.batch = batch;
        if ( !batch ) {
            // A single space keeps the label's height while there is no status to show.
            statusLabel = new JLabel( " " );
            statusLabel.setBorder( BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ),
                BorderFactory.createEmptyBorder( 2, 5, 2, 5 ) ) );
            // Determinate from 0 to 100 at first; setMaximum and setIndeterminate change that
            // later.
            progressBar = new JProgressBar( 0, 100 );
            progressBar.setValue( 0 );
        }
    }
    
    /**
     * Returns the label that shows the status text, for the bottom row of the main window.
     * 
     * @return The status label, or null in batch mode.
     */
    public JLabel getStatusLabel( ) {
        return statusLabel;
    }
    
    /**
     * Returns the progress bar, for the bottom row of the main window.
     * 
     * @return The progress bar, or null in batch mode.
     */
    public JProgressBar getProgressBar( ) {
        return progressBar;
    }
    
    /**
     * Shows the status text in the window, or writes it to the application log in batch mode. An
     * empty text clears the status line and is not logged.
     * 
     * @param text The status text.
     */
    public void setStatus( final String text ) {
        if ( batch ) {
            // Null and empty texts are dropped, so only real messages reach the log.
            if ( text != null && text.length( ) > 0 ) {
                AppError.getInstance( ).log( text );
            }
            return;
        }
        // text is final so that the Runnable can still read it when the change is queued and runs
        // after this method has returned.
        update( new Runnable( ) {
            public void run( ) {
                // A null or empty text shows a single space, which keeps the label's height as at
                // construction.
                statusLabel.setText( text == null || text.length( ) == 0 ? " " : text );
            }
        } );
    }
    
    /**
     * Switches the progress bar between indeterminate and determinate progress. Shows nothing in
     * batch mode.
     * 
     * @param indeterminate True for indeterminate progress.
     */
    public void setIndeterminate( final boolean indeterminate ) {
        update( new Runnable( ) {
            public void run( ) {
                progressBar.setIndeterminate( indeterminate );
            }
        } );
    }
    
    /**
     * Sets the progress bar's maximum for determinate progress. Shows nothing in batch mode.
     * 
     * @param maximum The maximum value.
     */
    public void setMaximum( final int maximum ) {
        update( new Runnable( ) {
            public void run( ) {
                // The progress bar's model keeps the current value within the new range, so
                // lowering the maximum below the value also lowers the value.
                progressBar.setMaximum( maximum );
            }
        } );
    }
    
    /**
     * Sets the progress bar's value for determinate progress. Shows nothing in batch mode.
     * 
     * @param value The progress value, between 0 and the maximum.
     */
    public void setProgress( final int value ) {
        update( new Runnable( ) {
            public void run( ) {
                // The progress bar's model clamps out-of-range values, so 150 with a maximum of
                // 100 shows a full bar.
                progressBar.setValue( value );
            }
        } );
    }
    
    /**
     * Applies a change to the components on the event dispatch thread: at once when called there,
     * otherwise queued in call order, since workers report their progress from their own threads.
     * In batch mode there are no components, and nothing is shown.
     * 
     * @param change The change to the label or progress bar.
     */
    private void update( Runnable change ) {
        // Checking the flag here also covers a batch request made after the components were built,
        // so they stop changing from then on.
        if ( batch ) {
            return;
        }
        if ( SwingUtilities.isEventDispatchThread( ) ) {
            // On the event dispatch thread the change is done before update returns, so a
            // following read of the component sees it.
            change.run( );
        } else {
            SwingUtilities.invokeLater( change );
        }
    }
}

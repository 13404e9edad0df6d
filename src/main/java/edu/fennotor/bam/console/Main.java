package edu.fennotor.bam.console;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import unnamed.VariancePanel;
import unnamed.ClusteringPanel;
import unnamed.BushSucksSeedPanel;
import unnamed.BusyCursorEventQueue;
import unnamed.SplashWindow;
import unnamed.MainMenuBar;
import unnamed.AppError;
import unnamed.Configuration;
import unnamed.LibraryReferences;
import unnamed.CommandLineOptions;
import unnamed.PerformanceMonitor;
import unnamed.BatchProcessing;
import unnamed.LicenseInfo;
import unnamed.StatusBar;
import unnamed.BaselinePanel;
import unnamed.BushSucksRunner;
import unnamed.FileInformationPanel;
import unnamed.ColorUpregPanel;
import unnamed.BushSucksAccuracyPanel;

/**
 * Provides the entry point for the application, launching all services and
 * creating and displaying the GUI when running interactively.
 */
public class Main {
    
    // The application's single instance, constructed on-the-fly.
    private static Main instance;
    
    // Primary frame displayed when running interactively.
    public static JFrame frame;
    
    /**
     * Returns the Main singleton.
     * 
     * @return The Main singleton.
     */
    public static Main getInstance( ) {
        // Created on the first call; every later call returns the same object.
        if ( instance == null ) {
            instance = new Main( );
        }
        return instance;
    }
    
    /**
     * Constructor for the Main singleton.
     */
    private Main( ) {
    }
    
    /**
     * Initializes and verifies the application's runtime environment, launching
     * all required application services.
     * 
     * @throws Throwable If a fatal error is encountered during environment
     *            initialization.
     */
    private final void initEnvironment( ) throws Throwable {
        String message;
        
        // Verify the application log file is available.
        if ( AppError.getInstance( ) == null ) {
            message =
                "Unable to create application log file.  Please ensure that it is not \n"
                    + "already in use by another process.  The application will now exit.";
            // Only the exact string "true" counts as headless, so an unset property still shows
            // the dialog.
            if ( !"true".equals( System.getProperty( "java.awt.headless" ) ) ) {
                JOptionPane.showMessageDialog( null, message,
                    "BAMarray Log File Error Message",
                    JOptionPane.ERROR_MESSAGE );
            } else {
                System.out.println( message );
            }
            // Throwing here stops before the jar check and look and feel setup; main's generic
            // catch prints the stack trace and exits with status 1.
            throw new Throwable( );
        }
        
        // Verify that all required jar files are accessible.
        try {
            // Any Throwable from the check is rewrapped as an AppError, which main turns
            // into exit status 1 with no stack trace.
            new LibraryReferences( );
        } catch ( Throwable e ) {
            throw new AppError(
                e,
                "Problem accessing required JAR files.",
                "Internal class error encountered.  Please contact technical support.  \n"
                    + "The application will now exit." );
        }
        
        // Configure the system look and feel.
        try {
            // This must run before buildFrame creates any component, or those components keep the
            // default look and feel.
            UIManager.setLookAndFeel( UIManager
                .getSystemLookAndFeelClassName( ) );
        } catch ( Throwable e ) {
            throw new AppError(
                e,
                "Problem accessing UIManager system look and feel.",
                "Internal class error encountered.  Please contact technical support.  \n"
                    + "The application will now exit." );
        }
        
        // Finish the runtime environment setup.
        Configuration.getInstance( );
    }
    
    /**
     * Constructs, initializes and displays the application's primary frame
     * and GUI components.
     */
    private final void buildFrame( ) {
        // Initialize the application frame, using the frame.png image as the
        // frame icon.
        frame = new JFrame( LicenseInfo
            .getInstance( ).getDisplayName( ) );
        // The path is relative to the working directory.
        ImageIcon icon = new ImageIcon( "images/frame.png" );
        frame.setIconImage( icon.getImage( ) );
        // Because the default close operation is DO_NOTHING_ON_CLOSE, this listener is what
        // actually closes the window: windowClosing disposes the frame, and windowClosed then
        // exits.
        frame.addWindowListener( new WindowCloseHandler( ) );
        
        // Obtain the frame's content pane and construct the menu.
        Container contentPane = frame.getContentPane( );
        MainMenuBar menuBar = new MainMenuBar( );
        
        // Configure a new GridBagLayout and its associated
        // GridBagConstraints.
        GridBagLayout gbLayout = new GridBagLayout( );
        // One constraints object is reused for every cell. GridBagLayout copies it on each add, so
        // every field set for one component carries over to the next until it is set again.
        GridBagConstraints gbConstraints = new GridBagConstraints( );
        contentPane.setLayout( gbLayout );
        // With zero weights each cell keeps its preferred size. The filler in row 4 is the only
        // cell given weight.
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 0.0;
        gbConstraints.anchor = GridBagConstraints.CENTER;
        gbConstraints.fill = GridBagConstraints.BOTH;
        
        // Add the main.png image to the upper left corner.  
        ImageIcon mainIcon = new ImageIcon( "images/main.png" );
        JLabel mainLabel = new JLabel( mainIcon );
        gbConstraints.insets = new Insets( 15, 15, 5, 7 );
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 0;
        gbConstraints.gridwidth = 1;
        gbConstraints.gridheight = 1;
        contentPane.add( mainLabel, gbConstraints );
        
        // Add the header component.
        gbConstraints.insets = new Insets( 15, 10, 5, 15 );
        gbConstraints.gridx = 1;
        gbConstraints.gridy = 0;
        // The header spans columns 1 and 2, beside the image in column 0.
        gbConstraints.gridwidth = 2;
        gbConstraints.gridheight = 1;
        contentPane.add( FileInformationPanel.getInstance( ), gbConstraints );
        
        // Add the main application components in two rows of three.
        gbConstraints.insets = new Insets( 10, 15, 5, 7 );
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 1;
        gbConstraints.gridwidth = 1;
        gbConstraints.gridheight = 1;
        contentPane.add( ColorUpregPanel.getInstance( ), gbConstraints );
        gbConstraints.insets = new Insets( 10, 10, 5, 5 );
        gbConstraints.gridx = 1;
        gbConstraints.gridy = 1;
        gbConstraints.gridwidth = 1;
        contentPane.add( BushSucksAccuracyPanel.getInstance( ), gbConstraints );
        gbConstraints.insets = new Insets( 10, 5, 5, 15 );
        gbConstraints.gridx = 2;
        gbConstraints.gridy = 1;
        gbConstraints.gridwidth = 1;
        contentPane.add( VariancePanel.getInstance( ), gbConstraints );
        gbConstraints.insets = new Insets( 5, 15, 5, 7 );
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 2;
        gbConstraints.gridwidth = 1;
        contentPane.add( ClusteringPanel.getInstance( ), gbConstraints );
        gbConstraints.insets = new Insets( 5, 10, 5, 5 );
        gbConstraints.gridx = 1;
        gbConstraints.gridy = 2;
        gbConstraints.gridwidth = 1;
        contentPane.add( BushSucksSeedPanel.getInstance( ), gbConstraints );
        gbConstraints.insets = new Insets( 5, 5, 5, 15 );
        gbConstraints.gridx = 2;
        gbConstraints.gridy = 2;
        gbConstraints.gridwidth = 1;
        contentPane.add( BaselinePanel.getInstance( ), gbConstraints );
        
        // Add the run button in the middle column.
        gbConstraints.insets = new Insets( 10, 15, 10, 10 );
        gbConstraints.gridx = 1;
        gbConstraints.gridy = 3;
        gbConstraints.gridwidth = 1;
        // The run button sits alone in row 3, middle column.
        contentPane
            .add( BushSucksRunner.getInstance( ).runButton, gbConstraints );
        
        // Build a blank filler label to provide vertical alignment.
        gbConstraints.insets = new Insets( 5, 0, 0, 0 );
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 4;
        gbConstraints.gridwidth = 3;
        // These weights must be reset after the filler, or later rows would inherit them.
        gbConstraints.weightx = 1.0;
        gbConstraints.weighty = 1.0;
        JLabel endLabel = new JLabel( );
        contentPane.add( endLabel, gbConstraints );
        
        // Add the status label.
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 0.0;
        gbConstraints.fill = GridBagConstraints.BOTH;
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 5;
        // The status label spans columns 0 and 1; the progress bar takes column 2 of the same row.
        gbConstraints.gridwidth = 2;
        contentPane.add( StatusBar.getInstance( )
            .getStatusLabel( ), gbConstraints );
        
        // Add the progress bar.
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 0.0;
        gbConstraints.fill = GridBagConstraints.BOTH;
        gbConstraints.gridx = 2;
        gbConstraints.gridy = 5;
        gbConstraints.gridwidth = 1;
        contentPane.add( StatusBar.getInstance( )
            .getProgressBar( ), gbConstraints );
        
        // Set the menu bar 
        frame.setJMenuBar( menuBar );
        
        // Configure the application window, packing all components and
        // centering it on the user's screen.
        frame.pack( );
        frame.setResizable( false );
        Dimension screenSize = Toolkit.getDefaultToolkit( )
            .getScreenSize( );
        // Integer centering: a 1280x1024 screen and an 800x600 frame give a location of (240,
        // 212). A frame larger than the screen gets negative coordinates.
        Dimension frameSize = frame.getPreferredSize( );
        frame.setLocation( ( screenSize.width - frameSize.width ) / 2,
            ( screenSize.height - frameSize.height ) / 2 );
        
        // Set close operation and make the frame visible.
        frame.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        // Showing the frame last means it appears already packed, placed and wired to its close
        // handler.
        frame.setVisible( true );
    }
    
    /**
     * The application entry point, responsible for initializing the runtime
     * environment and launching the application either in interactive or batch
     * mode, depending on the command-line options.
     * 
     * @param args The application arguments listed on the command line.
     */
    public static void main( String[] args ) {
        try {
            
            // Initialize the runtime environment and the session command-line
            // options.
            Main.getInstance( ).initEnvironment( );
            CommandLineOptions.init( args );
            
            // Launch the periodic service if needed.
            if ( CommandLineOptions.hasPeriodOption( ) ) {
                // The periodic service starts in both batch and interactive mode.
                PerformanceMonitor.init( args );
            }
            
            // Process the data in batch mode.
            if ( CommandLineOptions.hasBatchOption( ) ) {
                AppError.getInstance( ).setSilent( true );
                // The batch run must be created from the arguments before any requireInstance call
                // below.
                BatchProcessing.getInstance( args );
                LicenseInfo.getInstance( true );
                BatchProcessing.requireInstance( )
                    .initTraceFile( );
                StatusBar.getInstance( true );
                BatchProcessing.requireInstance( )
                    .processBatch( );
                // Reached only if processBatch returns normally; a thrown AppError exits
                // with status 1 through the catch below.
                System.exit( 0 );
            }
            
            // Otherwise, run the application in interactive mode.
            else {
                
                // Initialize the application information.
                LicenseInfo.getInstance( );
                
                // Install the startup event queue before showing the splash
                // screen.
                BusyCursorEventQueue lockCursor = new BusyCursorEventQueue( 500 );
                Toolkit.getDefaultToolkit( ).getSystemEventQueue( )
                    .push( lockCursor );
                
                // Display the application splash screen for its remaining
                // time, then close it.
                SplashWindow.getInstance( );
                try {
                    // The main thread sleeps, not the event dispatch thread, so the splash can
                    // keep painting. An interrupt is ignored and only ends the wait early.
                    Thread.sleep( SplashWindow.getInstance( )
                        .getRemainingTime( ) );
                } catch ( InterruptedException e ) {
                }
                SplashWindow.getInstance( ).close( );
                
                // Initialize and launch the application's main GUI.
                SwingUtilities.invokeAndWait( new Runnable( ) {
                    public void run( ) {
                        Main.launch( Main.getInstance( ) );
                    }
                } );
            }
            
        } catch ( AppError error ) {
            // AppError exits without a stack trace; other throwables print one first.
            System.exit( 1 );
        } catch ( Throwable e ) {
            e.printStackTrace( );
            System.exit( 1 );
        }
    }
    
    /**
     * Launches the application's central GUI components.
     * 
     * @param instance The application's Main singleton.
     */
    public static void launch( Main instance ) {
        instance.buildFrame( );
    }
    
    /**
     * Decodes a scrambled string: each character is decremented by one and
     * xored with its position.
     */
    public static String unscramble( String text ) {
        char[] temp = new char[text.length( )];
        text.getChars( 0, text.length( ), temp, 0 );
        int j = 0;
        for ( int i = 0; i < temp.length; i++ )
            temp[i] = ( char ) ( temp[i] - 1 ^ j++ );
        return new String( temp );
    }
    
    /**
     * An inner class responsible for handling the application's primary frame
     * window callback events.
     */
    private class WindowCloseHandler implements WindowListener {
        
        /**
         * Disposes the main frame when the user closes the window.
         * 
         * @param event The WindowListener event instance.
         */
        public void windowClosing( WindowEvent event ) {
            // Disposal is deferred until the current event finishes. The dispose then fires
            // windowClosed, which exits.
            SwingUtilities.invokeLater( new Runnable( ) {
                public void run( ) {
                    frame.dispose( );
                }
            } );
        }
        
        /**
         * Unused WindowListener callback method.
         */
        public void windowOpened( WindowEvent event ) {
        }
        
        /**
         * Stops the periodic service, closes the application log and exits the
         * program immediately.
         * 
         * @param event The WindowListener event instance.
         */
        public void windowClosed( WindowEvent event ) {
            
            // Stop the periodic service if it is running.
            try {
                // An AppError from stopping the service is swallowed, so the log is still
                // closed.
                if ( CommandLineOptions.hasPeriodOption( ) ) {
                    PerformanceMonitor.getInstance( ).stop( );
                }
            } catch ( AppError error ) {
            }
            
            // Close the application log, reporting any failure to the user.
            try {
                AppError.getInstance( ).closeLog( );
            } catch ( Throwable e ) {
                JOptionPane
                    .showMessageDialog(
                        frame,
                        "Unable to close application log file.  Please ensure that it is not \n"
                            + "already in use by another process.  The application will now exit.",
                        "BAMarray Log File Error Message",
                        JOptionPane.ERROR_MESSAGE );
            }
            // The exit status is always 1, whether or not the log closed.
            System.exit( 1 );
        }
        
        /**
         * Unused WindowListener callback method.
         */
        public void windowIconified( WindowEvent event ) {
        }
        
        /**
         * Unused WindowListener callback method.
         */
        public void windowDeiconified( WindowEvent event ) {
        }
        
        /**
         * Unused WindowListener callback method.
         */
        public void windowActivated( WindowEvent event ) {
        }
        
        /**
         * Unused WindowListener callback method.
         */
        public void windowDeactivated( WindowEvent event ) {
        }
    }
}

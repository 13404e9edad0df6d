package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.fennotor.bam.console.Main;

/**
 * The licence check (the README's start ends at the stand-in's refusal), the evaluation limits
 * and Help > About, the last two in the program's window started here with an evaluation licence.
 */
public class LicenseTest {

    @BeforeClass
    public static void startWithEvaluationLicence( ) throws Exception {
        Licensed.install( true );
        Main.main( new String[0] );
    }

    @Test
    public void startWithoutLicenceEndsWithTheRefusal( ) throws Exception {
        File dir = BatchModeTest.runDir( );
        assertEquals( 1, BatchModeTest.run( dir, "edu.fennotor.bam.console.Main", "-b", "input/example.xml" ) );
        assertTrue( BatchModeTest.read( dir, "output/BAMarray.log" ).contains( "License check refused" ) );
        assertTrue( BatchModeTest.read( dir, "output/BAMarray.log" ).contains( "could not be verified" ) );
    }

    @Test
    public void evaluationLimitsHold( ) throws Throwable {
        StringBuilder enabled = new StringBuilder( );
        for ( Component button : BushSucksAccuracyPanel.getInstance( ).getComponents( ) )
            if ( button.isEnabled( ) )
                enabled.append( ( ( JRadioButton ) button ).getText( ) );
        assertEquals( "Low", enabled.toString( ) );
        assertEquals( 0, BushSucksAccuracyPanel.getInstance( ).getSelectedLevel( ) );

        // The group list window moves no more than three groups into the group list.
        File dir = java.nio.file.Files.createTempDirectory( "bam" ).toFile( );
        BushSucksFileMenu.currentSession = new InputFileManager(
            Licensed.dataFile( dir, new String[] { "A", "B", "C", "D" }, 2, 5, 0 ), true );
        final int[] sizes = new int[2];
        SwingUtilities.invokeAndWait( ( ) -> {
            GroupListFrame window = GroupListFrame.getInstance( );
            JList available = GroupListFrame.getAvailableList( window );
            available.setSelectionInterval( 0, 3 );
            GroupListFrame.getAddButton( window ).doClick( );
            sizes[0] = GroupListFrame.getSelectedModel( window ).getSize( );
            available.setSelectionInterval( 0, 2 );
            GroupListFrame.getAddButton( window ).doClick( );
            sizes[1] = GroupListFrame.getSelectedModel( window ).getSize( );
            window.dispose( );
        } );
        assertEquals( 0, sizes[0] );
        assertEquals( 3, sizes[1] );
    }

    @Test
    public void helpAboutShowsTheLicenceDetails( ) throws Exception {
        SwingUtilities.invokeLater( ( ) -> HelpMenu.getInstance( ).getItem( 0 ).doClick( ) );
        Window[] about = new Window[1];
        Licensed.poll( ( ) -> {
            for ( Window window : Window.getWindows( ) )
                if ( window instanceof AboutFrame && window.isShowing( ) )
                    about[0] = window;
            return about[0] != null;
        } );
        String text = text( about[0] );
        assertTrue( text, text.contains( "BAMarray.  Copyright" ) );
        assertTrue( text, text.contains( "licensed to:  Test customer" ) );
        assertTrue( text, text.contains( "expiration date:      never" ) );
        assertTrue( text, text.contains( "Build Version:        test" ) );
    }

    private static String text( Component component ) {
        String text = component instanceof JTextComponent ? ( ( JTextComponent ) component ).getText( ) : "";
        if ( component instanceof Container )
            for ( Component child : ( ( Container ) component ).getComponents( ) )
                text += text( child );
        return text;
    }
}

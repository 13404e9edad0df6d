/*
 * Drives the main window as a user would, to check a run, the messages for bad clustering or seed
 * entries, saving flagged or all genes, and saving then restoring a run. Steps that change Swing
 * state go through edt, which blocks the test thread until the event thread finishes them. Clicks
 * that open modal dialogs go through invokeLater instead, so the test thread stays free to poll
 * for the dialog, answer it, and then poll the status bar for the text each action ends with. All
 * tests share one launched window and the fixed files under output, so each test opens its own
 * session first.
 */
package unnamed;

import static unnamed.Licensed.poll;

import static org.junit.Assert.*;

import edu.fennotor.bam.console.Main;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import javax.swing.*;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Run, Save Sig/All Genes, Save Run and Restore Run, through the main window's own
 * button, menus and dialogs. Sessions are opened as File > New's worker opens them.
 */
public class RunAnalysisTest {
    /**
     * Group names for data: AB makes two groups and ABC three.
     */
    static final String[] AB = { "A", "B" }, ABC = { "A", "B", "C" };
    /**
     * Labels are compared with equals, so they must match the menu text exactly; enabled() reports
     * them in this order, looking up Save items in the File menu and the rest in the Graph menu.
     */
    static final String[] ITEMS = { "Cluster Diagnostics...", "Running Median...", "Standard Devations...",
        "Group Means...", "Shrinkage...", "Scatter...", "Save Sig Genes...", "Save All Genes...", "Save Run..." };
    /**
     * run() waits for any status starting with "BAMarray analysis" and returns the whole text, so
     * tests compare it against this.
     */
    static final String OK = "BAMarray analysis successful.";

    /**
     * Holds the config file as it was before launch, for end() to write back.
     */
    static byte[] config;

    /**
     * Lets edt take lambdas that throw checked exceptions, which Runnable cannot.
     */
    interface Edt { void run() throws Throwable; }

    @BeforeClass
    public static void start() throws Exception {
        config = Files.readAllBytes( Configuration.getConfigFile().toPath() );
        Licensed.install( false );
        // Launching on the event thread and waiting means the frame and the singleton panels exist
        // before the first test.
        edt( () -> Main.launch( Main.getInstance() ) );
    }

    /** Puts back the directories the choosers stored. */
    @AfterClass
    public static void end() throws Exception {
        Files.write( Configuration.getConfigFile().toPath(), config );
    }

    /**
     * A throwable from the task is wrapped in RuntimeException, which invokeAndWait rethrows to
     * the caller inside an InvocationTargetException, so a failed assertion still fails the test;
     * this must not be called from the event thread itself.
     */
    static void edt( Edt task ) throws Exception {
        SwingUtilities.invokeAndWait( () -> {
            try { task.run(); } catch ( Throwable e ) { throw new RuntimeException( e ); }
        } );
    }


    static String status() { return StatusBar.getInstance().getStatusLabel().getText(); }

    /**
     * For example output("bam") is output/raw.bamoutput, relative to the working directory; the
     * kinds used are bam, data and clus.
     */
    static File output( String kind ) { return new File( "output", "raw." + kind + "output" ); }

    /** A data file of 30 genes, three chips a group, gene 0 raised by 6 in group B. */
    static File data( String... groups ) throws Exception {
        // Each call makes a fresh directory under the working directory, so no two sessions share
        // a data file.
        return Licensed.dataFile( Files.createTempDirectory( Paths.get( "" ), "data" ).toFile(), groups, 3, 30, 6 );
    }

    /** Opens the file as a session, as File > New does, and picks the baseline (0: none). */
    static void open( File data, int baseline ) throws Exception {
        edt( () -> {
            BushSucksFileMenu.closeSession();
            BushSucksFileMenu.setInputFile( data );
            // The session goes into the shared currentSession field, which state() and the menus
            // read.
            InputFileManager session = BushSucksFileMenu.currentSession = new InputFileManager( data, false );
            // Groups are chosen from the model built from the file, before readFile is called.
            session.selectBamGroups( session.createGroupListModel() );
            session.readFile();
            // The combo box is the panel's first component; baseline 1 selects its item 1.
            // Baseline 0 sets the no-baseline flag rather than selecting index 0.
            if ( baseline > 0 )
                ( (JComboBox) BaselinePanel.getInstance().getComponent( 0 ) ).setSelectedIndex( baseline );
            else
                BaselinePanel.setNoBaseline( true );
        } );
    }

    /** Sets the five options as a user does; a null clustering or seed means Automatic. */
    static void options( String color, String accuracy, String variance, String clusters, String seed )
        throws Exception {
        edt( () -> {
            // Buttons are found by label, such as "Green", "High" or "Unequal"; an unknown label
            // makes find return null, and the click then throws NullPointerException.
            for ( String name : new String[] { color, accuracy, variance } )
                find( Main.frame, AbstractButton.class, name ).doClick();
            manual( ClusteringPanel.getInstance(), clusters );
            manual( BushSucksSeedPanel.getInstance(), seed );
        } );
    }

    /**
     * Makes the Automatic box selected when text is null and cleared otherwise, clicking only when
     * the state differs. With the box selected and "4", it clicks once to clear the box; a second
     * call with "4" clicks nothing. The text, even an empty string, is then typed as is, which the
     * bad-entry test needs.
     */
    static void manual( JPanel panel, String text ) {
        JCheckBox automatic = find( panel, JCheckBox.class, "Automatic" );
        if ( automatic.isSelected() == ( text != null ) )
            automatic.doClick();
        if ( text != null )
            find( panel, DigitField.class, null ).setText( text );
    }

    /** Presses Run and waits for the run's end; returns the status it ends with. */
    static String run() throws Exception {
        // The click only starts the run; the test thread then polls the status bar for an end
        // message.
        edt( BushSucksRunner.getInstance().runButton::doClick );
        // The prefix matches success and failure alike, so a failed run also ends the wait.
        poll( () -> status().startsWith( "BAMarray analysis" ) );
        return status();
    }

    /**
     * Searches depth-first and returns the first match, or null. A JMenu's items sit in its popup
     * menu, so they are reached through getMenuComponents rather than getComponents. When text is
     * given, a matching child is cast to AbstractButton, so text can only be used with button
     * types.
     */
    static <T extends Component> T find( Container c, Class<T> type, String text ) {
        for ( Component child : c instanceof JMenu ? ( (JMenu) c ).getMenuComponents() : c.getComponents() ) {
            if ( type.isInstance( child ) && ( text == null || text.equals( ( (AbstractButton) child ).getText() ) ) )
                return type.cast( child );
            T found = child instanceof Container ? find( (Container) child, type, text ) : null;
            if ( found != null )
                return found;
        }
        return null;
    }

    static void click( JMenu menu, String item ) {
        // invokeLater keeps the test thread free when the item opens a modal dialog; callers wait
        // on a dialog or on the status afterwards.
        SwingUtilities.invokeLater( find( menu, JMenuItem.class, item )::doClick );
    }

    /** Waits for a showing dialog holding a component of the type. */
    static <T extends Component> T showing( Class<T> type ) throws Exception {
        // The list carries the match out of the lambda; add returns true, which ends the poll.
        List<T> found = new ArrayList<>();
        poll( () -> {
            // Only showing JDialogs are searched, so the main frame never matches; the first
            // matching dialog wins.
            for ( Window w : Window.getWindows() )
                if ( w instanceof JDialog && w.isShowing() && find( w, type, null ) != null )
                    return found.add( find( w, type, null ) );
            return false;
        } );
        return found.get( 0 );
    }

    /** Presses the first button of the showing message or confirmation; returns its message. */
    static String dismiss() throws Exception {
        JOptionPane pane = showing( JOptionPane.class );
        // The first button found depth-first, for example OK on a message or the first choice on a
        // confirmation.
        SwingUtilities.invokeLater( find( pane, JButton.class, null )::doClick );
        // Waiting until the pane is hidden keeps the next showing() from finding this same dialog
        // again.
        poll( () -> !pane.isShowing() );
        // String.valueOf also covers a message that is not a String.
        return String.valueOf( pane.getMessage() );
    }

    /** Checks that the file chooser opened in the directory and chooses the file. */
    static void choose( File directory, File file ) throws Exception {
        JFileChooser chooser = showing( JFileChooser.class );
        // Canonical files make relative, absolute or linked paths to the same directory compare
        // equal.
        assertEquals( directory.getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile() );
        SwingUtilities.invokeLater( () -> { chooser.setSelectedFile( file ); chooser.approveSelection(); } );
    }

    /** The Graph and save items that are enabled. */
    static List<String> enabled() {
        // The list keeps the order of ITEMS, so tests must compare it against lists in that same
        // order.
        List<String> on = new ArrayList<>();
        for ( String item : ITEMS )
            if ( find( item.startsWith( "Save" ) ? BushSucksFileMenu.getInstance() : BushSucksGraphMenu.getInstance(),
                JMenuItem.class, item ).isEnabled() )
                on.add( item );
        return on;
    }

    @Test
    public void runWithTheOptionsAndBaselineEnablesGraphAndSaveItems() throws Exception {
        open( data( AB ), 1 );
        options( "Green", "High", "Unequal", "4", "42" );
        // The log length before the run lets substring keep only what this run appends.
        int logged = (int) Configuration.getLogFile().length();
        assertEquals( OK, run() );
        String log = new String( Files.readAllBytes( Configuration.getLogFile().toPath() ) ).substring( logged );
        // Each check looks for text the run logs for an option set above: color, baseline,
        // variance, the sweep counts for High accuracy, seed and cluster count.
        assertTrue( log.contains( "color:     1" ) );
        assertTrue( log.contains( "baseline 1, per-group variance, 1500 burn-in + 10000 kept sweeps, seed 42" ) );
        assertTrue( log.contains( "cluster count asked: 4" ) );
        // two groups, one the baseline: no standard deviation or scatter plot
        assertEquals( Arrays.asList( ITEMS[ 0 ], ITEMS[ 1 ], ITEMS[ 3 ], ITEMS[ 4 ], ITEMS[ 6 ], ITEMS[ 7 ], ITEMS[ 8 ] ),
            enabled() );
        // The Run button is enabled again once the run ends.
        assertTrue( BushSucksRunner.getInstance().runButton.isEnabled() );
    }

    @Test
    public void badClusteringOrSeedEntryGivesItsMessageAndRunsNothing() throws Exception {
        open( data( AB ), 1 );
        // Each case is clustering text, seed text and the expected message; null leaves that
        // option Automatic, so each case has exactly one bad entry.
        String[][] cases = { { "", null, "Invalid Cluster Value.  \nPlease choose automatic or enter a number." },
            { "0", null, "Invalid Cluster Value (0).  \nThe value must be greater than zero." },
            { null, "", "Invalid Random Seed Value.  \nPlease choose automatic or enter a number." },
            { null, "0", "Invalid Random Seed Value (0).  \nThe value must be greater than zero." } };
        // Removing any earlier output lets the final check show that no case wrote one.
        output( "bam" ).delete();
        for ( String[] c : cases ) {
            options( "Red", "Low", "Equal", c[ 0 ], c[ 1 ] );
            click( BushSucksToolsMenu.getInstance(), "Run" );
            assertEquals( c[ 2 ], dismiss() );
            // Waiting for the failure status keeps the next case's options from overlapping this
            // one.
            poll( () -> status().equals( "Verification of configuration and parameters failed." ) );
        }
        assertFalse( output( "bam" ).exists() );
        assertTrue( BushSucksRunner.getInstance().runButton.isEnabled() );
    }

    @Test
    public void saveSigGenesKeepsTheFlaggedGenesAndSaveAllGenesKeepsAll() throws Throwable {
        open( data( ABC ), 1 );
        assertEquals( OK, run() );
        Set<String> flagged = new TreeSet<>();
        int gene = 0;
        // Line i of the output is gene i, labeled GENEi; a gene counts as flagged when either flag
        // column is nonzero.
        for ( String line : Files.readAllLines( output( "bam" ).toPath() ) ) {
            String[] v = line.split( " " );   // w = 2: flags in columns 4 and 5
            if ( !v[ 4 ].equals( "0" ) || !v[ 5 ].equals( "0" ) )
                flagged.add( "GENE" + gene );
            gene++;
        }
        // Gene 0 is raised, so it must be flagged; this also keeps an empty set from passing the
        // comparison.
        assertTrue( flagged.contains( "GENE0" ) );
        assertEquals( flagged, saved( "Save Sig Genes..." ) );
        assertEquals( 30, saved( "Save All Genes..." ).size() );
    }

    /** Presses the save item, chooses a new text file in the save directory; returns its genes. */
    static Set<String> saved( String item ) throws Throwable {
        // The chooser must open in the save directory; deleting the file first means a stale file
        // cannot pass.
        File directory = Configuration.getInstance().getSaveDirectory(), file = new File( directory, "genes.txt" );
        file.delete();
        click( BushSucksFileMenu.getInstance(), item );
        choose( directory, file );
        poll( () -> status().equals( "Save genes successful." ) );
        Set<String> genes = new TreeSet<>();
        List<String> lines = Files.readAllLines( file.toPath() );
        // The first line is a header; every other line starts with its gene label.
        assertTrue( lines.get( 0 ).startsWith( "Gene Label" ) );
        for ( String line : lines.subList( 1, lines.size() ) )
            genes.add( line.split( " " )[ 0 ] );
        return genes;
    }

    @Test
    public void restoreRunBringsBackWhatSaveRunSaved() throws Throwable {
        open( data( ABC ), 2 );
        options( "Green", "High", "Unequal", "3", "42" );
        // The selected gene set is part of what Save Run stores, so it is set here and compared
        // after the restore.
        edt( () -> BushSucksGraphMenu.getInstance().setSelectedSet( new TreeSet<>( Arrays.asList( "GENE0", "GENE7" ) ) ) );
        assertEquals( OK, run() );
        // A snapshot taken before saving, compared item by item after the restore.
        List<Object> saved = state();
        File run = new File( Files.createTempDirectory( Paths.get( "" ), "run" ).toFile(), "run.bam" );
        click( BushSucksFileMenu.getInstance(), "Save Run..." );
        // The Save Run chooser opens in the data directory, not the save directory.
        choose( Configuration.getInstance().getDataDirectory(), run );
        poll( () -> status().equals( "Save run successful." ) );
        try ( ZipFile zip = new ZipFile( run ) ) {
            List<String> entries = new ArrayList<>();
            for ( ZipEntry entry : Collections.list( zip.entries() ) )
                entries.add( entry.getName() );
            // The order of the entries is checked as well as their names.
            assertEquals( Arrays.asList( "raw.clusoutput", "raw.dataoutput", "raw.bamoutput", "run.obj" ), entries );
        }

        // another session, other options, no outputs left
        open( Licensed.dataFile( Files.createTempDirectory( Paths.get( "" ), "other" ).toFile(), AB, 2, 12, 0 ), 1 );
        options( "Red", "Low", "Equal", null, null );
        // Each delete must succeed, which shows the outputs existed; state() can then read them
        // only if the restore writes them back.
        for ( String kind : new String[] { "bam", "data", "clus" } )
            assertTrue( output( kind ).delete() );

        click( BushSucksFileMenu.getInstance(), "Restore Run..." );
        // The confirmation comes before the chooser; dismiss presses its first button to go on.
        assertEquals( "Your current session will be closed.", dismiss() );
        choose( run.getParentFile(), run );
        poll( () -> status().equals( "Restore run successful." ) );
        List<Object> restored = state();
        // Comparing by index lets the message name the item that differs.
        for ( int i = 0; i < saved.size(); i++ )
            assertEquals( "item " + i, saved.get( i ), restored.get( i ) );
        // After a restore every Graph and save item is enabled, including the two that were off in
        // the first test.
        assertEquals( Arrays.asList( ITEMS ), enabled() );

        // a run file whose object is not a session is refused
        File other = new File( run.getParentFile(), "other.bam" );
        // Copies the run file, but replaces the object entry's contents with a serialized Date, so
        // the archive keeps its shape while its object is not a session.
        try ( ZipFile zip = new ZipFile( run ); ZipOutputStream out = new ZipOutputStream( new FileOutputStream( other ) ) ) {
            for ( ZipEntry entry : Collections.list( zip.entries() ) ) {
                out.putNextEntry( new ZipEntry( entry.getName() ) );
                if ( entry.getName().endsWith( ".obj" ) ) {
                    // The object stream is flushed, not closed, because closing it would also
                    // close the zip stream that later entries still need.
                    ObjectOutputStream object = new ObjectOutputStream( out );
                    object.writeObject( new Date( 0 ) );
                    object.flush();
                } else
                    zip.getInputStream( entry ).transferTo( out );
            }
        }
        click( BushSucksFileMenu.getInstance(), "Restore Run..." );
        assertEquals( "Your current session will be closed.", dismiss() );
        choose( run.getParentFile(), other );
        // The error message appears first, and only then the failure status.
        assertTrue( dismiss().startsWith( "Internal error encountered reading from file (other.bam)" ) );
        poll( () -> status().equals( "Restore run unsuccessful." ) );
    }

    /** What a restore brings back, with the run's three outputs. */
    static List<Object> state() throws Exception {
        // Items are compared by index, so their order here must stay the same for the saved and
        // restored snapshots.
        InputFileManager session = BushSucksFileMenu.currentSession;
        List<Object> state = new ArrayList<>( Arrays.asList( BushSucksFileMenu.getCurrentFile(),
            Arrays.asList( session.getGeneLabels() ), Arrays.toString( session.getDataMatrix() ),
            BaselinePanel.getSelectedIndex(), new TreeSet<>( BushSucksGraphMenu.getInstance().getSelectedSet() ),
            ColorUpregPanel.getInstance().getSelected(), BushSucksAccuracyPanel.getInstance().getSelectedLevel(),
            VariancePanel.getInstance().getSelectedIndex(), ClusteringPanel.getInstance().getClusterValue(),
            BushSucksSeedPanel.getInstance().getSeed(), BushSucksRunner.getInstance().getOutputIndex() ) );
        // One group index for each chip.
        for ( int chip = 0; chip < session.getArrayCount(); chip++ )
            state.add( session.getChipGroupIndex( chip ) );
        // The panel's second component holds only JLabels; each one is cast, so any other child
        // would throw.
        for ( Component label : ( (Container) FileInformationPanel.getInstance().getComponent( 1 ) ).getComponents() )
            state.add( ( (JLabel) label ).getText() );
        for ( String kind : new String[] { "bam", "data", "clus" } )
            state.add( Files.readAllLines( output( kind ).toPath() ) );
        return state;
    }
}

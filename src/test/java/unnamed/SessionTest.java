/*
 * Drives the whole program in the test JVM as a user would. start() launches Main.main once, and
 * every test then works only through the frame's menus, buttons and dialogs and the static
 * singletons the program exposes. closeSession ends any open session so the next test starts
 * empty. Actions that may open a modal dialog are queued on the event thread with click, while
 * reads and non-modal steps go through onEdt, which waits for the result; window and the
 * conditions handed to Licensed.poll bridge the two by waiting for what the program shows. Exit,
 * which ends the JVM, is tested by running main in a child process.
 */
package unnamed;

import static org.junit.Assert.*;

import edu.fennotor.bam.console.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window and the session jobs (New, groups, baseline, Close, Exit), driven through the
 * program's own menus, dialogs and buttons in one program started by Main.main.
 */
public class SessionTest {

    /**
     * Dialog titles matched exactly by window and answer, and the baseline combo box's prompt and
     * no-baseline entries matched exactly by the list comparisons, so their spacing must stay as
     * written.
     */
    private static final String WARNING = "BAMarray Warning Message", ERROR = "BAMarray Error Message";
    private static final String PROMPT = "   --  select  group  --   ", NONE = "   --   no baseline   --   ";
    /**
     * Set once in start: true when the splash window was showing while Main.frame was still null,
     * which the first test asserts.
     */
    private static boolean splashBeforeFrame;

    /**
     * A new empty folder per test; every data file the tests write goes here, and choosing a file
     * from it moves the configured data directory here (see the end of
     * newReadsChosenGroupsOfWorkbook).
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder( );

    /**
     * Runs once for the class, so all tests share one program with its static frame and
     * singletons; main calls it as well in the child process.
     */
    @BeforeClass
    public static void start( ) throws Exception {
        Licensed.install( false );
        // Main.main runs on its own thread so this thread can watch for the splash while main is
        // still starting the program.
        Thread main = new Thread( ( ) -> Main.main( new String[0] ) );
        main.start( );
        // Waits for the first of the two to appear; if the frame was still null at that point, the
        // splash came first.
        Licensed.poll( ( ) -> Main.frame != null || window( SplashWindow.class, null, false ) != null );
        splashBeforeFrame = Main.frame == null;
        // Bounded so that a Main.main that keeps running cannot hang the class; the showing frame
        // is then awaited separately.
        main.join( 30000 );
        Licensed.poll( ( ) -> Main.frame != null && Main.frame.isShowing( ) );
    }

    @After
    public void closeSession( ) throws Exception {
        // Reset after every test so each one ends in the same install(false) state the class
        // started with.
        Licensed.install( false );
        // Close asks for confirmation only with a file open; OK ends the session, and the poll
        // below holds the next test back until it has ended.
        if ( BushSucksFileMenu.getCurrentFile( ) != null ) {
            click( item( "File", "Close" ) );
            answer( WARNING, JOptionPane.OK_OPTION );
        }
        Licensed.poll( ( ) -> BushSucksFileMenu.getCurrentFile( ) == null );
    }

    @Test
    public void startShowsSplashThenMainWindow( ) throws Exception {
        assertTrue( splashBeforeFrame );
        Licensed.poll( ( ) -> window( SplashWindow.class, null, false ) == null );
        // The cast requires the content pane to use GridBagLayout.
        GridBagLayout grid = ( GridBagLayout ) Main.frame.getContentPane( ).getLayout( );
        Component[] cells = { FileInformationPanel.getInstance( ), ColorUpregPanel.getInstance( ),
            BushSucksAccuracyPanel.getInstance( ), VariancePanel.getInstance( ), ClusteringPanel.getInstance( ),
            BushSucksSeedPanel.getInstance( ), BaselinePanel.getInstance( ), BushSucksRunner.getInstance( ).runButton,
            StatusBar.getInstance( ).getStatusLabel( ), StatusBar.getInstance( ).getProgressBar( ) };
        // gridx and gridy pairs for the cells in order: cell i is checked against at[2i] and
        // at[2i+1], so VariancePanel (i = 3) must be at column 2, row 1 and the progress bar (i =
        // 9) at column 2, row 5.
        int[] at = { 1, 0, 0, 1, 1, 1, 2, 1, 0, 2, 1, 2, 2, 2, 1, 3, 0, 5, 2, 5 };
        for ( int i = 0; i < cells.length; i++ ) {
            GridBagConstraints c = grid.getConstraints( cells[i] );
            assertTrue( cells[i].isShowing( ) && c.gridx == at[2 * i] && c.gridy == at[2 * i + 1] );
        }
        List<String> menus = new ArrayList<String>( );
        for ( int i = 0; i < Main.frame.getJMenuBar( ).getMenuCount( ); i++ )
            menus.add( Main.frame.getJMenuBar( ).getMenu( i ).getText( ) );
        assertEquals( "[File, Edit, Graph, Tools, Help]", menus.toString( ) );
    }

    @Test
    public void newReadsChosenGroupsOfWorkbook( ) throws Throwable {
        Licensed.install( true );
        // Two sample columns for each of four groups, with genes G1 to G3 and cell (r, c) holding
        // r + c - 1.
        File file = xls( "A", "A", "B", "B", "C", "C", "D", "D" );
        click( item( "File", "New..." ) );
        // The chooser is looked up inside the showing dialog titled Open File, which must be owned
        // by the main frame and open in the configured data directory; canonical files are
        // compared so different spellings of one path still match.
        JFileChooser chooser = find( window( JDialog.class, "Open File", true ), JFileChooser.class ).get( 0 );
        assertSame( Main.frame, SwingUtilities.getWindowAncestor( chooser ).getOwner( ) );
        assertEquals( Configuration.getInstance( ).getDataDirectory( ).getCanonicalFile( ),
            chooser.getCurrentDirectory( ).getCanonicalFile( ) );
        List<String> filters = new ArrayList<String>( );
        for ( FileFilter f : chooser.getChoosableFileFilters( ) )
            filters.add( f.getDescription( ) );
        assertEquals( "[Excel Files (*.xls), Text Files (*.txt)]", filters.toString( ) );
        choose( chooser, file );
        GroupListFrame groups = window( GroupListFrame.class, " Group List", true );
        // The available list holds each group name once, in column order.
        assertEquals( "[A, B, C, D]", list( groups, 0 ) );
        select( groups, 0, 0, 3, "Add ->" ); // four groups are over the evaluation limit of three
        assertEquals( "[]", list( groups, 1 ) );
        // Rows 0 to 2 add A, B and C; removing row 0 of the chosen list then drops A, leaving B
        // and C.
        select( groups, 0, 0, 2, "Add ->" );
        select( groups, 1, 0, 0, "<- Remove" );
        assertEquals( "[B, C]", list( groups, 1 ) );
        click( button( groups, "OK" ) );
        Licensed.poll( ( ) -> "Read successful.".equals( StatusBar.getInstance( ).getStatusLabel( ).getText( ) ) );
        // Name, gene count 3, and two groups of two samples each.
        Licensed.poll( ( ) -> "[data.xls, 3, 2 of size ( 2, 2 )]".equals( fileInformation( ) ) );
        assertEquals( "[" + PROMPT + ", B, C]", combo( ) );
        // Laid out sample by sample, each sample's three genes in row order: B's first column is
        // sheet column 3, so its values are 1+3-1 = 3, then 4 and 5, and C's last column (6) gives
        // 6, 7 and 8.
        assertEquals( "[3.0, 4.0, 5.0, 4.0, 5.0, 6.0, 5.0, 6.0, 7.0, 6.0, 7.0, 8.0]",
            Arrays.toString( BushSucksFileMenu.currentSession.getDataMatrix( ) ) );
        // Choosing the file has moved the configured data directory to the folder the file came
        // from.
        assertEquals( dir.getRoot( ).getAbsoluteFile( ), Configuration.getInstance( ).getDataDirectory( ) );
    }

    @Test
    public void baselineEnablesRunAndSingleGroupRunsWithoutBaseline( ) throws Exception {
        open( Licensed.dataFile( dir.getRoot( ), new String[] { "A", "B", "C" }, 2, 4, 1 ), "A", "B" );
        // With two groups chosen, Run stays disabled until a baseline group is picked.
        assertFalse( BushSucksRunner.getInstance( ).runButton.isEnabled( ) );
        // Index 0 is the prompt, so index 2 picks the second group as baseline.
        onEdt( ( ) -> { comboBox( ).setSelectedIndex( 2 ); return null; } );
        assertTrue( BushSucksRunner.getInstance( ).runButton.isEnabled( ) && item( "Tools", "Run" ).isEnabled( ) );
        // Opening again goes through the close confirmation in open; with a single group, no
        // baseline is set at once, the no-baseline entry leads the combo box, Run is enabled
        // without a choice and Baseline Option... is disabled.
        open( Licensed.dataFile( dir.getRoot( ), new String[] { "A", "B", "C" }, 2, 4, 1 ), "C" );
        assertTrue( BaselinePanel.isNoBaseline( ) );
        assertEquals( "[" + NONE + ", " + PROMPT + ", C]", combo( ) );
        assertTrue( BushSucksRunner.getInstance( ).runButton.isEnabled( ) && item( "Tools", "Run" ).isEnabled( ) );
        assertFalse( item( "Tools", "Baseline Option..." ).isEnabled( ) );
    }

    @Test
    public void baselineOptionTurnsNoBaselineOnAndOff( ) throws Exception {
        open( Licensed.dataFile( dir.getRoot( ), new String[] { "A", "B" }, 2, 4, 1 ), "A", "B" );
        // On, then off, in one session, so turning the option off is checked after it has been on.
        for ( boolean on : new boolean[] { true, false } ) {
            click( item( "Tools", "Baseline Option..." ) );
            MenuBaselineOption option = window( MenuBaselineOption.class, " Baseline Selection Option", true );
            onEdt( ( ) -> { MenuBaselineOption.getCheckBox( option ).setSelected( on ); return null; } );
            click( button( option, "OK" ) );
            // OK must close the dialog before the result is read.
            Licensed.poll( ( ) -> !option.isShowing( ) );
            assertEquals( on, BaselinePanel.isNoBaseline( ) );
            // The no-baseline entry comes first when the option is on and is absent when it is
            // off.
            assertEquals( "[" + ( on ? NONE + ", " : "" ) + PROMPT + ", A, B]", combo( ) );
        }
    }

    @Test
    public void closeAsksThenEndsSession( ) throws Exception {
        open( Licensed.dataFile( dir.getRoot( ), new String[] { "A", "B" }, 2, 4, 1 ), "A", "B" );
        click( item( "File", "Close" ) );
        // Cancel must keep the session; the OK that follows ends it.
        answer( WARNING, JOptionPane.CANCEL_OPTION );
        assertNotNull( BushSucksFileMenu.currentSession );
        click( item( "File", "Close" ) );
        answer( WARNING, JOptionPane.OK_OPTION );
        Licensed.poll( ( ) -> BushSucksFileMenu.currentSession == null );
        // With no session, the combo box holds only the prompt, the three File Information labels
        // are empty, and both Baseline Option... and Run are disabled.
        assertEquals( "[" + PROMPT + "]", combo( ) );
        assertEquals( "[, , ]", fileInformation( ) );
        assertFalse( item( "Tools", "Baseline Option..." ).isEnabled( ) || BushSucksRunner.getInstance( ).runButton.isEnabled( ) );
    }

    @Test
    public void exitAsksThenEndsProgram( ) throws Exception {
        // Exit ends the JVM, so it runs in a child JVM started on main below, with run as its
        // working directory and its output captured in out.txt.
        File run = dir.newFolder( "run" ), out = new File( run, "out.txt" );
        // Copies the images, security and input folders of this working directory into run, giving
        // the child its own run-time files and input folder.
        for ( String d : new String[] { "images", "security", "input" } )
            for ( File f : new File( d ).listFiles( ) )
                Files.copy( f.toPath( ), Files.createDirectories( new File( run, d ).toPath( ) ).resolve( f.getName( ) ) );
        Process process = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp",
            System.getProperty( "java.class.path" ), "-Djava.library.path=" + System.getProperty( "java.library.path" ),
            SessionTest.class.getName( ) ).directory( run ).redirectErrorStream( true ).redirectOutput( out ).start( );
        // A child still running after 60 seconds, which covers its start and its 30-second sleep,
        // is killed.
        if ( !process.waitFor( 60, TimeUnit.SECONDS ) )
            process.destroyForcibly( );
        String output = new String( Files.readAllBytes( out.toPath( ) ) );
        // The child's output serves as the failure message for both checks: the exit status must
        // be 1, and kept shows that the cancelled Exit left the frame displayable.
        assertEquals( output, 1, process.waitFor( ) );
        assertTrue( output, output.contains( "kept" ) );
    }

    /** Run in a process of its own by the Exit test: a session, then File > Exit answered No, then Yes. */
    public static void main( String[] args ) throws Exception {
        start( );
        // The data file goes in the input folder of the child's working directory, which the
        // parent copied there.
        open( Licensed.dataFile( new File( "input" ), new String[] { "A", "B" }, 2, 4, 1 ), "A", "B" );
        click( item( "File", "Exit" ) );
        answer( WARNING, JOptionPane.CANCEL_OPTION );
        // Read on the event thread after the dialog has closed, so it reflects the cancelled Exit.
        System.out.println( onEdt( ( ) -> Main.frame.isDisplayable( ) ) ? "kept" : "gone" );
        click( item( "File", "Exit" ) );
        answer( WARNING, JOptionPane.OK_OPTION );
        // Keeps main from returning while the confirmed Exit ends the process; the parent's
        // 60-second limit covers this wait.
        Thread.sleep( 30000 );
    }

    @Test
    public void mistakesLeaveNoSession( ) throws Exception {
        File data = Licensed.dataFile( dir.getRoot( ), new String[] { "A", "B" }, 2, 4, 1 );
        // In this header group B has a single sample column, which the error message rejects; the
        // error dialog is answered with its first option.
        open( text( "one.txt", "A A B\nG0 1 2 3\nG1 1 2 3\n" ), "B" );
        assertTrue( answer( ERROR, 0 ).contains( "at least TWO samples" ) );
        // After this error the group window stays open and no group reaches the baseline combo
        // box; cancelling the window must leave no current file.
        assertEquals( "[" + PROMPT + "]", combo( ) );
        click( button( window( GroupListFrame.class, " Group List", true ), "Cancel" ) );
        Licensed.poll( ( ) -> BushSucksFileMenu.getCurrentFile( ) == null );
        // Each case gives a file name, its third line and the expected error text. The header has
        // four sample columns, so short.txt's G1 row ends before column 5, word.txt has x in
        // column 4 counting the gene name as column 1, and text.xls is text under an Excel name.
        String[][] cases = { { "short.txt", "G1 1 2 3", "line (3), column (5)" },
            { "word.txt", "G1 1 2 x 4", "line (3), column (4)" }, { "text.xls", "", "Problem opening file" } };
        for ( String[] c : cases ) {
            // A valid session is opened first, so each case checks that a failed New leaves no
            // session at all, neither the old one nor the new one.
            open( data, "A", "B" );
            // An empty third line marks the Excel case, which fails before any group list, hence
            // null groups.
            open( text( c[0], "A A B B\nG0 1 2 3 4\n" + c[1] + "\n" ), c[1].isEmpty( ) ? null : new String[] { "A", "B" } );
            String message = answer( ERROR, 0 );
            assertTrue( message, message.contains( c[2] ) );
            Licensed.poll( ( ) -> BushSucksFileMenu.getCurrentFile( ) == null );
            assertEquals( "[" + PROMPT + "][, , ]", combo( ) + fileInformation( ) );
            assertNull( BushSucksFileMenu.currentSession );
        }
    }

    // ---- helpers

    /** File > New..., answering the close confirmation, choosing the file and then its groups. */
    private static void open( File file, String... groups ) throws Exception {
        // New asks to close an open session first, so the warning is answered only when a file is
        // current.
        boolean confirm = BushSucksFileMenu.getCurrentFile( ) != null;
        click( item( "File", "New..." ) );
        if ( confirm )
            answer( WARNING, JOptionPane.OK_OPTION );
        choose( find( window( JDialog.class, "Open File", true ), JFileChooser.class ).get( 0 ), file );
        // Null groups means no group window is expected, as for a file that fails on reading.
        if ( groups == null )
            return;
        GroupListFrame window = window( GroupListFrame.class, " Group List", true );
        for ( String group : groups ) {
            // Each group is looked up by name in the available list (the first JList) and added on
            // its own, so groups may be given in any order.
            int index = ( ( DefaultListModel ) find( window, JList.class ).get( 0 ).getModel( ) ).indexOf( group );
            select( window, 0, index, index, "Add ->" );
        }
        click( button( window, "OK" ) );
        // Waits for success or for an error dialog; answering the error is left to the caller.
        Licensed.poll( ( ) -> "Read successful.".equals( StatusBar.getInstance( ).getStatusLabel( ).getText( ) )
            || window( JDialog.class, ERROR, false ) != null );
    }

    private static void choose( JFileChooser chooser, File file ) throws Exception {
        // Every filter that accepts the file is set in turn, so the last accepting one stays; then
        // the file is selected and approved, all on the event thread.
        onEdt( ( ) -> {
            for ( FileFilter f : chooser.getChoosableFileFilters( ) )
                if ( f.accept( file ) )
                    chooser.setFileFilter( f );
            chooser.setSelectedFile( file );
            chooser.approveSelection( );
            return null;
        } );
    }

    /** Selects rows from..to of the group window's list (0 available, 1 chosen) and presses a button. */
    private static void select( GroupListFrame window, int list, int from, int to, String button ) throws Exception {
        onEdt( ( ) -> {
            // Selection and press happen in one event-thread step; lists are indexed in
            // component-tree order.
            find( window, JList.class ).get( list ).setSelectionInterval( from, to );
            button( window, button ).doClick( );
            return null;
        } );
    }

    private static String list( GroupListFrame window, int list ) throws Exception {
        // Compares through the model's toString, which for the DefaultListModel that open casts to
        // lists the elements as [A, B].
        return onEdt( ( ) -> find( window, JList.class ).get( list ).getModel( ).toString( ) );
    }

    private static JComboBox comboBox( ) {
        return find( BaselinePanel.getInstance( ), JComboBox.class ).get( 0 );
    }

    private static String combo( ) throws Exception {
        // Item texts in order as [a, b], read on the event thread.
        return onEdt( ( ) -> {
            List<Object> items = new ArrayList<Object>( );
            for ( int i = 0; i < comboBox( ).getItemCount( ); i++ )
                items.add( comboBox( ).getItemAt( i ) );
            return items.toString( );
        } );
    }

    /** The name, gene count and groups shown in File Information. */
    private static String fileInformation( ) throws Exception {
        return onEdt( ( ) -> {
            // Labels are taken by position in component-tree order, so adding or moving a label in
            // the panel shifts these indexes.
            List<JLabel> labels = find( FileInformationPanel.getInstance( ), JLabel.class );
            return "[" + labels.get( 3 ).getText( ) + ", " + labels.get( 4 ).getText( ) + ", " + labels.get( 5 ).getText( ) + "]";
        } );
    }

    /** Answers the showing option dialog of that title and returns its message. */
    private static String answer( String title, int option ) throws Exception {
        JDialog dialog = window( JDialog.class, title, true );
        JOptionPane pane = find( dialog, JOptionPane.class ).get( 0 );
        // Setting the pane's value on the event thread makes the JOptionPane dialog close with
        // that value as its answer; the closing is awaited below.
        SwingUtilities.invokeLater( ( ) -> pane.setValue( option ) );
        Licensed.poll( ( ) -> !dialog.isShowing( ) );
        return String.valueOf( pane.getMessage( ) );
    }

    /** A workbook of a header row of group names and three genes, cell (r, c) holding r + c - 1. */
    private File xls( String... groups ) throws Exception {
        HSSFWorkbook book = new HSSFWorkbook( );
        org.apache.poi.hssf.usermodel.HSSFSheet sheet = book.createSheet( "data" );
        // Row 0 holds the group names from column 1 and leaves cell (0, 0) empty; rows 1 to 3 hold
        // gene names G1 to G3 in column 0 and numbers after them, so cell (2, 3) holds 4.
        for ( int r = 0; r < 4; r++ ) {
            HSSFRow row = sheet.createRow( r );
            if ( r > 0 )
                row.createCell( ( short ) 0 ).setCellValue( "G" + r );
            for ( int c = 1; c <= groups.length; c++ )
                if ( r == 0 )
                    row.createCell( ( short ) c ).setCellValue( groups[c - 1] );
                else
                    row.createCell( ( short ) c ).setCellValue( r + c - 1 );
        }
        // Always data.xls in the test folder, so a second call in one test replaces the first
        // file.
        File file = new File( dir.getRoot( ), "data.xls" );
        try ( FileOutputStream out = new FileOutputStream( file ) ) {
            book.write( out );
        }
        return file;
    }

    private File text( String name, String content ) throws Exception {
        File file = new File( dir.getRoot( ), name );
        Files.write( file.toPath( ), content.getBytes( ) );
        return file;
    }

    /**
     * Only menus whose text equals menu are searched, and null items such as separators are
     * skipped; the first item with the exact text wins, and when none is found the test fails
     * naming menu > text.
     */
    private static JMenuItem item( String menu, String text ) {
        for ( int m = 0; m < Main.frame.getJMenuBar( ).getMenuCount( ); m++ ) {
            JMenu bar = Main.frame.getJMenuBar( ).getMenu( m );
            for ( int i = 0; bar.getText( ).equals( menu ) && i < bar.getItemCount( ); i++ )
                if ( bar.getItem( i ) != null && text.equals( bar.getItem( i ).getText( ) ) )
                    return bar.getItem( i );
        }
        throw new AssertionError( menu + " > " + text );
    }

    /**
     * The first button in component-tree order with exactly that text; when none is found the test
     * fails.
     */
    private static AbstractButton button( Container c, String text ) {
        for ( AbstractButton b : find( c, AbstractButton.class ) )
            if ( text.equals( b.getText( ) ) )
                return b;
        throw new AssertionError( text );
    }

    /** Presses, once enabled, later on the event thread, since the press may open a modal dialog. */
    private static void click( AbstractButton button ) throws Exception {
        // Waits until the button is enabled, since doClick on a disabled button fires no action.
        Licensed.poll( button::isEnabled );
        // Not waited for: a press that opens a modal dialog returns only when that dialog closes,
        // so the caller finds the dialog with window and answers it.
        SwingUtilities.invokeLater( button::doClick );
    }

    /**
     * Depth first in component order, each match coming before the matches inside it; callers rely
     * on this order when they take get(0) or get(1).
     */
    @SuppressWarnings( "unchecked" )
    private static <T> List<T> find( Container c, Class<T> type ) {
        List<T> found = new ArrayList<T>( );
        for ( Component child : c.getComponents( ) ) {
            if ( type.isInstance( child ) )
                found.add( ( T ) child );
            if ( child instanceof Container )
                found.addAll( find( ( Container ) child, type ) );
        }
        return found;
    }

    /** The showing window of that type and title (any title when null), waited for when asked. */
    private static <T extends Window> T window( Class<T> type, String title, boolean wait ) throws Exception {
        // When waiting, all windows are rechecked every 50 ms for up to 30 seconds; otherwise a
        // single pass is made. Titles are read only from Dialog and Frame, so any other window
        // matches only a null title.
        long end = System.currentTimeMillis( ) + 30000;
        do {
            for ( Window w : Window.getWindows( ) )
                if ( type.isInstance( w ) && w.isShowing( ) && ( title == null || title.equals( w instanceof Dialog
                    ? ( ( Dialog ) w ).getTitle( ) : w instanceof Frame ? ( ( Frame ) w ).getTitle( ) : null ) ) )
                    return type.cast( w );
            Thread.sleep( 50 );
        } while ( wait && System.currentTimeMillis( ) < end );
        // A wait that found nothing fails here; a single pass without a match returns null.
        assertFalse( "no window " + title, wait );
        return null;
    }

    private static <T> T onEdt( Callable<T> call ) throws Exception {
        // Runs call on the event thread and waits up to 30 seconds for its result, with its
        // exceptions coming back wrapped in ExecutionException. Called from the event thread
        // itself, it would wait on a step queued behind it and time out.
        FutureTask<T> task = new FutureTask<T>( call );
        SwingUtilities.invokeLater( task );
        return task.get( 30, TimeUnit.SECONDS );
    }

}

package unnamed;

import static unnamed.Licensed.poll;

import static org.junit.Assert.*;

import edu.fennotor.bam.console.Main;
import gov.noaa.pmel.sgt.dm.SimplePoint;
import gov.noaa.pmel.sgt.swing.JPlotLayout;
import gov.noaa.pmel.util.Domain;
import gov.noaa.pmel.util.SoTRange;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.IntUnaryOperator;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Graph menu's plots and the plot windows' own menus, against real runs. Three
 * sessions are run as needed: A B C with baseline A, A B C D without one, A B with baseline A.
 */
public class PlotsTest {
    static final int GENES = 41, DIAG = 0, MEDIAN = 1, STD = 2, MEANS = 3, SHRINK = 4, SCATTER = 5;
    static final String[] ABC = { "A", "B", "C" }, ABCD = { "A", "B", "C", "D" }, AB = { "A", "B" };
    static File dir;
    static String session = "";

    interface Edt { Object run() throws Throwable; }

    @BeforeClass
    public static void start() throws Exception {
        Licensed.install( false );
        dir = Files.createTempDirectory( "plots" ).toFile();
        edt( () -> { Main.launch( Main.getInstance() ); return null; } );
    }

    /** Runs on the event thread, failing after 30 s rather than hanging behind a modal dialog. */
    static Object edt( Edt task ) throws Exception {
        FutureTask<Object> f = new FutureTask<>( () -> {
            try { return task.run(); } catch ( Throwable t ) { throw new Exception( t ); }
        } );
        SwingUtilities.invokeLater( f );
        Object result = f.get( 30, TimeUnit.SECONDS );
        SwingUtilities.invokeAndWait( () -> { } );   // lets queued disposals and their window events pass
        SwingUtilities.invokeAndWait( () -> { } );
        return result;
    }


    /** Runs the session (baseline 0: none) unless it was the last one run; closes every plot. */
    static void session( String[] groups, int baseline ) throws Exception {
        String key = Arrays.toString( groups ) + baseline;
        if ( !key.equals( session ) ) {
            File data = Licensed.dataFile( dir, groups, 3, GENES, 5.0 );
            edt( () -> {
                BushSucksFileMenu.closeSession();
                BushSucksFileMenu.setInputFile( data );
                BushSucksFileMenu.currentSession = new InputFileManager( data, false );
                BushSucksFileMenu.currentSession.selectBamGroups( BushSucksFileMenu.currentSession.createGroupListModel() );
                BushSucksFileMenu.currentSession.readFile();
                BaselinePanel.selectIndex( baseline );
                return BushSucksRunner.getInstance().verifyAndRun( BushSucksFileMenu.currentSession );
            } );
            poll( () -> BushSucksRunner.getInstance().isSucceeded() );
            session = key;
        }
        click( BushSucksGraphMenu.getInstance(), "Close All" );
    }

    /** Finds a menu item (or button) by the start of its text, searching sub-menus. */
    static AbstractButton find( Container root, String text ) {
        Component[] children = root instanceof JMenu ? ( (JMenu) root ).getMenuComponents() : root.getComponents();
        for ( Component c : children ) {
            if ( c instanceof AbstractButton && ( (AbstractButton) c ).getText().trim().startsWith( text ) )
                return (AbstractButton) c;
            if ( c instanceof Container ) { AbstractButton b = find( (Container) c, text ); if ( b != null ) return b; }
        }
        return null;
    }

    static void click( Container root, String text ) throws Exception {
        AbstractButton b = find( root, text );
        assertNotNull( text, b );
        edt( () -> { b.doClick(); return null; } );
    }

    /** Presses the item later, for items that open a modal dialog. */
    static void clickLater( Container root, String text ) {
        AbstractButton b = find( root, text );
        assertNotNull( text, b );
        SwingUtilities.invokeLater( b::doClick );
    }

    static <T extends Window> T window( Class<T> type ) throws Exception {
        List<T> found = new ArrayList<>();
        poll( () -> {
            for ( Window w : Window.getWindows() )
                if ( type.isInstance( w ) && w.isShowing() ) found.add( type.cast( w ) );
            return !found.isEmpty();
        } );
        return found.get( 0 );
    }

    /** Picks the named groups in the plot or axes dialog and presses OK. */
    static void choose( String... names ) throws Exception {
        MenuGraphSelection dialog = window( MenuGraphSelection.class );
        edt( () -> {
            for ( int i = 0; i < names.length; i++ )
                MenuGraphSelection.getCombos( dialog )[ i ].setSelectedItem( names[ i ] );
            MenuGraphSelection.getOkButton( dialog ).doClick();
            return null;
        } );
    }

    static List<Object> plots( int type ) {
        List<Object> open = new ArrayList<>();
        for ( Object plot : BushSucksGraphMenu.getOpenPlots()[ type ] )
            if ( plot != null ) open.add( plot );
        return open;
    }

    /** The plot opened by the menu item, if any, and dialog choices, if any (else the open one). */
    static Object open( int type, String item, String... choices ) throws Exception {
        List<Object> before = plots( type );
        if ( item != null ) click( BushSucksGraphMenu.getInstance(), item );
        if ( choices.length > 0 ) choose( choices );
        List<Object> after = plots( type );
        after.removeAll( before );
        return after.isEmpty() ? before.get( 0 ) : after.get( 0 );
    }

    static double[][] output( File file ) throws Exception {
        List<String> lines = Files.readAllLines( file.toPath() );
        double[][] rows = new double[ lines.size() ][];
        for ( int i = 0; i < rows.length; i++ )
            rows[ i ] = Arrays.stream( lines.get( i ).split( " " ) ).mapToDouble( Double::parseDouble ).toArray();
        return rows;
    }

    static double[][] bam() throws Exception { return output( BushSucksRunner.getInstance().getBamOutputFile() ); }
    static double[][] data() throws Exception { return output( BushSucksRunner.getInstance().getDataOutputFile() ); }

    /** Series of a flag: turned on, turned off, not significant. */
    static int three( double flag ) { return flag == 1 ? 0 : flag == -1 ? 1 : 2; }

    /** Series of two flags: neither, both, only x, only y significant. */
    static int four( double x, double y ) { return x == 0 && y == 0 ? 0 : x != 0 && y != 0 ? 1 : x != 0 ? 2 : 3; }

    /** Every gene sits in series layerOf(gene), at x from column xc of xs and y from column yc of ys. */
    static void assertSorted( BushSucksPlotFrame plot, double[][] xs, int xc, double[][] ys, int yc, IntUnaryOperator layerOf ) {
        assertEquals( GENES, Arrays.stream( plot.pointCounts ).sum() );
        for ( int g = 0; g < GENES; g++ ) {
            SimplePoint p = (SimplePoint) plot.pointsByTitle[ layerOf.applyAsInt( g ) ].get( "GENE" + g );
            assertNotNull( "GENE" + g, p );
            assertEquals( xs[ g ][ xc ], p.getX(), 0 );
            assertEquals( ys[ g ][ yc ], p.getY(), 0 );
        }
    }

    static Component find( Container root, Class<?> type ) {
        for ( Component c : root.getComponents() ) {
            if ( type.isInstance( c ) ) return c;
            if ( c instanceof Container ) { Component f = find( (Container) c, type ); if ( f != null ) return f; }
        }
        return null;
    }

    /** Drags a rectangle over the middle of the plot, as a user zooms (once the plot is painted). */
    static void drag( BushSucksPlotFrame plot ) throws Exception {
        JPlotLayout layout = plot.getPlotLayout();
        Domain before = layout.getRange();
        poll( () -> {
            edt( () -> {
                int w = layout.getWidth(), h = layout.getHeight();
                for ( int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED } ) {
                    int at = id == MouseEvent.MOUSE_PRESSED ? 3 : 5;
                    layout.dispatchEvent( new MouseEvent( layout, id, 0, MouseEvent.BUTTON1_DOWN_MASK, w * at / 8, h * at / 8, 1,
                        false, MouseEvent.BUTTON1 ) );
                }
                return null;
            } );
            return !layout.getRange().equals( before );
        } );
    }

    /** Chooses the file in the showing file chooser and approves it. */
    static void chooseFile( File file ) throws Exception {
        JDialog dialog = window( JDialog.class );
        JFileChooser chooser = (JFileChooser) find( dialog.getContentPane(), JFileChooser.class );
        edt( () -> { chooser.setSelectedFile( file ); chooser.approveSelection(); return null; } );
    }

    @Test
    public void clusterDiagnosticsOpensOnceAndClosingFreesItsSlot() throws Throwable {
        session( ABC, 1 );
        ClusterDiagnosticPlot plot = (ClusterDiagnosticPlot) open( DIAG, "Cluster" );
        double[][] clusters = output( BushSucksRunner.getInstance().getClusterOutputFile() );
        assertEquals( clusters[ 0 ].length, plot.layerCount );
        for ( int k = 0; k < plot.layerCount; k++ )
            for ( int r = 0; r < clusters.length; r++ )
                assertEquals( clusters[ r ][ k ], plot.yData[ k ][ r ], 0 );
        assertSame( plot, open( DIAG, "Cluster" ) );
        edt( () -> { plot.dispatchEvent( new WindowEvent( plot, WindowEvent.WINDOW_CLOSING ) ); return null; } );
        assertTrue( plots( DIAG ).isEmpty() );
        assertNotSame( plot, open( DIAG, "Cluster" ) );
    }

    @Test
    public void runningMedianSliderRecomputesAndTheZoomHistoryKeepsIt() throws Throwable {
        session( ABC, 1 );
        BushSucksRunningMedianPlot plot = (BushSucksRunningMedianPlot) open( MEDIAN, "Running" );
        String[] names = Arrays.stream( plot.lineIds ).map( id -> id.substring( 0, id.indexOf( " (" ) ) ).toArray( String[]::new );
        assertArrayEquals( "the baseline's column comes last", new String[] { "B", "C", "A" }, names );
        JSlider slider = (JSlider) find( plot.getContentPane(), JSlider.class );
        double[] first = plot.yData[ 0 ].clone();
        double[][] data = data();
        edt( () -> { slider.setValue( 100 ); return null; } );
        for ( int k = 0; k < plot.layerCount; k++ ) {
            final int column = k;   // a window over all genes: every point is the column's median
            double[] sorted = Arrays.stream( data ).mapToDouble( row -> row[ column ] ).sorted().toArray();
            for ( double y : plot.yData[ k ] ) assertEquals( sorted[ GENES / 2 ], y, 0 );
        }
        click( plot, "<-" );
        assertEquals( 20, slider.getValue() );
        assertArrayEquals( first, plot.yData[ 0 ], 0 );
        click( plot, "Forward" );
        assertEquals( 100, slider.getValue() );
    }

    @Test
    public void standardDeviationsWithABaselineComeThroughThePlotDialog() throws Throwable {
        session( ABC, 1 );
        click( BushSucksGraphMenu.getInstance(), "Standard" );
        assertTrue( window( MenuGraphSelection.class ) instanceof MenuPlotSelection );
        double[][] bam = bam(), data = data();
        assertSorted( (StdDevPlot) open( STD, null, "B" ), data, 0, data, 2, g -> three( bam[ g ][ 4 ] ) );
    }

    @Test
    public void standardDeviationsWithoutABaselineComeThroughTheAxesDialog() throws Throwable {
        session( ABCD, 0 );
        click( BushSucksGraphMenu.getInstance(), "Standard" );
        assertTrue( window( MenuGraphSelection.class ) instanceof MenuAxesSelection );
        double[][] bam = bam(), data = data();
        assertSorted( (StdDevPlot) open( STD, null, "A", "B" ), data, 0, data, 1, g -> four( bam[ g ][ 8 ], bam[ g ][ 9 ] ) );
    }

    @Test
    public void groupMeansOpensAllGroupsOnceEach() throws Throwable {
        session( ABC, 1 );
        click( BushSucksGraphMenu.getInstance(), "Group" );
        MenuGraphSelection dialog = window( MenuGraphSelection.class );
        click( dialog, "Generate All" );
        click( dialog, "OK" );
        open( MEANS, "Group", "B" );
        assertEquals( 2, plots( MEANS ).size() );
        GroupMeansPlot b = (GroupMeansPlot) plots( MEANS ).stream()
            .filter( p -> ( (GroupMeansPlot) p ).groupIndex == 2 ).findFirst().get();
        double[][] bam = bam(), data = data();
        assertSorted( b, data, 3, data, 5, g -> three( bam[ g ][ 4 ] ) );
        assertEquals( 1, b.pointCounts[ 0 ] );   // gene 0, raised in B
    }

    @Test
    public void shrinkageComesThroughTheDialogOrDirectlyForASingleChoice() throws Throwable {
        session( ABC, 1 );
        double[][] bam = bam();
        assertSorted( (ShrinkagePlot) open( SHRINK, "Shrink", "C" ), bam, 1, bam, 3, g -> three( bam[ g ][ 5 ] ) );
        session( AB, 1 );
        double[][] two = bam();
        assertSorted( (ShrinkagePlot) open( SHRINK, "Shrink" ), two, 0, two, 1, g -> three( two[ g ][ 2 ] ) );
        assertFalse( find( BushSucksGraphMenu.getInstance(), "Standard" ).isEnabled() );
        assertFalse( find( BushSucksGraphMenu.getInstance(), "Scatter" ).isEnabled() );
    }

    @Test
    public void scatterTakesTwoAxesOrTwoAndAnOverlay() throws Throwable {
        session( ABC, 1 );
        double[][] bam = bam();
        assertSorted( (SignificanceScatterPlot) open( SCATTER, "Scatter", "B", "C" ), bam, 0, bam, 1,
            g -> four( bam[ g ][ 4 ], bam[ g ][ 5 ] ) );
        session( ABCD, 0 );
        double[][] four = bam();
        assertSorted( (SignificanceScatterPlot) open( SCATTER, "Scatter", "A", "B", "C" ), four, 0, four, 1,
            g -> four( four[ g ][ 8 ], four[ g ][ 9 ] ) + ( four[ g ][ 10 ] == 1 ? 4 : four[ g ][ 10 ] == -1 ? 8 : 0 ) );
    }

    @Test
    public void atMostSixteenPlotsOfAKindClosingOneFreesItsSlotAndCloseAllClosesAll() throws Throwable {
        session( ABCD, 0 );
        List<String[]> axes = new ArrayList<>();
        for ( String x : ABCD ) for ( String y : ABCD ) for ( String z : ABCD )
            if ( !x.equals( y ) && !z.equals( x ) && !z.equals( y ) ) axes.add( new String[] { x, y, z } );
        for ( int i = 0; i < 16; i++ ) open( SCATTER, "Scatter", axes.get( i ) );
        click( BushSucksGraphMenu.getInstance(), "Scatter" );
        MenuGraphSelection dialog = window( MenuGraphSelection.class );
        SwingUtilities.invokeLater( () -> {
            for ( int i = 0; i < 3; i++ ) MenuGraphSelection.getCombos( dialog )[ i ].setSelectedItem( axes.get( 16 )[ i ] );
            MenuGraphSelection.getOkButton( dialog ).doClick();
        } );
        JDialog warning = window( JDialog.class );
        click( warning, "OK" );
        assertEquals( 16, plots( SCATTER ).size() );
        JFrame first = (JFrame) plots( SCATTER ).get( 0 );
        click( first.getJMenuBar(), "Close" );
        assertEquals( 15, plots( SCATTER ).size() );
        open( SCATTER, "Scatter", axes.get( 16 ) );
        assertEquals( 16, plots( SCATTER ).size() );
        open( MEANS, "Group", "A" );
        click( BushSucksGraphMenu.getInstance(), "Close All" );
        for ( int type = DIAG; type <= SCATTER; type++ ) assertTrue( plots( type ).isEmpty() );
        for ( Window w : Window.getWindows() ) assertFalse( w instanceof BushSucksPlotFrame && w.isDisplayable() );
    }

    @Test
    public void zoomHistoryGoesBackForwardAndResets() throws Throwable {
        session( ABC, 1 );
        ShrinkagePlot plot = (ShrinkagePlot) open( SHRINK, "Shrink", "B" );
        Domain whole = plot.getPlotLayout().getRange();
        drag( plot );
        Domain zoomed = plot.getPlotLayout().getRange();
        click( plot, "<-" );
        assertEquals( whole, plot.getPlotLayout().getRange() );
        assertFalse( find( plot, "<-" ).isEnabled() );
        click( plot, "Forward" );
        assertEquals( zoomed, plot.getPlotLayout().getRange() );
        click( plot, "Reset" );
        assertEquals( whole, plot.getPlotLayout().getRange() );
        click( plot, "<-" );
        assertEquals( zoomed, plot.getPlotLayout().getRange() );
    }

    @Test
    public void saveAndAppendWriteTheGenesInView() throws Throwable {
        session( ABC, 1 );
        GroupMeansPlot plot = (GroupMeansPlot) open( MEANS, "Group", "B" );
        SimplePoint raised = (SimplePoint) plot.pointsByTitle[ 0 ].get( "GENE0" );
        edt( () -> {
            plot.getPlotLayout().setRange( new Domain( new SoTRange( raised.getX() - 1, raised.getX() + 1 ),
                new SoTRange( raised.getY() - 0.01, raised.getY() + 0.01 ) ) );
            return null;
        } );
        File file = new File( dir, "genes.txt" );
        clickLater( plot.getJMenuBar(), "Save Genes As" );
        chooseFile( file );
        poll( () -> file.exists() && Files.readAllLines( file.toPath() ).size() == 2 );
        assertTrue( Files.readAllLines( file.toPath() ).get( 1 ).startsWith( "GENE0 " ) );
        click( plot, "Reset" );
        click( plot.getJMenuBar(), "Append Genes" );
        poll( () -> Files.readAllLines( file.toPath() ).size() == GENES + 1 );
        assertEquals( 1, Files.readAllLines( file.toPath() ).stream().filter( l -> l.startsWith( "GENE0 " ) ).count() );
    }

    @Test
    public void applyAndOkSetTheSizesAndMarkTheTrackedGenesInEveryPlot() throws Throwable {
        session( ABC, 1 );
        ShrinkagePlot shrink = (ShrinkagePlot) open( SHRINK, "Shrink", "B" );
        GroupMeansPlot means = (GroupMeansPlot) open( MEANS, "Group", "C" );
        open( MEDIAN, "Running" );
        click( shrink.getJMenuBar(), "Options" );
        OptionsFrame options = window( OptionsFrame.class );
        GeneListPanel genes = OptionsFrame.getTrackingPanel( options );
        File list = new File( dir, "list.txt" );
        Files.write( list.toPath(), Arrays.asList( "GENE7 first", "GENE5", "GENE7" ) );
        Vector<Boolean> onEdt = new Vector<>();   // the load sets the model twice and Open off and on
        PropertyChangeListener changed = e -> onEdt.add( SwingUtilities.isEventDispatchThread() );
        GeneListPanel.getSourceList( genes ).addPropertyChangeListener( "model", changed );
        GeneListPanel.getOpenButton( genes ).addPropertyChangeListener( "enabled", changed );
        click( options, "Open List" );
        chooseFile( list );
        poll( () -> GeneListPanel.getSourceGenes( genes ).size() == 2 && onEdt.size() == 4 );
        assertEquals( "[true, true, true, true]", onEdt.toString() );
        click( options, "Add" );       // the first listed, GENE5
        click( options, "<- Remove" );    // and back
        click( options, "Add" );
        AppearancePanel sizes = OptionsFrame.getPreferencesPanel( options );
        edt( () -> {
            ( (JComboBox) find( (Container) sizes.getComponent( 0 ), JComboBox.class ) ).setSelectedIndex( 4 );   // labels
            ( (JComboBox) find( (Container) sizes.getComponent( 1 ), JComboBox.class ) ).setSelectedIndex( 3 );   // marks
            GeneListPanel.getNameField( genes ).setText( "GENE3" );
            GeneListPanel.getNameField( genes ).postActionEvent();
            return null;
        } );
        click( options, "Apply" );
        assertEquals( 4, Configuration.getInstance().getLabelSize() );
        assertEquals( 3, Configuration.getInstance().getMarkSize() );
        for ( BushSucksPlotFrame plot : new BushSucksPlotFrame[] { shrink, means } ) {
            assertEquals( 2, plot.trackerCollection.size() );
            assertEquals( "GENE3", plot.trackerCollection.get( 0 ).getTitle() );
        }
        click( options, "OK" );
        assertFalse( options.isDisplayable() );
        assertEquals( "[GENE3, GENE5]", BushSucksGraphMenu.getInstance().getSelectedSet().toString() );
    }

    @Test
    public void printAndPageSetupReachThePrintSystemAndThePlotPrintsOnOnePage() throws Throwable {
        session( ABC, 1 );
        BushSucksPlotFrame plot = (BushSucksPlotFrame) open( SHRINK, "Shrink", "B" );
        for ( String item : new String[] { "Print", "Page Setup" } ) {
            clickLater( plot.getJMenuBar(), item );
            JDialog dialog = window( JDialog.class );   // the print dialog, or the notice that no printer exists
            edt( () -> { dialog.dispose(); return null; } );
        }
        PlotMenuBar bar = (PlotMenuBar) plot.getJMenuBar();
        Printable printable = PlotMenuBar.getPrintable( bar );
        BufferedImage page = new BufferedImage( 612, 792, BufferedImage.TYPE_INT_RGB );
        assertEquals( Printable.PAGE_EXISTS, printable.print( page.createGraphics(), PlotMenuBar.getPageFormat( bar ), 0 ) );
        assertEquals( Printable.NO_SUCH_PAGE, printable.print( page.createGraphics(), PlotMenuBar.getPageFormat( bar ), 1 ) );
    }
}

/*
 * Builds the singleton Graph menu, which opens result plot windows, cascades them on screen and
 * closes them, keeping every open plot in one shared table, openPlots, with a row of slots per
 * plot type. Before any plot opens, refresh empties the table, sizes each row from the current
 * session's group count and disables the plot items; setMenusEnabled turns them back on. Menu
 * listeners and the show methods fill a free slot and place the frame at plotLocation, then move
 * that point diagonally by plotOffset for the next one. The on...Closed callbacks and
 * closeAllPlots clear slots, and allPlotsClosed resets the cascade origin once no slot is filled.
 */
package unnamed;

import edu.fennotor.bam.console.Main;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * All state is static, so the menu works as one shared instance reached through getInstance;
 * several static methods act without an instance.
 */
public class BushSucksGraphMenu
    extends JMenu {
    private static BushSucksGraphMenu instance;

    /**
     * The menu items are created once, when the class loads, and the private constructor adds them
     * to the menu. getInstance makes sure that constructor runs only once.
     */
    private static JMenuItem
    /* JMenuItem */
        closeAllItem = new JMenuItem( "Close All" );
    /**
     * Submenu holding the diagnostics, running median, standard deviation and group means items;
     * shrinkage and scatter sit directly on the Graph menu.
     */
    private static JMenu dataMenu = new JMenu( "Data" );
    private static JMenuItem
        diagnosticsItem = new JMenuItem( "Cluster Diagnostics..." ),
        runningMedianItem = new JMenuItem( "Running Median..." ),
        stdDevItem = new JMenuItem( "Standard Devations..." ),
        groupMeansItem = new JMenuItem( "Group Means..." ),
        shrinkageItem = new JMenuItem( "Shrinkage..." ),
        scatterItem = new JMenuItem( "Scatter..." );

    /**
     * The type constants index openPlots. TYPE_COUNT is the number of types, not a real type,
     * so the valid rows are 0 to 5.
     */
    private static final int
    /* int */
        DIAGNOSTICS_TYPE = 0,
        RUNNING_MEDIAN_TYPE = 1,
        STD_DEV_TYPE = 2,
        GROUP_MEANS_TYPE = 3,
        SHRINKAGE_TYPE = 4,
        SCATTER_TYPE = 5,
        TYPE_COUNT = 6;
    /**
     * Each row holds the open frames of one type, with null marking a free slot; a row stays null
     * until allocatePlotArrays creates it.
     */
    private static Object [][]
        /* Object [][] */
        openPlots = new Object[ TYPE_COUNT ][];

    /*
     * maximum number of plots of one type.
     */
    private static final int
    /* int */
        MAX_PLOTS = 16;

    /* starting location of plots */
    private static Point
    /* Point */
        plotLocation;
    /**
     * Each new plot is placed 25 pixels right of and 25 pixels below the previous one, so the
     * second plot opens at origin plus (25, 25) and the third at origin plus (50, 50).
     */
    private static int
    /* int */
        plotOffset = 25;

    /**
     * Set selected in plots which have been opened.
     */
    private static TreeSet selectedSet;

    /**
     * The number of open plots, as getPlotCount last counted them.
     */
    private static int
    /* int */
        openCount;

    /**
     * Every plot item starts disabled until setMenusEnabled(true); Close All is the only item
     * enabled from the start.
     */
    private BushSucksGraphMenu() {
        super( "Graph" );
        setMnemonic(KeyEvent.VK_G);

        add( dataMenu );
        dataMenu.setEnabled( false );
        dataMenu.setMnemonic( KeyEvent.VK_D );

        dataMenu.add( diagnosticsItem );
        diagnosticsItem.setEnabled( false );
        diagnosticsItem.setMnemonic( KeyEvent.VK_C );
        diagnosticsItem.addActionListener(new DiagnosticsListener());

        dataMenu.add( runningMedianItem );
        runningMedianItem.setEnabled( false );
        runningMedianItem.setMnemonic( KeyEvent.VK_R );
        runningMedianItem.addActionListener( new RunningMedianListener() );

        dataMenu.add( stdDevItem );
        stdDevItem.setEnabled( false );
        stdDevItem.setMnemonic( KeyEvent.VK_S );
        stdDevItem.addActionListener( new StdDevListener() );

        dataMenu.add( groupMeansItem );
        groupMeansItem.setEnabled( false );
        groupMeansItem.setMnemonic( KeyEvent.VK_G );
        groupMeansItem.addActionListener( new GroupMeansListener() );

        add( shrinkageItem );
        shrinkageItem.setEnabled( false );
        shrinkageItem.setMnemonic( KeyEvent.VK_K );
        shrinkageItem.addActionListener( new ShrinkageListener() );

        add( scatterItem );
        scatterItem.setEnabled( false );
        scatterItem.setMnemonic( KeyEvent.VK_R );
        scatterItem.addActionListener( new ScatterListener() );

        // Close All sits below a separator and never changes its enabled state, so it works even
        // while the plot items are disabled.
        addSeparator();
        add( closeAllItem );
        closeAllItem.setEnabled( true );
        closeAllItem.setMnemonic( KeyEvent.VK_C );
        closeAllItem.addActionListener( new CloseAllListener() );

        openCount = 0;
    }

    /**
     * Closes all plots and reallocates the plot arrays for the current session.
     */
    public static void
    refresh() {
        // Calls getInstance, so the first refresh also builds the menu. closeAllPlots also sets
        // the cascade origin, which the show methods and listeners read, so refresh must run
        // before any plot opens.
        getInstance().closeAllPlots();
        // With no session, the rows keep their old sizes; closeAllPlots has already emptied every
        // slot in them.
        if( BushSucksFileMenu.currentSession != null ) {
            int
            /* int */
                count = BushSucksFileMenu.currentSession.getBaselineCount();
            // The returned panel is not used; the call comes before BaselinePanel's static
            // isNoBaseline is read.
            BaselinePanel.getInstance();
            allocatePlotArrays( count, BaselinePanel.isNoBaseline() );
        }
        // Disabling goes through even with no session, because setMenusEnabled reads the session
        // only when its flag is true.
        setMenusEnabled( false );
    }

    /**
     * Resets the cascade origin to 15 pixels right of and 50 pixels below the main frame, then
     * empties every slot and disposes the dialogs.
     */
    private final void
    /* void */
    closeAllPlots() {
        Main.getInstance();
        int
        /* int */
            x = Main.frame.getLocation().x + 15;
        Main.getInstance();
        plotLocation = new Point( x, Main.frame.getLocation().y + 50 );
        /* close each plot type */
        for( int type = 0; type < TYPE_COUNT; type++ ) {
            // Rows that were never allocated are skipped.
            if( openPlots[ type ] != null ) {
                for( int idx = 0; idx < openPlots[ type ].length; idx++ ) {
                    if( openPlots[ type ][ idx ] != null ) {
                        final JFrame
                        /* final JFrame */
                            frame = (JFrame) openPlots[ type ][ idx ];
                        // The dispose is put off until the Swing event thread runs it; the frame
                        // is captured in a final local because the Runnable cannot read the loop
                        // variables.
                        SwingUtilities.invokeLater( new Runnable(){
                            public void
                            /* void */
                            run(){
                                frame.dispose();
                            }
                        } );
                        // The slot is cleared at once, so counts and duplicate checks treat the
                        // plot as closed even before its window has gone.
                        openPlots[ type ][ idx ] = null;
                    }
                }
            }
        }
        // allPlotsClosed finds every slot empty here and sets the origin again, to the same point
        // computed above.
        disposeOtherWindows();
        allPlotsClosed();
    }

    /**
     * Each dialog is checked now, but the Runnable calls getInstance again when the event thread
     * runs it.
     */
    private final void
    /* void */
    disposeOtherWindows() {
        if( MenuBaselineOption.getInstance() != null ) {
            SwingUtilities.invokeLater( new Runnable(){
                public void
                /* void */
                run(){
                    MenuBaselineOption.getInstance().dispose();
                }
            } );
        }
        if( MenuAxesSelection.getInstance() != null ) {
            SwingUtilities.invokeLater( new Runnable(){
                public void
                /* void */
                run(){
                    MenuAxesSelection.getInstance().dispose();
                }
            } );
        }
        if( MenuPlotSelection.getInstance() != null ) {
            SwingUtilities.invokeLater( new Runnable(){
                public void
                /* void */
                run(){
                    MenuPlotSelection.getInstance().dispose();
                }
            } );
        }
    }

    /**
     * After this, the next getSelectedSet call returns a new empty set.
     */
    public static void
    /* void */
    clearSelection() {
        selectedSet = null;
    }

    /**
     * Returns true only if no slot in any allocated row holds a plot; the callers in this file
     * ignore the result and rely on its side effect.
     */
    private final boolean
    /* boolean */
    allPlotsClosed() {
        // The garbage-collection request comes before the scan.
        System.gc();
        boolean
        /* boolean */
            allNull = true;
        /* determine if any plots are open */
        for( int type = 0; type < TYPE_COUNT; type++ ) {
            if( openPlots[ type ] != null ) {
                for( int idx = 0; idx < openPlots[ type ].length; idx++ ) {
                    if( openPlots[ type ][ idx ] != null )
                        allNull = false;
                }
            }
        }
        // Resetting only when everything is closed keeps the cascade moving while some plots are
        // still open.
        if( allNull ) {
            Main.getInstance();
            int
            /* int */
                x = Main.frame.getLocation().x + 15;
            Main.getInstance();
            plotLocation = new Point( x, Main.frame.getLocation().y + 50 );
        }
        return allNull;
    }

    /**
     * Turns the plot items on or off together, except standard deviation and scatter, which also
     * need more than one group to compare.
     */
    public static void
    /* void */
    setMenusEnabled( boolean flag ) {
        dataMenu.setEnabled( flag );
        diagnosticsItem.setEnabled( flag );
        runningMedianItem.setEnabled( flag );

        // Without a baseline every group counts, so two groups are enough. With a baseline one
        // group is the baseline itself, so three are needed; for example, three groups with one
        // baseline leave two to compare.
        if( BaselinePanel.isNoBaseline() ) {
            stdDevItem.setEnabled( flag && ( BushSucksFileMenu.currentSession.getBaselineCount() > 1 ) );
        }
        else {
            stdDevItem.setEnabled( flag && ( BushSucksFileMenu.currentSession.getBaselineCount() > 2 ) );
        }

        groupMeansItem.setEnabled( flag );
        shrinkageItem.setEnabled( flag );

        // Same rule as for the standard deviation item. Because of &&, a false flag never reads
        // currentSession.
        if( BaselinePanel.isNoBaseline() ) {
            scatterItem.setEnabled( flag && ( BushSucksFileMenu.currentSession.getBaselineCount() > 1 ) );
        }
        else {
            scatterItem.setEnabled( flag && ( BushSucksFileMenu.currentSession.getBaselineCount() > 2 ) );
        }
    }

    /**
     * Sizes the rows. Diagnostics and running median get one slot each and scatter gets 16. Group
     * means and shrinkage get min(16, groupCount): 5 groups give 5 slots and 20 give 16. Standard
     * deviation gets 16 without a baseline, and min(16, groupCount) with one.
     */
    public static void
    /* void */
    allocatePlotArrays( int groupCount, boolean isNoBaseline ) {
        openPlots[ DIAGNOSTICS_TYPE ] = new ClusterDiagnosticPlot[ 1 ];
        openPlots[ RUNNING_MEDIAN_TYPE ] = new BushSucksRunningMedianPlot[ 1 ];
        openPlots[ SCATTER_TYPE ] = new SignificanceScatterPlot[ MAX_PLOTS ];
        if( isNoBaseline )
            openPlots[ STD_DEV_TYPE ] = new StdDevPlot[ MAX_PLOTS ];
        else
            openPlots[ STD_DEV_TYPE ] = new StdDevPlot[ Math.min( MAX_PLOTS, groupCount ) ];

        openPlots[ GROUP_MEANS_TYPE ] = new GroupMeansPlot[ Math.min( MAX_PLOTS, groupCount ) ];
        openPlots[ SHRINKAGE_TYPE ] = new ShrinkagePlot[ Math.min( MAX_PLOTS, groupCount ) ];
    }

    /**
     * Each on...Closed callback empties the slot of its plot and lets allPlotsClosed reset the
     * cascade if that was the last open plot.
     */
    public void
    /* void */
    onDiagnosticsClosed() {
        openPlots[ DIAGNOSTICS_TYPE ][ 0 ] = null;
        allPlotsClosed();
    }

    public void
    /* void */
    onRunningMedianClosed() {
        openPlots[ RUNNING_MEDIAN_TYPE ][ 0 ] = null;
        allPlotsClosed();
    }

    /**
     * index is the slot number that showPlots or showPlotsWithAxes passed to the plot as its
     * second constructor argument.
     */
    public void
    /* void */
    onStdDevClosed( int index ) {
        openPlots[ STD_DEV_TYPE ][ index ] = null;
        allPlotsClosed();
    }

    public void
    /* void */
    onGroupMeansClosed( int index ) {
        openPlots[ GROUP_MEANS_TYPE ][ index ] = null;
        allPlotsClosed();
    }

    public void
    /* void */
    onShrinkageClosed( int index ) {
        openPlots[ SHRINKAGE_TYPE ][ index ] = null;
        allPlotsClosed();
    }

    public void
    /* void */
    onScatterClosed( int index ) {
        openPlots[ SCATTER_TYPE ][ index ] = null;
        allPlotsClosed();
    }

    /**
     * Opens per-group plots for the standard deviation, group means and shrinkage types, the only
     * types its switches handle. For example, {0, 3, 0, 5} opens plots for groups 3 and 5 unless
     * they are already open; a second 3 in the array would be skipped because each entry rescans
     * the row.
     */
    public void
    /* void */
    showPlots( int type, int [] groupIndices ) {
        // Zero entries in groupIndices are skipped. Every nonzero entry opens one plot of the given type
        // unless an open plot of that type already reports the same value.
        for( int idx = 0; idx < groupIndices.length; idx++ ) {
            if( groupIndices[ idx ] != 0 ) {
                /* check for duplicates */
                boolean
                    /* boolean */
                    dupFound = false;

                int
                /* int */
                    freeIdx = -1;

                // One pass both checks for duplicates and finds a free slot. freeIdx ends as the
                // highest empty slot, so with slots 1 and 4 free the plot goes into slot 4.
                for( int plotIdx = 0; plotIdx < openPlots[ type ].length; plotIdx++ ) {
                    if( openPlots[ type ][ plotIdx ] != null ) {
                        int
                            /* int */
                            index = 0;

                        // Standard deviation plots report their group through getGroupId; the
                        // other two types report it through getGroupIndex.
                        switch( type ) {
                            case STD_DEV_TYPE:
                                index = ( (StdDevPlot) openPlots[ type ][ plotIdx ] ).getGroupId();
                                break;
                            case GROUP_MEANS_TYPE:
                                index = ( (GroupMeansPlot) openPlots[ type ][ plotIdx ] ).getGroupIndex();
                                break;
                            case SHRINKAGE_TYPE:
                                index = ( (ShrinkagePlot) openPlots[ type ][ plotIdx ] ).getGroupIndex();
                                break;
                        }
                        if( groupIndices[ idx ] == index )
                            dupFound = true;
                    }
                    else
                        /* free this index for possible use */
                        freeIdx = plotIdx;
                }
                // An AppError from creating a plot is swallowed, as is one from the warning. In
                // that case the slot stays empty and the cascade point does not move.
                if( !dupFound ) {
                    try {
                        /* proceed if and only if there is a free index */
                        if( freeIdx != -1 ) {
                            switch( type ) {
                                case STD_DEV_TYPE:
                                    openPlots[ type ][ freeIdx ] = new StdDevPlot( groupIndices[ idx ], freeIdx );
                                    break;
                                case GROUP_MEANS_TYPE:
                                    openPlots[ type ][ freeIdx ] = new GroupMeansPlot( groupIndices[ idx ], freeIdx );
                                    break;
                                case SHRINKAGE_TYPE:
                                    openPlots[ type ][ freeIdx ] = new ShrinkagePlot( groupIndices[ idx ], freeIdx );
                                    break;
                            }
                            ( (JFrame) openPlots[ type ][ freeIdx ] ).setLocation( plotLocation.x, plotLocation.y );
                            ( (JFrame) openPlots[ type ][ freeIdx ] ).setVisible( true );
                            // The point moves only after a plot has opened, so a full row or a
                            // duplicate does not shift later plots.
                            plotLocation.setLocation( plotLocation.x + plotOffset, plotLocation.y + plotOffset );
                        }
                        else
                            AppError
                                .showWarning( "You have reached the maximum number of plots of this type that can be displayed. \nPlease close one or more of these plots and try again." );
                    }
                    catch( AppError e ) {
                    }
                }
            }
        }
    }

    /**
     * Opens one axis-based plot, standard deviation or scatter, for the given axes, following the
     * same duplicate, free-slot and cascade rules as showPlots.
     */
    public void
    /* void */
    showPlotsWithAxes( int type, int [] axes ) {
        /* check for duplicates */
        boolean
            /* boolean */
            dupFound = false;

        int
        /* int */
            freeIdx = -1;

        // axes must hold at least three axis values. An open plot counts as a duplicate only when
        // all three of its values match.
        for( int plotIdx = 0; plotIdx < openPlots[ type ].length; plotIdx++ ) {
            if( openPlots[ type ][ plotIdx ] != null ) {
                int [] index = null;

                switch( type ) {
                    case STD_DEV_TYPE:
                        index = ( (StdDevPlot) openPlots[ type ][ plotIdx ] ).getAxes();
                        break;
                    case SCATTER_TYPE:
                        index = ( (SignificanceScatterPlot) openPlots[ type ][ plotIdx ] ).getAxes();
                        break;
                }
                // Only the first three entries are compared, so two plots whose axes differ only
                // after the third position count as duplicates.
                if( axes[ 0 ] == index[ 0 ] && axes[ 1 ] == index[ 1 ] && axes[ 2 ] == index[ 2 ] )
                    dupFound = true;
            }
            else
                /* free this index for possible use */
                freeIdx = plotIdx;
        }
        if( !dupFound ) {
            try {
                /* proceed if and only if there is a free index */
                if( freeIdx != -1 ) {
                    switch( type ) {
                        case STD_DEV_TYPE:
                            openPlots[ STD_DEV_TYPE ][ freeIdx ] = new StdDevPlot( axes, freeIdx );
                            break;
                        case SCATTER_TYPE:
                            openPlots[ SCATTER_TYPE ][ freeIdx ] = new SignificanceScatterPlot( axes, freeIdx );
                            break;
                    }
                    ( (JFrame) openPlots[ type ][ freeIdx ] ).setLocation( plotLocation.x, plotLocation.y );
                    ( (JFrame) openPlots[ type ][ freeIdx ] ).setVisible( true );
                    // The cascade moves one step per plot opened, however many axes the plot has.
                    plotLocation.setLocation( plotLocation.x + plotOffset, plotLocation.y + plotOffset );
                }
                else
                    AppError
                        .showWarning( "You have reached the maximum number of plots of this type that can be displayed. \nPlease close one or more of these plots and try again." );
            }
            catch( AppError e ) {
            }
        }
    }

    /**
     * Also stores the total in openCount, and skips rows that are still null.
     */
    public int
    /* int */
    getPlotCount() {
        // Counted afresh from the plot slots, which opening and closing a plot fill and clear.
        openCount = 0;
        for( int type = 0; type < TYPE_COUNT; type++ )
            for( int idx = 0; openPlots[ type ] != null && idx < openPlots[ type ].length; idx++ )
                if( openPlots[ type ][ idx ] != null )
                    openCount++;
        return openCount;
    }

    /**
     * The set is created on first use, so this never returns null; callers get the shared set
     * itself, not a copy.
     */
    public TreeSet
    /* TreeSet */
    getSelectedSet() {
        if( selectedSet == null )
            selectedSet = new TreeSet();
        return selectedSet;
    }

    public void
    /* void */
    setSelectedSet( TreeSet set ) {
        selectedSet = set;
    }

    /**
     * Stores the set, saves the size indexes in the configuration and passes them to every open
     * plot of the later types. A configuration error does not stop the update of the open plots.
     */
    public void
    /* void */
    updateSelection( int topIndex, int bottomIndex, TreeSet set ) {
        selectedSet = set;
        try {
            // The AppError is ignored, so the plots are still updated even when the configuration
            // cannot store the sizes.
            Configuration.getInstance().setPlotSizes( topIndex, bottomIndex );
        }
        catch( AppError e ) {
        }
        // The loop starts at the std-dev type, so the diagnostics and running median plots (static
        // plots without marks) never receive size indexes. Every other open plot does.
        for( int type = STD_DEV_TYPE; type < TYPE_COUNT; type++ ) {
            if( openPlots[ type ] != null ) {
                for( int plotIdx = 0; plotIdx < openPlots[ type ].length; plotIdx++ ) {
                    if( openPlots[ type ][ plotIdx ] != null ) {
                        ( (BushSucksPlotFrame) openPlots[ type ][ plotIdx ] ).setSizeIndexes( topIndex, bottomIndex );
                    }
                }
            }
        }
    }

    /**
     * Creates the menu on first call; the refresh, listener and run code reach the menu through
     * this method.
     */
    public static BushSucksGraphMenu
    /* BushSucksGraphMenu */
    getInstance() {
        if( instance == null )
            instance = new BushSucksGraphMenu();
        return instance;
    }

    /**
     * Static wrapper used by CloseAllListener; it closes plots and dialogs but leaves the items'
     * enabled state as it was.
     */
    public static void
    /* void */
    closeAll( BushSucksGraphMenu menu ) {
        menu.closeAllPlots();
    }

    /**
     * Returns the live table, not a copy, so the listeners below write new plots straight into the
     * shared slots.
     */
    public static Object [][]
    /* Object [][] */
    getOpenPlots() {
        return openPlots;
    }

    /**
     * Also the live point: callers that move it change where the next plot opens.
     */
    public static Point
    /* Point */
    getPlotLocation() {
        return plotLocation;
    }

    public static int
    /* int */
    getPlotOffset() {
        return plotOffset;
    }

    private class CloseAllListener
        implements ActionListener {
        public void
        actionPerformed( ActionEvent ae ) {
            closeAll( BushSucksGraphMenu.this );
        }
    }

    /**
     * Uses the one possible group directly when there is no choice, and otherwise opens the
     * selection dialog.
     */
    private class ShrinkageListener
        implements ActionListener {
        public void
        actionPerformed( ActionEvent ae ) {
            try {
                // Group numbers here start at 1, so with a single group the plot is for group 1.
                if( BushSucksFileMenu.currentSession.getBaselineCount() == 1 ) {
                    /*
                     * there is only 1 group, so there is only 1 option so bypass the dialog
                     */
                    showPlots( SHRINKAGE_TYPE, new int[]{ 1 } );
                }
                else if( !BaselinePanel.isNoBaseline() && (BushSucksFileMenu.currentSession.getBaselineCount() == 2 ) ) {
                    /*
                     * there are 2 groups, one of which is the baseline, so there is only 1 option, so bypass the dialog
                     */
                    if( BaselinePanel.getSelectedIndex() == 2 )
                        showPlots( SHRINKAGE_TYPE, new int[]{ 1 } );
                    else
                        showPlots( SHRINKAGE_TYPE, new int[]{ 2 } );
                }
                else {
                    // Three or more groups, or two groups with no baseline, leave a real choice,
                    // so the user picks groups in the dialog.
                    MenuPlotSelection.open( SHRINKAGE_TYPE, "Select Shrinkage Plots" );
                }
            }
            catch( AppError e ) {
            }
        }
    }

    private class GroupMeansListener
        implements ActionListener {
        public void
        actionPerformed( ActionEvent ae ) {
            try {
                if( BushSucksFileMenu.currentSession.getBaselineCount() == 1 ) {
                    /*
                     * there is only 1 group, so there is only 1 option so bypass the dialog
                     */
                    showPlots( GROUP_MEANS_TYPE, new int[]{ 1 } );
                }
                else if( !BaselinePanel.isNoBaseline() && (BushSucksFileMenu.currentSession.getBaselineCount() == 2 ) ) {
                    /*
                     * there are 2 groups, one of which is the baseline, so there is only 1 option, so bypass the dialog
                     */
                    if( BaselinePanel.getSelectedIndex() == 2 )
                        showPlots( GROUP_MEANS_TYPE, new int[]{ 1 } );
                    else
                        showPlots( GROUP_MEANS_TYPE, new int[]{ 2 } );
                }
                else {
                    MenuPlotSelection.open( GROUP_MEANS_TYPE, "Select Group Means Plots" );
                }
            }
            catch( AppError e ) {
            }
        }
    }

    /**
     * With a baseline the user picks groups; without one the user picks axes instead, and the
     * dialog gets 2.
     */
    private class StdDevListener
        implements ActionListener {
        public void
        actionPerformed( ActionEvent ae ) {
            try {
                BaselinePanel.getInstance();
                if( !BaselinePanel.isNoBaseline() ) {
                      MenuPlotSelection.open( STD_DEV_TYPE, "Select StdDev Plots" );
                }
                else {
                      MenuAxesSelection.open( STD_DEV_TYPE, "Select StdDev Plot Axes", 2 );
                }
            }
            catch( AppError e ) {
            }
        }
    }

    /**
     * Only one running median plot can be open. Choosing the item again while it is open does
     * nothing; no new window opens and the existing one is not moved.
     */
    private class RunningMedianListener
        implements ActionListener {
        public void
        actionPerformed( ActionEvent ae ) {
            try {
                /* open only if this plot is not already open */
                if( getOpenPlots()[ RUNNING_MEDIAN_TYPE ][ 0 ] == null ) {
                    // The slot is filled before the frame is placed and shown, so
                    // onRunningMedianClosed can clear it later.
                    getOpenPlots()[ RUNNING_MEDIAN_TYPE ][ 0 ] = new BushSucksRunningMedianPlot();
                    ( (JFrame) getOpenPlots()[ RUNNING_MEDIAN_TYPE ][ 0 ] ).setLocation( getPlotLocation().x, getPlotLocation().y );
                    ( (JFrame) getOpenPlots()[ RUNNING_MEDIAN_TYPE ][ 0 ] ).setVisible( true );
                    getPlotLocation().setLocation( getPlotLocation().x + getPlotOffset(), getPlotLocation().y + getPlotOffset() );
                }
            }
            catch( AppError e ) {
            }
        }
    }

    /**
     * The number of axes offered is the number of comparable groups, capped at 3. Five groups with
     * a baseline give min(4, 3) = 3 axes; three groups with a baseline give 2.
     */
    private class ScatterListener
        implements ActionListener {
        public void
        actionPerformed( ActionEvent ae ) {
            try {
                int
                /* int */
                count = BaselinePanel.isNoBaseline() ? BushSucksFileMenu.currentSession.getBaselineCount()
                    : BushSucksFileMenu.currentSession.getBaselineCount() - 1;
                MenuAxesSelection.open( SCATTER_TYPE, "Select Scatter Plot Axes", Math.min( count, 3 ) );
            }
            catch( AppError e ) {
            }
        }
    }

    /**
     * Like the running median item, this opens at most one diagnostics plot and reuses its single
     * slot.
     */
    private class DiagnosticsListener
        implements ActionListener {
        public void
        actionPerformed( ActionEvent ae ) {
            try {
                /* open only if this plot is not already open */
                if( getOpenPlots()[ DIAGNOSTICS_TYPE ][ 0 ] == null ) {
                    // The plot is built for the run's current output index, as held by
                    // BushSucksRunner.
                    getOpenPlots()[ DIAGNOSTICS_TYPE ][ 0 ] = new ClusterDiagnosticPlot( BushSucksRunner.getInstance().getOutputIndex() );
                    ( (JFrame) getOpenPlots()[ DIAGNOSTICS_TYPE ][ 0 ] ).setLocation( getPlotLocation().x, getPlotLocation().y );
                    ( (JFrame) getOpenPlots()[ DIAGNOSTICS_TYPE ][ 0 ] ).setVisible( true );
                    getPlotLocation().setLocation( getPlotLocation().x + getPlotOffset(), getPlotLocation().y + getPlotOffset() );
                }
            }
            catch( AppError e ) {
            }
        }
    }
}

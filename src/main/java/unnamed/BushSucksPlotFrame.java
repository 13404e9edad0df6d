package unnamed;

import edu.fennotor.bam.console.Main;

import gov.noaa.pmel.sgt.Axis;
import gov.noaa.pmel.sgt.AxisNotFoundException;
import gov.noaa.pmel.sgt.CartesianGraph;
import gov.noaa.pmel.sgt.Layer;
import gov.noaa.pmel.sgt.PlainAxis;
import gov.noaa.pmel.sgt.PointAttribute;
import gov.noaa.pmel.sgt.PointCartesianRenderer;
import gov.noaa.pmel.sgt.PointCollectionKey;
import gov.noaa.pmel.sgt.dm.PointCollection;
import gov.noaa.pmel.sgt.dm.SGTData;
import gov.noaa.pmel.sgt.dm.SGTMetaData;
import gov.noaa.pmel.sgt.dm.SimplePoint;
import gov.noaa.pmel.sgt.swing.JPlotLayout;
import gov.noaa.pmel.util.Domain;
import gov.noaa.pmel.util.SoTPoint;
import gov.noaa.pmel.util.SoTRange;
import gov.noaa.pmel.util.SoTValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

//************************************************************************
//     Title: BushSucksPlotFrame
//
//     Functional Description:
//     Base class for interactive plots read from external data files.
//     Derived classes contain only plot specific data formatting
//     and customization.
//
//************************************************************************

abstract public class BushSucksPlotFrame extends JFrame
  implements WindowListener {

  //---------- Constant Declarations
  private static final int HISTORY_SIZE = 8;

  //---------- Instance Variable Declarations
  private TextFile[] sources;

  public int layerCount, primaryCount, secondaryCount;

  private boolean showMenuBar;

  private int fileCount;

  private int[] columnCounts;

  public PlotMenuBar menuBar;

  private Container contentPane;

  private JPanel controlPanel, buttonPanel;

  private JButton resetZoomButton, backButton, forwardButton;

  private JPlotLayout plotLayout;

  public GridBagConstraints buttonConstraints;

  private Domain[] history;

  private int historyIndex, latestHistoryIndex;

  private boolean zooming;

  public BushSucksGenePoint[] series;

  public String[] seriesTitles;

  public String[] seriesIds;

  public PointCollection[] collections;

  private PointAttribute[] attributes;

  public int[] pointCounts;

  public HashMap[] pointsByTitle;

  public Color[] colors;

  public int[] symbols;

  private ArrayList<PlainAxis> extraXAxes;

  private ArrayList<LineInfo> extraLines;

  public SGTMetaData xMetaData, yMetaData;

  private ArrayList<double[]> rawData; 

  private static final double[] LABEL_SIZES = { 0.075, 0.1, 0.125, 0.15, 0.175 };

  private int labelSizeIndex;

  private static final double[] MARK_SIZES = { 0.04, 0.06, 0.08, 0.10, 0.12 };

  private int markSizeIndex;

  public PointCollection trackerCollection;

  public PointAttribute trackerAttribute;

  //************************************************************************
  // Method:        BushSucksPlotFrame
  //
  // Functional Description:
  // Receives parameters for creating plot and instantiates.
  //
  // Inputs:
  // File dataFile1, dataFile2, dataFile3:
  // the data files, each with its corresponding column count
  //************************************************************************
  public BushSucksPlotFrame( File dataFile1, int columnCount1,
      File dataFile2, int columnCount2,
      File dataFile3, int columnCount3,
      String title,
      int primaryLayerCount, int secondaryLayerCount,
      boolean showMenuBar,
      boolean cyclicColorsFlag )
    throws AppError {

    super( title );
    fileCount = 3; // must correlate to number of arguments

    // Sources are stored in reverse argument order: index 0 holds dataFile3 and index 2 holds
    // dataFile1. columnCounts follows the same order, so rawData and validateRawData see the last
    // file first.
    sources = new TextFile[ fileCount ];
    sources[2] = new TextFile( dataFile1 );
    sources[1] = new TextFile( dataFile2 );
    sources[0] = new TextFile( dataFile3 );
    columnCounts = new int[ fileCount ];
    columnCounts[2] = columnCount1;
    columnCounts[1] = columnCount2;
    columnCounts[0] = columnCount3;

    initPlot(
        primaryLayerCount, secondaryLayerCount,
        showMenuBar,
        cyclicColorsFlag );
  }


  //************************************************************************
  // Method:        BushSucksPlotFrame
  //
  // Functional Description:
  // Receives parameters for creating plot and instantiates.
  //
  // Inputs:
  // File dataFile1, dataFile2:
  // data files, as well as
  // int columnCount1, columnCount2:
  // column count for each respective data file
  //************************************************************************
  public BushSucksPlotFrame( File dataFile1, int columnCount1,
      File dataFile2, int columnCount2,
      String title,
      int primaryLayerCount, int secondaryLayerCount,
      boolean showMenuBar,
      boolean cyclicColorsFlag )
    throws AppError {

    super( title );
    fileCount = 2; // must correlate to number of arguments

    // Reverse order as in the three-file constructor: index 0 holds dataFile2 and index 1 holds
    // dataFile1.
    sources = new TextFile[ fileCount ];
    sources[1] = new TextFile( dataFile1 );
    sources[0] = new TextFile( dataFile2 );
    columnCounts = new int[ fileCount ];
    columnCounts[1] = columnCount1;
    columnCounts[0] = columnCount2;

    initPlot(
        primaryLayerCount, secondaryLayerCount,
        showMenuBar,
        cyclicColorsFlag );
  }


  //************************************************************************
  // Method:        BushSucksPlotFrame
  //
  // Functional Description:
  // Receives parameters for creating plot and instantiates.
  //
  // Inputs:
  // File dataFile1:
  // the data file, with its corresponding column count
  //************************************************************************
  public BushSucksPlotFrame( File dataFile1, int columnCount1,
      String title,
      int primaryLayerCount, int secondaryLayerCount,
      boolean showMenuBar,
      boolean cyclicColorsFlag )
    throws AppError {

    // Only this constructor prefixes the title with a space.
    super( ' ' + title );

    fileCount = 1; // must correlate to number of arguments

    sources = new TextFile[ fileCount ];
    sources[0] = new TextFile( dataFile1 );
    columnCounts = new int[ fileCount ];
    columnCounts[0] = columnCount1;

    initPlot(
        primaryLayerCount, secondaryLayerCount,
        showMenuBar,
        cyclicColorsFlag );
  }


  //************************************************************************
  // Method:        initPlot
  //
  // Functional Description:
  // Initializes the plot layer.
  //************************************************************************
  private final void initPlot(
      int primaryLayerCount,
      int secondaryLayerCount,
      boolean showMenuBar,
      boolean cyclicColorsFlag )
    throws AppError {

    //---------- Set frame icon
    Main.getInstance();
    setIconImage( Main.frame.getIconImage() );

    //---------- Get current label and mark sizes
    labelSizeIndex = getLabelSizeIndex();
    // Both size indexes are checked against their tables before the point counts, so a bad setting
    // fails construction before the arguments are checked.
    markSizeIndex = getMarkSizeIndex();

    //---------- Copy input parms
    if ( primaryLayerCount <= 0 || secondaryLayerCount < 0 ) {
      // At least one primary layer is required. Secondary layers may number zero.
      throw new AppError( "InteractivePlotFrame:  Invalid constructor arguments " +
          "primaryLayerCount (" + primaryLayerCount + "), " +
          "secondaryLayerCount (" + secondaryLayerCount + ").",
          "Internal data error encountered.  \nPlease contact technical support." );
    }
    this.primaryCount = primaryLayerCount;
    this.secondaryCount = secondaryLayerCount;
    // Layers 0 to primaryCount-1 are group layers and the rest are secondary. For example, 3
    // primary and 2 secondary give 5 layers, and indexes 3 and 4 are secondary.
    this.layerCount = primaryLayerCount + secondaryLayerCount;
    this.showMenuBar = showMenuBar;

    //---------- Create plot layout
    plotLayout = new JPlotLayout( 0, false, false, null, null, cyclicColorsFlag );

    //---------- Listen for plot changes
    plotLayout.addPropertyChangeListener( new PlotPropertyListener() );

    //---------- Initialize Collections and Attributes
    plotLayout.setBatch( true ); //batch mode to speed rendering

    //---------- Initialize series array
    series = new BushSucksGenePoint[ BushSucksFileMenu.currentSession.getGeneCount() ];

    //---------- Initialize collections and attributes
    seriesIds = new String[ layerCount ];
    // All per-layer arrays have layerCount slots. Collections and title maps are created in
    // render, and attributes are created only for layers that hold points.
    collections = new PointCollection[ layerCount ];
    attributes = new PointAttribute[ layerCount ];
    pointCounts = new int[ layerCount ];
    pointsByTitle = new HashMap[ layerCount ];
    colors = new Color[ layerCount ];
    symbols = new int[ layerCount ];

    //---------- Initialize meta values
    xMetaData = new SGTMetaData();
    yMetaData = new SGTMetaData();

    extraXAxes = new ArrayList<>();
    extraLines = new ArrayList<>();

    //---------- Initialize history arrays
    history = new Domain[ HISTORY_SIZE ];
  }

  
  //************************************************************************
  // Method:        render
  //
  // Functional Description:
  // Populates the plot based on the prepared collections and attributes.
  //
  //************************************************************************
  public void render()
    throws AppError {

    //---------- Initialize collection resources
    for ( int i = 0; i < layerCount; i++ ) {
      // Recreated on every render, so a second render starts from empty collections. Subclasses
      // fill collections, pointCounts and pointsByTitle in prepareData.
      collections[i] = new PointCollection();
      pointCounts[i] = 0;
      pointsByTitle[i] = new HashMap<String,SimplePoint>();
    }

    //---------- Loop through all data records
    readAllRecords();

    //---------- Prepare data and x/y values
    prepareData();
    // Order matters. Every record must be read and validated before prepareData, and seriesIds,
    // colors and symbols must be set before the loop below reads them.
    prepareGroups();
    prepareLabels();

    //---------- Loop through all layers
    for ( int i = 0; i < layerCount; i++ ) {
      int groupPointCount;

      //---------- set collection id and x/y meta data
      collections[i].setXMetaData( xMetaData );
      collections[i].setYMetaData( yMetaData );
      collections[i].setId( seriesIds[i] );

      //---------- if current collection not empty,
      if ( pointCounts[i] > 0 ) {
        // Secondary layers keep a count of 0 in their legend text, but their legend entry is
        // cleared below.
        groupPointCount = 0;

        //---------- create point attribute object
        attributes[i] = createMarkAttribute(
            symbols[i], colors[i] );


        //---------- if group layer, determine relevant primary layers
        if ( i < primaryCount ) {
          // The legend count is the sum of the member layers' points. For example, members {3, 4}
          // holding 10 and 5 points give "id (15)".
          int[] groupLocations = getGroupIndices( i );

          //---------- this group contains all points from primary layers in group
          for ( int j = 0; j < groupLocations.length; j++ ) {
            groupPointCount += pointCounts[groupLocations[j]];
          }
        }

        //---------- add data to plot layout
        plotLayout.addData( collections[i], attributes[i],
            seriesIds[i] + " (" + groupPointCount + ")" );

        //---------- clear secondary layers
        if ( i >= primaryCount ) {
          ((PointCollectionKey)plotLayout.getFirstLayer().findChild( "Point Key" ))
            .clear( seriesIds[i] );
        }
      }
    }

    //---------- Prepare ranges and styles
    prepareRanges();
    // Runs after all layers are added, because the layout holds no layers to range or style until
    // then.
    prepareStyles();

    //---------- Set title height and key line length
    plotLayout.setTitleHeightP( 0.25, 0.15 );
    ((PointCollectionKey)plotLayout.getFirstLayer().findChild( "Point Key" ))
      .setLineLengthP( 0 );

    //---------- Set axis labels
    try {
      ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
        .getXAxis( "Bottom Axis" ).getTitle().setText( xMetaData.getName() );
      ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
        .getYAxis( "Left Axis" ).getTitle().setText( yMetaData.getName() );

      ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
        .getXAxis( "Bottom Axis" ).setLabelFont( new Font( "Helvetica", Font.PLAIN, 14 ) );
      ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
        .getYAxis( "Left Axis" ).setLabelFont( new Font( "Helvetica", Font.PLAIN, 14 ) );

    } catch ( AxisNotFoundException e ) {
      throw new AppError( e,
          "Problem customizing Interactive Plot.  \nPlease contact technical support." );
    }

    //---------- Handle extra axes and lines
    adjustExtraAxes();
    // Both use the axis ranges set above. drawExtraLines also requires at least one non-empty
    // layer.
    drawExtraLines();

    //---------- Adds menu bar code
    if ( showMenuBar ) {
      menuBar = new PlotMenuBar( this );
      setJMenuBar( menuBar );
    }

    //---------- Prepare frame for window closing
    addWindowListener( this );
    // Closing goes through windowClosing, which disposes the menu dialog before the frame.
    setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    setSize( 800, 600 );

    //---------- Arrange single panel in frame
    contentPane = getContentPane();
    contentPane.setLayout( new BorderLayout() );
    contentPane.add( plotLayout, BorderLayout.CENTER );
    GridBagLayout layout = new GridBagLayout();
    buttonConstraints = new GridBagConstraints();
    controlPanel = new JPanel();
    controlPanel.setLayout( layout );
    initControls();
    contentPane.add( controlPanel, BorderLayout.SOUTH );

    //---------- Set Default History Domain
    history[0] = plotLayout.getRange();
    latestHistoryIndex = 0;
    historyIndex = 0;
    zooming = false;

    //---------- Set plot out of batch mode
    plotLayout.setBatch( false );
  }


  //************************************************************************
  // Method:        initControls
  //
  // Functional Description:
  // Creates control panel.
  //
  //************************************************************************

  private final void initControls()
  {
    //---------- create panels
    buttonPanel = new JPanel();

    //---------- set up buttons
    resetZoomButton = new JButton( "Reset Zoom" );
    // Back and Forward start disabled because the history holds a single entry.
    resetZoomButton.setEnabled( true );
    resetZoomButton.addActionListener( new ResetZoomAction() );
    backButton = new JButton( "<-  Back" );
    backButton.setEnabled( false );
    backButton.addActionListener( new BackAction() );
    forwardButton = new JButton( "Forward  ->" );
    forwardButton.setEnabled( false );
    forwardButton.addActionListener( new ForwardAction() );
    buttonPanel.setLayout( new GridLayout( 1, 3, 10, 0 ) );
    buttonPanel.add( backButton );
    buttonPanel.add( resetZoomButton );
    buttonPanel.add( forwardButton );

    //---------- add components to controlPanel panels
    buttonConstraints.weightx = 0;
    buttonConstraints.weighty = 0;	
    buttonConstraints.anchor = GridBagConstraints.CENTER;
    buttonConstraints.fill = GridBagConstraints.NONE;		
    buttonConstraints.insets = new Insets( 5, 10, 5, 10 );
    buttonConstraints.gridx = 0;
    buttonConstraints.gridy = 0;
    buttonConstraints.gridwidth = 1;
    buttonConstraints.gridheight = 1;
    controlPanel.add( buttonPanel, buttonConstraints );
  }


  //************************************************************************
  // Method:        readAllRecords()
  //
  // Functional Description:
  // Reads one line from each data file per record and parses the
  // lines of each record together.
  //
  //************************************************************************
  private final void readAllRecords()
    throws AppError {

    String[] inputLine = new String[ fileCount ]; // temp reading storage
    int currentRecord, currentFile;

    //---------- Loop through all data records
    try {
      //---------- Open all data files for reading
      for ( currentFile = 0; currentFile < fileCount; currentFile++ ) {
        // All files are opened before any record is read. The finally block closes every source,
        // whether or not reading fails.
        sources[currentFile].openForReading();
      }

      //---------- Read data records
      for ( currentRecord = 0; currentRecord < BushSucksFileMenu.currentSession.getGeneCount(); currentRecord++ ) {

        //---------- Read all lines from each file.
        for ( currentFile = 0; currentFile < fileCount; currentFile++ ) {
          inputLine[currentFile] = null;

          //---------- Read next line.
          try {
            // The files advance in lockstep, so record N is made of line N from each file.
            inputLine[currentFile] = sources[currentFile].reader.readLine();
          } catch ( IOException e ) {
            throw new AppError( e,
                "Problem reading record at " +
                "line (" + (currentRecord + 1) + ") in " +
                "file (" + sources[currentFile].file.getName() + ").",
                "Required data record not found.  \nPlease contact technical support." );
          }

          //---------- Ensure input line contains data
          if ( inputLine[currentFile] == null ) {
            // A file with fewer lines than the record count stops the whole read. The reported
            // line is 1-based.
            throw new AppError( "Null record encountered at " +
                "line (" + (currentRecord + 1) + ") in " +
                "file (" + sources[currentFile].file.getName() + ").",
                "Required data record not found.  \nPlease contact technical support." );
          }
        }

        //---------- Parse data records into usable format
        parseRecord( inputLine, currentRecord );
      }

    } catch ( AppError e ) {
      // Only rethrows. The finally block still closes the files, and it does the same for
      // unchecked exceptions.
      throw e;

    } finally {
      //---------- Close all data files
      for ( currentFile = 0; currentFile < fileCount; currentFile++ ) {
        sources[currentFile].close();
      }
    }
  }


  //************************************************************************
  // Method:        parseRecord
  //
  // Functional Description:
  //
  // Parses raw data record.
  //************************************************************************
  private final void parseRecord( String[] input, int currentRecord )
    throws AppError {

    StringTokenizer[] inputTokenizers = new StringTokenizer[fileCount];

    //---------- Instantiate storage for output
    rawData = new ArrayList<double[]>( fileCount );
    // rawData is replaced for every record, so validateRawData sees only the current record. The
    // list index follows the reversed sources order.
    for ( int i = 0; i < fileCount; i++ ) {
      rawData.add( new double[ columnCounts[i] ]);
    }

    //---------- Initialize record tokenizers
    for ( int i = 0; i < fileCount; i++ ) {
      // The only delimiter is a single space. Runs of spaces count as one separator, tabs are not
      // separators, and tokens beyond columnCounts are ignored.
      inputTokenizers[i] = new StringTokenizer( input[i], " " );
    }

    //---------- Parse values from input string
    for ( int currentFile = 0; currentFile < fileCount; currentFile++ ) {
      int currentColumn = 0;
      while ( currentColumn < columnCounts[currentFile] ) {
        try {
          rawData.get( currentFile )[currentColumn] =
            Double.parseDouble( inputTokenizers[currentFile].nextToken() );
          currentColumn++;
        } catch ( NoSuchElementException e ) {
          // Raised when the line has fewer tokens than the column count. The reported column is
          // 1-based.
          throw new AppError( e,
              "Problem reading gene data at " +
              "line (" + (currentRecord + 1) + "), " +
              "column(" + (currentColumn + 1) + ") in " +
              "file (" + sources[currentFile].file.getName() + ").",
              "Incorrect data record encountered.  \nPlease contact technical support." );
        } catch ( NumberFormatException e ) {
          // Raised for non-numeric tokens. Strings such as "NaN" or "Infinity" parse without
          // error.
          throw new AppError( e,
              "Problem reading gene data at " +
              "line (" + (currentRecord + 1) + "), " +
              "column (" + (currentColumn + 1) + ") in " +
              "file (" + sources[currentFile].file.getName() + ").",
              "Incorrect data record encountered.  \nPlease contact technical support." );
        }
      }
    }

    //---------- Validate output array and configure as appropriate.
    if ( ! validateRawData( rawData, currentRecord ) ) {
      // A single invalid record aborts the whole render.
      throw new AppError( "Problem with gene data at " +
          "line (" + (currentRecord + 1) + "), " +
          "rawData is invalid.",
          "Incorrect data record encountered.  \nPlease contact technical support." );
    }
  }


  //************************************************************************
  // Method:        createMarkAttribute
  //
  // Functional Description:
  // Creates marker attribute.
  //
  //************************************************************************
  private final PointAttribute createMarkAttribute(
      int mark, Color color ) {

    // Sizes come from the current indexes. Labels start hidden and are turned on per layer through
    // setLabelVisible, or for the tracker.
    PointAttribute returnAttr = new PointAttribute( mark, color );
    returnAttr.setMarkHeightP( MARK_SIZES[markSizeIndex] );
    returnAttr.setLabelPosition( 2 );
    returnAttr.setLabelFont( new Font("Helvetica", Font.PLAIN, 8) );
    returnAttr.setLabelColor( Color.black );
    returnAttr.setLabelHeightP( LABEL_SIZES[labelSizeIndex] );
    returnAttr.setDrawLabel( false );

    return( returnAttr );
  }


  //************************************************************************
  // Method:        getLabelSizeIndex
  //
  // Functional Description:
  // Gets current label size index from Configuration.
  //
  //************************************************************************
  public int getLabelSizeIndex()
    throws AppError {

    int returnData = Configuration.getInstance().getLabelSize();
    // The valid range is 0 to 4. For example, index 2 gives a label height of 0.125.
    if ( ! ( 0 <= returnData && returnData < LABEL_SIZES.length ) ) {
      throw new AppError(
          "Invalid Label Size Value " + "(" + returnData + ").",
          "XML data error encountered.  Please contact technical support." );
    }

    return( returnData );
  }


  //************************************************************************
  // Method:        getMarkSizeIndex
  //
  // Functional Description:
  // Gets current mark size index from Configuration.
  //
  //************************************************************************
  public int getMarkSizeIndex()
    throws AppError {

    int returnData = Configuration.getInstance().getMarkSize();
    // The valid range is 0 to 4. For example, index 2 gives a mark height of 0.08.
    if ( ! ( 0 <= returnData && returnData < MARK_SIZES.length ) ) {
      throw new AppError(
          "Invalid Mark Size Value " + "(" + returnData + ").",
          "XML data error encountered.  Please contact technical support." );
    }

    return( returnData );
  }


  //************************************************************************
  // Method:        setSizeIndexes
  //
  // Functional Description:
  // Stores given index as new label and mark size indexes, and updates
  // existing attributes in plot.
  //************************************************************************
  public void setSizeIndexes( int newLabelSizeIndex, int newMarkSizeIndex ) {

    // Unlike the getters, nothing checks these indexes here. They must stay within 0 to 4, or the
    // table lookups below throw ArrayIndexOutOfBoundsException.
    labelSizeIndex = newLabelSizeIndex;
    markSizeIndex = newMarkSizeIndex;

    for ( int i = 0; i < layerCount; i++ ) {
      // Empty layers have no attribute to update.
      if ( pointCounts[i] > 0 ) {
        attributes[i].setLabelHeightP( LABEL_SIZES[labelSizeIndex] );
        attributes[i].setMarkHeightP( MARK_SIZES[markSizeIndex] );
      }
    }
    // The tracker is rebuilt so its marks pick up the new sizes.
    refreshTracker();
  }


  //************************************************************************
  // Method:        refreshTracker()
  //
  // Functional Description:
  // Replaces tracker points on the plot.
  //************************************************************************
  public void refreshTracker () {
    //---------- Clear the tracker layer
    for ( Component component : plotLayout.getComponents() ) {
      // Every Layer is assumed to have a PointCartesianRenderer as its first renderer. Any other
      // renderer type throws ClassCastException here.
      if ( component instanceof Layer ) {
        // Retrieve collection in first renderer in graph
        SGTData pointCollection = (SGTData) ((PointCartesianRenderer) ((CartesianGraph) ((Layer) component).
              getGraph()).getRenderer()).getCollection();
        // check id member
        if ( pointCollection.getId() == "Tracker" ) {
          plotLayout.clear( "Tracker" );
        }
      }
    }

    //---------- Populate the tracker layer with new points
    if ( BushSucksGraphMenu.getInstance().getSelectedSet().size() > 0 ) {
      //---------- create point collection
      trackerCollection = new PointCollection();
      // The same id names the layer for clearing it and for hiding its legend entry.
      trackerCollection.setId( "Tracker" );
      trackerCollection.setXMetaData( xMetaData );
      trackerCollection.setYMetaData( yMetaData );

      //---------- loop through tracker titles and generate point attribute
      //---------- and add all relevant title points to tracker collection
      for ( String title : (TreeSet<String>) BushSucksGraphMenu.getInstance().getSelectedSet() ) {
        // Tracker marks draw their labels so the selected titles show on the plot.
        trackerAttribute =
          createMarkAttribute( 14, Color.black );
        trackerAttribute.setDrawLabel( true );

        //---------- loop through all collections
        for ( int i = 0; i < layerCount; i++ ) {
          // pointsByTitle is filled by subclasses, since render only creates empty maps. A title
          // present in several layers adds one point per layer.
          SimplePoint currentPoint = (SimplePoint) pointsByTitle[i].get( title );

          //---------- add current point to collection
          if ( currentPoint != null ) {
            trackerCollection.addElement( currentPoint );
          }
        }
      }

      //---------- add tracker to plot and set legend non-visible
      plotLayout.addData( trackerCollection, trackerAttribute, "Tracker" );
      ((PointCollectionKey)plotLayout.getFirstLayer().findChild( "Point Key" ))
        .clear( "Tracker" );

    } else {
      // With an empty selection nothing is added. The redraw shows that the old tracker was
      // removed.
      plotLayout.draw();
    }
  }


  //************************************************************************
  // Method:        containsTitle
  //
  // Functional Description:
  // Determines if a title is present in any collection in the plot.
  // Returns true if the String title exists, and false if it doesn't.
  // The String title must match a title exactly to be found.
  //
  //************************************************************************
  public boolean containsTitle( String inTitle ) {
    // The match is exact and case-sensitive. inTitle must not be null, and only the first
    // pointCounts[i] points of each layer are checked.
    boolean found = false;

    //---------- loop thru all point collections
    for ( int i = 0; i < layerCount; i++ ) {
      for ( int j = 0; j < pointCounts[i]; j++ ) {
        if ( inTitle.compareTo( ((SimplePoint) collections[i].get(j)).getTitle() ) ==0 ) {
          found = true;
        }
      }
    }
    return( found );
  }


  //************************************************************************
  // Method:        createLineAttribute
  //
  // Functional Description:
  // Creates a plain point attribute, used for extra line points.
  //
  //************************************************************************
  private final PointAttribute createLineAttribute(
      int mark, Color color ) {

    // The mark height is fixed and does not follow the size settings.
    PointAttribute returnAttr = new PointAttribute( mark, color );
    returnAttr.setMarkHeightP( 0.05 );

    return( returnAttr );
  }


  //************************************************************************
  // Method:        addExtraLine 
  //
  // Functional Description:
  // Registers an additional slope line to be drawn on the plot.
  //************************************************************************
  public void addExtraLine( double slopeDbl, double xOffsetDbl,
      double interceptDbl ) {

    //---------- create line info and add to extraLines array
    String id = "ExtraLine" + extraLines.size();
    // Ids run ExtraLine0, ExtraLine1 and so on in registration order. Nothing is drawn until
    // drawExtraLines runs, at render or on a later plot change.
    extraLines.add( new LineInfo( id, slopeDbl, xOffsetDbl,
          interceptDbl ) );
  }


  //************************************************************************
  // Method:        drawExtraLines
  //
  // Functional Description:
  // Draws the registered slope lines, bounded by the visible range
  // and the range of the plotted data.
  //************************************************************************
  private final void drawExtraLines()
    throws AppError {

    //---------- Get bounding coordinates
    double xStrt, xEnd, yStrt, yEnd;
    Axis xAxis, yAxis;
    try {
      xAxis = ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
        .getXAxis( "Bottom Axis" );
      yAxis = ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
        .getYAxis( "Left Axis" );
    } catch ( AxisNotFoundException e ) {
      throw new AppError( e,
          "Problem accessing plot values.  \nPlease contact technical support." );
    }
    SoTRange xRange = xAxis.getSoTRangeU();
    SoTRange yRange = yAxis.getSoTRangeU();
    // Both axes must hold double values. A time axis would throw ClassCastException at these
    // casts.
    xStrt = ((SoTValue.Double)xRange.getStart()).getValue();
    yStrt = ((SoTValue.Double)yRange.getStart()).getValue();
    xEnd = ((SoTValue.Double)xRange.getEnd()).getValue();
    yEnd = ((SoTValue.Double)yRange.getEnd()).getValue();

    //---------- determine data bounds
    int firstNonZeroLine;
    // Requires at least one non-empty layer. With none, the scan runs past the last index and
    // throws ArrayIndexOutOfBoundsException.
    for ( firstNonZeroLine = 0; pointCounts[firstNonZeroLine] == 0;
        firstNonZeroLine++ ) {}
    xRange = collections[firstNonZeroLine].getXRange();
    yRange = collections[firstNonZeroLine].getYRange();
    // The mins are seeded from the axis ends and the maxes from the axis starts, so the bounds
    // come out as the data extent clipped to the visible range. For example, axis 0..10 with data
    // 2..8 draws lines over 2..8. Data at 12..15 gives start 10 and end 10, and no points.
    double smallestXlower = xEnd;
    double smallestYlower = yEnd;
    double highestXupper = xStrt;
    double highestYupper = yStrt;

    for ( int i = 0; i < layerCount; i++ ) {
      if ( pointCounts[i] > 0 ) {
        xRange = collections[i].getXRange();
        yRange = collections[i].getYRange();
        smallestXlower = Math.min( smallestXlower, ((SoTValue.Double)xRange.getStart()).getValue() );
        smallestYlower = Math.min( smallestYlower, ((SoTValue.Double)yRange.getStart()).getValue() );

        highestXupper = Math.max( highestXupper, ((SoTValue.Double)xRange.getEnd()).getValue() );
        highestYupper = Math.max( highestYupper, ((SoTValue.Double)yRange.getEnd()).getValue() );
      }
    }

    double boundedXstrt = Math.max( xStrt, smallestXlower );
    double boundedYstrt = Math.max( yStrt, smallestYlower );
    double boundedXend = Math.min( xEnd, highestXupper );
    double boundedYend = Math.min( yEnd, highestYupper );

    //---------- for all extra lines
    for ( int i = 0; i < extraLines.size(); i++ ) {
      // get line information
      LineInfo curLine = extraLines.get(i);

      //---------- clear existing lines
      // loop through renderers
      for ( Component component : plotLayout.getComponents() ) {
        if ( component instanceof Layer ) {
          // Retrieve collection in first renderer in graph
          SGTData pointCollection = (SGTData) ((PointCartesianRenderer) ((CartesianGraph) ((Layer) component).
                getGraph()).getRenderer()).getCollection();
          // check id member
          if ( pointCollection.getId() == curLine.id ) {
            // The previous copy of the line is cleared even when the redrawn line turns out empty,
            // so a line that leaves the view disappears.
            plotLayout.clear( curLine.id );
          }
        }
      }

      //---------- Instantiate line collection
      PointCollection extraLine =
        new PointCollection();

      // The line is sampled at about 100 steps. For example, bounds 0..50 give a step of 0.5.
      // Equal or reversed bounds add no points and do not loop forever.
      double xInterval = (boundedXend - boundedXstrt)/100.0;
      for ( double xVal = boundedXstrt; xVal < boundedXend; xVal += xInterval ) {

        //---------- Calculate y position using x position and line information
        double yVal = curLine.slope*(xVal - curLine.xOffset) + curLine.intercept;

        //---------- Add point if in y bounds
        if ( boundedYstrt < yVal && yVal < boundedYend ) {
          // The y bounds are strict, so points exactly on a bound are skipped. For example, slope
          // 2, xOffset 1, intercept 3 at x=4 gives y=9.
          extraLine.add( new SimplePoint( xVal, yVal,
                "" ) );
        }
      }

      //---------- if something on the line,
      if ( extraLine.size() > 0 ) {
        //---------- set extra line id and meta data
        extraLine.setId( curLine.id );
        extraLine.setXMetaData( xMetaData );
        extraLine.setYMetaData( yMetaData );

        //---------- configure markAttribute and add extra line to plot
        plotLayout.addData( extraLine, createLineAttribute( 
              51, Color.black ), curLine.id );
        ((PointCollectionKey)plotLayout.getFirstLayer().findChild( "Point Key" ))
          .clear( curLine.id );
      }
    }
  }


  //************************************************************************
  // Method:        addExtraXAxis
  //
  // Functional Description:
  // Adds an extra X axis at the given location in the plot.
  //************************************************************************
  public void addExtraXAxis( double distance, double height ) {

    // Ids run ExtraXAxis0, ExtraXAxis1 and so on. The location is in user coordinates, and the
    // axis is attached only by adjustExtraAxes.
    String id = "ExtraXAxis" + extraXAxes.size();
    PlainAxis xAxis = new PlainAxis( id );
    xAxis.setLocationU( new SoTPoint( distance, height ) );
    xAxis.setLabelPosition( 2 );
    xAxis.setLargeTicHeightP( 0 );
    xAxis.setLineColor( Color.lightGray );
    extraXAxes.add( xAxis );
  }


  //************************************************************************
  // Method:        adjustExtraAxes
  //
  // Functional Description:
  // Adjusts extra axes when the plot is resized or range changed.
  //************************************************************************
  private final void adjustExtraAxes()
    throws AppError {
    Axis xAxis, yAxis;
    try {
      xAxis = ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
        .getXAxis( "Bottom Axis" );
      yAxis = ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
        .getYAxis( "Left Axis" );
    } catch ( AxisNotFoundException e ) {
      throw new AppError( e,
          "Problem accessing plot values.  \nPlease contact technical support." );
    }
    SoTRange yRange = yAxis.getSoTRangeU();
    double minY = ((SoTValue.Double)yRange.getStart()).getValue();
    double maxY = ((SoTValue.Double)yRange.getEnd()).getValue();

    for ( int i = 0; i < extraXAxes.size(); i++ ) {

      //---------- Delete existing extra axis
      try {
        ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
          .removeXAxis( extraXAxes.get( i ) );

      } catch ( AxisNotFoundException e ) {
        //---------- axis was not attached yet
      }
      // Each axis is removed before it is re-added, so repeated calls never attach it twice. An
      // axis that is not yet attached raises AxisNotFoundException, which is ignored.
      SoTPoint curLocation = extraXAxes.get( i ).getSoTLocationU();

      //---------- ensure new axis is within y-range
      if ( minY < ((SoTValue.Double)curLocation.getY()).getValue() &&
          ((SoTValue.Double)curLocation.getY()).getValue() < maxY ) {
        // The axis is shown only when its height lies strictly inside the y range. Its x range is
        // copied from the bottom axis so it spans the same values.
        SoTRange xRange = xAxis.getSoTRangeU();
        extraXAxes.get( i ).setRangeU( xRange );
        ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
          .addXAxis( extraXAxes.get( i ) );
      }
    }
  }


  //************************************************************************
  // Method:        updateLabelCounts
  //
  // Functional Description:
  // Adjusts cluster labels to reflect count of points in view.
  //************************************************************************
  private final void updateLabelCounts()
    throws AppError {
    Axis xAxis, yAxis;
    try {
      xAxis = ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
        .getXAxis( "Bottom Axis" );
      yAxis = ((CartesianGraph)plotLayout.getFirstLayer().getGraph())
        .getYAxis( "Left Axis" );
    } catch ( AxisNotFoundException e ) {
      throw new AppError( e,
          "Problem accessing plot values.  \nPlease contact technical support." );
    }
    SoTRange xRange = xAxis.getSoTRangeU();
    SoTRange yRange = yAxis.getSoTRangeU();
    double minPX = ((SoTValue.Double)xRange.getStart()).getValue();
    double minPY = ((SoTValue.Double)yRange.getStart()).getValue();
    double maxPX = ((SoTValue.Double)xRange.getEnd()).getValue();
    double maxPY = ((SoTValue.Double)yRange.getEnd()).getValue();

    //---------- for all group layers
    for ( int i = 0; i < primaryCount; i++ ) {
      //---------- calculate contained point count
      int groupPointCount = 0;
      int[] groupLocations = getGroupIndices( i );
      for ( int j = 0; j < groupLocations.length; j++ ) {
        //---------- Loop through point collections in group
        for ( int k = 0; k < pointCounts[groupLocations[j]]; k++ ) {
          // point lies within the visible range
          if ( minPX <= ((SimplePoint)collections[groupLocations[j]].get(k)).getX() &&
              ((SimplePoint)collections[groupLocations[j]].get(k)).getX() <= maxPX &&
              minPY <= ((SimplePoint)collections[groupLocations[j]].get(k)).getY() &&
              ((SimplePoint)collections[groupLocations[j]].get(k)).getY() <= maxPY ) {
            // Bounds are inclusive. For example, with view x 0..10, a point at x=10 counts and a
            // point at x=10.5 does not.
            groupPointCount += 1;
          }
        }
      }

      //---------- Retrieve collection in first renderer in graph
      for ( Component component : plotLayout.getComponents() ) {
        if ( component instanceof Layer ) {
          // Only group layers are relabelled. Their text becomes "id (n)", where n is the number
          // of member points in view.
          SGTData pointCollection = (SGTData) ((PointCartesianRenderer) ((CartesianGraph) ((Layer) component).
                getGraph()).getRenderer()).getCollection();
          // check id member
          if ( pointCollection.getId() == seriesIds[i] ) {
            ((PointCollectionKey)plotLayout.getFirstLayer().findChild( "Point Key" ))
              .getSGLabel( seriesIds[i] ).setText( seriesIds[i] +
                  " (" + groupPointCount + ")" );
          }
        }
      }
    }
  }


  //************************************************************************
  // Method:        setLabelVisible
  //
  // Functional Description:
  // Shows or hides the point labels of a layer.
  //************************************************************************

  public void setLabelVisible( boolean visible, int rendererIndex )
  {
    // rendererIndex must be below layerCount. Empty layers have no attribute and are skipped.
    if ( pointCounts[rendererIndex] > 0 ) {
      attributes[rendererIndex].setDrawLabel( visible );
    }
  }


  //************************************************************************
  // Method:        recordHistory
  // Functional Description:
  // Adds the current domain to the zoom history.
  //************************************************************************
  private final void recordHistory() {
    Domain currentDomain = plotLayout.getRange();

    //---------- Ensure proper array bounds
    if ( historyIndex == HISTORY_SIZE - 1 ) {
      // Shift domains over and write domain at location 7
      for ( int i = 1; i < HISTORY_SIZE; i++ ) {
        // When the history is full, entries 1..7 move to 0..6 and the new range goes into slot 7.
        // The oldest entry is dropped and historyIndex stays at 7.
        history[i - 1] = history[i];
      }
      history[HISTORY_SIZE - 1] = currentDomain;

    } else {
      //---------- Save current domain and update index variables
      history[++historyIndex] = currentDomain;
      // Any entries past the new index become unreachable. For example, at index 3 with latest 5,
      // a new zoom writes slot 4 and latest becomes 4.
      latestHistoryIndex = historyIndex;
    }

    // After a new zoom, Back is always possible and Forward never is.
    backButton.setEnabled( true );
    forwardButton.setEnabled( false );
  }


  //---------- Accessor Methods
  public JPlotLayout getPlotLayout() {
    return plotLayout;
  }

  //---------- Implement window listener actions
  public void windowOpened( WindowEvent e ) {
  }

  public void windowClosing( WindowEvent e ) {
    // menuBar is set only when the menu bar is shown.
    if ( menuBar != null ) {
      menuBar.disposeDialog();
    }
    // run on AWT event thread
    SwingUtilities.invokeLater( new Runnable() {
        public void run() {
        // The frame is disposed later on the event thread, after the listener returns.
        dispose();
        }
        });
  }

  /**
   * Subclasses must implement this, because closing does no cleanup of its own beyond disposal.
   */
  abstract public void windowClosed( WindowEvent e );
  //is handled by instantiating class

  public void windowIconified( WindowEvent e ) {
  }

  public void windowDeiconified( WindowEvent e ) {
  }

  public void windowActivated( WindowEvent e ) {
  }

  public void windowDeactivated( WindowEvent e ) {
  }

  // ++++++++++ Abstract Methods ++++++++++
  //***********************************************************************
  // Method:        prepareData
  //
  // Functional Description:
  // Fills the collections from the parsed data.
  //************************************************************************
  abstract public void prepareData();

  //************************************************************************
  // Method:        prepareGroups
  //
  // Functional Description:
  // Creates group layers.
  //************************************************************************
  abstract public void prepareGroups();
  
  //************************************************************************
  // Method:        prepareLabels
  //
  // Functional Description:
  // Configures label text.
  //************************************************************************
  abstract public void prepareLabels();

  //************************************************************************
  // Method:        prepareRanges
  //
  // Functional Description:
  // Configures axis ranges.
  //************************************************************************
  abstract public void prepareRanges();

  //************************************************************************
  // Method:        validateRawData
  //
  // Functional Description:
  // Validates and formats raw input values.
  //************************************************************************
  abstract public boolean validateRawData( ArrayList rawValues, int recordCounter );

  //************************************************************************
  // Method:        prepareStyles
  //
  // Functional Description:
  // Creates styles for collections.
  //************************************************************************
  abstract public void prepareStyles();

  //***********************************************************************
  // Method:        getGroupIndices
  //
  // Functional Description:
  // Returns the collection indices belonging to a group layer.
  //************************************************************************
  abstract public int[] getGroupIndices( int layerCounter );

  /**
   * These static accessors let the inner listener and action classes reach private state.
   */
  public static JPlotLayout plotOf(BushSucksPlotFrame frame) {
      return frame.plotLayout;
  }

  public static int decrementHistoryIndex(BushSucksPlotFrame frame) {
      // Returns the index as it was before the decrement.
      return frame.historyIndex--;
  }

  public static boolean setZooming(BushSucksPlotFrame frame, boolean zooming) {
      frame.zooming = zooming;
      // Returns the value passed in.
      return zooming;
  }

  public static Domain[] getHistory(BushSucksPlotFrame frame) {
      return frame.history;
  }

  public static int getHistoryIndex(BushSucksPlotFrame frame) {
      return frame.historyIndex;
  }

  public static JButton getBackButton(BushSucksPlotFrame frame) {
      return frame.backButton;
  }

  public static JButton getForwardButton(BushSucksPlotFrame frame) {
      return frame.forwardButton;
  }

  public static int incrementHistoryIndex(BushSucksPlotFrame frame) {
      // Returns the index as it was before the increment.
      return frame.historyIndex++;
  }

  public static int getLatestHistoryIndex(BushSucksPlotFrame frame) {
      return frame.latestHistoryIndex;
  }

  public static void relayoutExtraAxes(BushSucksPlotFrame frame) throws AppError {
      frame.adjustExtraAxes();
  }

  public static void redrawExtraLines(BushSucksPlotFrame frame) throws AppError {
      frame.drawExtraLines();
  }

  public static void recountLabels(BushSucksPlotFrame frame) throws AppError {
      frame.updateLabelCounts();
  }

  public static boolean isZooming(BushSucksPlotFrame frame) {
      return frame.zooming;
  }

  public static void pushHistory(BushSucksPlotFrame frame) {
      frame.recordHistory();
  }

  //************************************************************************
  // Class:        LineInfo
  //
  // Functional Description:
  // Storage object for line information.
  //************************************************************************
  private class LineInfo {

    /**
     * The line is drawn as y = slope * (x - xOffset) + intercept.
     */
    public String id;
    public double slope, xOffset, intercept;

    public LineInfo( String idArg, double slopeArg,
        double xOffsetArg, double interceptArg ) {

      id = idArg;
      slope = slopeArg;
      xOffset = xOffsetArg;
      intercept = interceptArg;
    }
  }

  class PlotPropertyListener implements PropertyChangeListener {

    //************************************************************************
    // Method:        propertyChange
    //
    // Functional Description:
    // When a property of the plot changes, this method is called.
    //************************************************************************
    public void propertyChange( PropertyChangeEvent e ) {

      //---------- Update extra axes and lines
      try {
        // Every plot property change reruns all three steps. A failure in one skips the rest, but
        // the history is still recorded below.
        BushSucksPlotFrame.relayoutExtraAxes( BushSucksPlotFrame.this );
        BushSucksPlotFrame.redrawExtraLines( BushSucksPlotFrame.this );
        BushSucksPlotFrame.recountLabels( BushSucksPlotFrame.this );

      } catch ( AppError ex ) {
        // errors are ignored here
      }

      //---------- Handle new domain
      if ( ! BushSucksPlotFrame.isZooming( BushSucksPlotFrame.this ) ) {
        // Changes made by Back and Forward set zooming first, so they are not recorded as new
        // history entries.
        BushSucksPlotFrame.pushHistory( BushSucksPlotFrame.this );
      }
    }
  }

  class ForwardAction implements ActionListener {
    //************************************************************************
    // Method:        actionPerformed
    //
    // Functional Description:
    // Displays next domain.
    //************************************************************************
    public void actionPerformed( ActionEvent e ) {

      //---------- Go forward one index in domains
      BushSucksPlotFrame.incrementHistoryIndex( BushSucksPlotFrame.this );
      // zooming is set before setRange, so the resulting property change does not push a history
      // entry.
      BushSucksPlotFrame.setZooming( BushSucksPlotFrame.this, true );
      BushSucksPlotFrame.plotOf( BushSucksPlotFrame.this ).setClipping( true );

      //---------- Attempt to set the range domain
      try {
        BushSucksPlotFrame.plotOf( BushSucksPlotFrame.this ).setRange(
            BushSucksPlotFrame.getHistory( BushSucksPlotFrame.this )[ BushSucksPlotFrame.getHistoryIndex( BushSucksPlotFrame.this ) ] );
      }

      //---------- Let user know sizing failed
      catch ( PropertyVetoException pve ) {
        AppError.showWarning(
            BushSucksPlotFrame.plotOf(
              BushSucksPlotFrame.this ),
            "Problem zooming back to previous state." +
            "  \nPlease contact technical support." );
        AppError.getInstance().logException( pve );
        // The return still runs the finally block, so zooming is reset and the buttons are
        // updated. The index stays advanced.
        return;
      }

      //---------- Set back to false, determine button states
      finally {
        BushSucksPlotFrame.setZooming( BushSucksPlotFrame.this, false );

        // Forward is disabled once the newest recorded entry is reached.
        if ( BushSucksPlotFrame.getHistoryIndex( BushSucksPlotFrame.this ) == BushSucksPlotFrame.getLatestHistoryIndex( BushSucksPlotFrame.this ) ) {
          BushSucksPlotFrame.getForwardButton( BushSucksPlotFrame.this ).setEnabled( false );
        }

        BushSucksPlotFrame.getBackButton( BushSucksPlotFrame.this ).setEnabled( true );
      }
    }
  }

  class BackAction implements ActionListener {

    //************************************************************************
    // Method:        actionPerformed
    //
    // Functional Description:
    // Displays previous domain.
    //************************************************************************
    public void actionPerformed( ActionEvent e ) {

      //---------- Go back one index in domains
      BushSucksPlotFrame.decrementHistoryIndex( BushSucksPlotFrame.this );
      // zooming is set before setRange, so the resulting property change does not push a history
      // entry.
      BushSucksPlotFrame.setZooming( BushSucksPlotFrame.this, true );
      BushSucksPlotFrame.plotOf( BushSucksPlotFrame.this ).setClipping( true );

      //---------- Attempt to set the range domain
      try {
        BushSucksPlotFrame.plotOf( BushSucksPlotFrame.this ).setRange( BushSucksPlotFrame.getHistory( BushSucksPlotFrame.this )[ BushSucksPlotFrame.getHistoryIndex( BushSucksPlotFrame.this ) ] );
      }

      //---------- Let user know re-zooming failed
      catch ( PropertyVetoException pve ) {
        AppError.showWarning(
            BushSucksPlotFrame.plotOf (
              BushSucksPlotFrame.this ),
            "Problem zooming back to previous state." +
            "  \nPlease contact technical support." );
        AppError.getInstance().logException( pve );
        return;
      }

      //---------- Set back to false, determine button states
      finally {
        BushSucksPlotFrame.setZooming( BushSucksPlotFrame.this, false );

        // Back is disabled at entry 0, the range recorded at render.
        if ( BushSucksPlotFrame.getHistoryIndex( BushSucksPlotFrame.this ) == 0 ) {
          BushSucksPlotFrame.getBackButton( BushSucksPlotFrame.this ).setEnabled( false );
        }

        BushSucksPlotFrame.getForwardButton( BushSucksPlotFrame.this ).setEnabled( true );
      }
    }
  }

  class ResetZoomAction implements ActionListener {

    //************************************************************************
    // Method:        actionPerformed
    //
    // Functional Description:
    // Resets plot zoom to default.
    //************************************************************************
    public void actionPerformed( ActionEvent e ) {

      // zooming stays false here. If the reset fires a property change, the listener records it
      // like any user zoom.
      BushSucksPlotFrame.plotOf( BushSucksPlotFrame.this ).resetZoom();
    }
  }
}

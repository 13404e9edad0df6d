package unnamed;

import edu.fennotor.bam.console.Main;

import gov.noaa.pmel.sgt.AxisNotFoundException;
import gov.noaa.pmel.sgt.CartesianGraph;
import gov.noaa.pmel.sgt.LineAttribute;
import gov.noaa.pmel.sgt.dm.SGTMetaData;
import gov.noaa.pmel.sgt.dm.SimpleLine;
import gov.noaa.pmel.sgt.swing.JPlotLayout;
import gov.noaa.pmel.util.Domain;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public abstract class StaticPlotFrame extends JFrame implements WindowListener {

    // data file
	private TextFile dataFile;

    // input data parameters
	private int mode;
	public int layerCount;
	private int columnCount;

    // additional input data
	public int pointCount;

    // plot controls
	private Container contentPane;
	private JPanel buttonPanel;
	private JButton resetZoomButton;
	public JButton backButton;
	public JButton forwardButton;
	public JPanel controlPanel;

    // static plot layout
	public JPlotLayout plotLayout;

    // GridBag constraints for control panel content
	public GridBagConstraints constraints;

    // zoom level history tracking
	public static final int HISTORY_SIZE = 8;
	public ZoomState[] history;
	public int historyIndex;
	public int latestIndex;
	public boolean restoring;

    // range change listener
	public RangeChangeListener rangeListener;

    // back track listener
	public BackListener backListener;

    // forward track listener
	public ForwardListener forwardListener;

    // SimpleLine data line and line attributes
	public SimpleLine[] lines;
	public LineAttribute[] lineAttributes;
	public Color[] lineColors;
	public int[] lineWidths;
	public String[] lineIds;

    // static plot data vectors
	public double[][] xData;
	public double[][] yData;

    // axes attributes
	public SGTMetaData xMetaData;
	public SGTMetaData yMetaData;

//-------------------------------------------------------------------
//  PUBLIC METHODS:
//-------------------------------------------------------------------

    public StaticPlotFrame(
    		String title, 
    		File dataFile, 
    		int columnCount,
    		int layerCount,
    		int pointCount, 
    		boolean visibleLegend) throws AppError {

        super(" " + title);
        Main.getInstance();
        setIconImage(Main.frame.getIconImage());

        mode = 1;
        this.dataFile = new TextFile(dataFile);
        this.columnCount = columnCount;

        // layerCount must be positive. pointCount is not checked: 0 gives empty data arrays and no
        // records are read, while a negative value makes the array allocation throw
        // NegativeArraySizeException.
        if (layerCount > 0) {

            this.layerCount = layerCount;
            this.pointCount = pointCount;

            plotLayout = new JPlotLayout(1, false, false, null, null, visibleLegend);

            rangeListener = new RangeChangeListener();
            // The listener is attached before batch mode starts, so every later range change,
            // including user zooms, reaches recordZoom.
            plotLayout.addPropertyChangeListener(rangeListener);
            
            plotLayout.setBatch(true);

            xData = new double[layerCount][pointCount];
            yData = new double[layerCount][pointCount];
            lines = new SimpleLine[layerCount];
            lineAttributes = new LineAttribute[layerCount];
            lineColors = new Color[layerCount];
            lineWidths = new int[layerCount];
            lineIds = new String[layerCount];
            xMetaData = new SGTMetaData();
            yMetaData = new SGTMetaData();
            history = new ZoomState[HISTORY_SIZE];
        } else {
            throw new AppError(
                    "StaticPlotFrame:  Invalid constructor argument layerCount (" + layerCount + ")",
                    "Internal data error encountered.  \nPlease contact technical support.");
        }
    }
    
    /**
     * Build the static plot: read the data records, apply the type-specific
     * plot layout elements that must be provided through abstract methods,
     * and lay out the frame with its controls.
     */
    public void createPlot() throws AppError {

        for (int i = 0; i < layerCount; i++) {
            // Lines are created before the records are read, so the abstract steps can already
            // reach lines[i].
            lines[i] = new SimpleLine(xData[i], yData[i], "");
        }

        readRecords();

        createLayers();       // abstract

        createAxes();         // abstract
        
        createLegend();       // abstract

        plotLayout.setAutoRange(false, true);

        // The data arrays and ids are bound again after the abstract steps because those steps may
        // replace xData, yData or the ids. Colors and widths must be filled in by then, or Java
        // defaults apply: a null color and width 0.
        for (int i = 0; i < layerCount; i++) {
            lines[i].setId(lineIds[i]);
            lines[i].setXArray(xData[i]);
            lines[i].setYArray(yData[i]);
            lines[i].setXMetaData(xMetaData);
            lines[i].setYMetaData(yMetaData);
            lineAttributes[i] = createLineAttribute(lineWidths[i], lineColors[i]);
            plotLayout.addData(lines[i], lineAttributes[i], lineIds[i]);
        }

        finishLayers();       // abstract

        plotLayout.setTitleHeightP(0.25, 0.15);

        try {
            // The axes are looked up by name. If a layout lacks "Bottom Axis" or "Left Axis", the
            // lookup fails and is reported as an AppError.
            CartesianGraph g = (CartesianGraph)plotLayout.getFirstLayer().getGraph();
            ( g.getXAxis("Bottom Axis").getTitle() ).setText(xMetaData.getName());
            ( g.getYAxis("Left Axis").getTitle() ).setText(yMetaData.getName());
            ( (CartesianGraph)plotLayout.getFirstLayer().getGraph() ).getXAxis("Bottom Axis").setLabelFont(new Font("Helvetica", Font.PLAIN, 14));
            ( (CartesianGraph)plotLayout.getFirstLayer().getGraph() ).getYAxis("Left Axis").setLabelFont(new Font("Helvetica", Font.PLAIN, 14));
        } catch (AxisNotFoundException e) { 
            throw new AppError(e, "Problem customizing Static Plot.  \nPlease contact technical support.");
        }

        addWindowListener(this);
        // The window closes only through windowClosing, which disposes it on the event thread.
        // That dispose then triggers the subclass's windowClosed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(800, 600);

        contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(plotLayout, BorderLayout.CENTER);

        GridBagLayout gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();

        controlPanel = new JPanel();
        controlPanel.setLayout(gridBag);

        createButtons();
        addControls();
        contentPane.add(controlPanel, BorderLayout.SOUTH);

        // the inital "zoom" state is defined by the original configuration
        history[0] = new ZoomState(plotLayout.getRange(), true);
        // Setting both indices to 0 here discards any states recorded while the plot was built, so
        // the range just stored is the furthest Back can go.
        latestIndex = 0;
        historyIndex = 0;
        restoring = false;

        // Batch mode has been on since the constructor, so the layout is updated only once, after
        // all layers, axes and controls are in place.
        plotLayout.setBatch(false);

    }

    /**
     * Create the "Back", "Reset Zoom", and "Forward" buttons, with their 
     * respective listeners.
     */
    private final void createButtons() {

        buttonPanel = new JPanel();

        // Create the Reset Zoom button and listener
        resetZoomButton = new JButton("Reset Zoom");
        resetZoomButton.setEnabled(true);
        resetZoomButton.addActionListener(new ResetZoomListener());

        // create the Roll Back button and listener
        backButton = new JButton("<-  Back");
        // Only the initial state exists at first, so there is nowhere to go Back or Forward.
        backButton.setEnabled(false);
        backListener = new BackListener();
        backButton.addActionListener(backListener);

        // create the Roll Forward button and listener
        forwardButton = new JButton("Forward  ->");
        forwardButton.setEnabled(false);
        forwardListener = new ForwardListener();
        forwardButton.addActionListener(forwardListener);

        // layout the buttons
        buttonPanel.setLayout(new GridLayout(1, 3, 10, 0));
        buttonPanel.add(backButton);
        buttonPanel.add(resetZoomButton);
        buttonPanel.add(forwardButton);

        // configure controlPanel "constraints"
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER; 
        constraints.fill = GridBagConstraints.NONE;      
        constraints.insets = new Insets(5, 10, 5, 10);      
        constraints.gridx = 0;                 
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;

        // add buttonPanel to contolPanel
        controlPanel.add(buttonPanel, constraints);

    }


    /**
     * Read the default data file.
     */
    private final void readRecords() throws AppError {

        try {
            dataFile.openForReading();

            String line;
            // Exactly pointCount lines are read. Any later lines are ignored, and a file with
            // fewer lines fails with the 1-based number of the first missing line.
            for (int i = 0; i < pointCount ; i++) {
                try {
                    line = dataFile.reader.readLine();
                } catch (IOException e) {
                    throw new AppError(
                            e, 
                            "Problem reading record at line (" + (i + 1) + ") in file (" + dataFile.file.getName() + ").", 
                    "Required data record not found.  \nPlease contact technical support.");
                }

                if (line != null) {
                    parseLine(line, i);
                } else {
                    throw new AppError(
                            "Null record encountered at line (" + (i + 1) + ") in file (" + dataFile.file.getName() + ").", 
                    "Required data record not found.  \nPlease contact technical support.");
                }
            }

        } catch (AppError e) {
            throw e;
        } finally {
            // The file is closed whether reading succeeds or fails.
            dataFile.close();
        }

    }

    /**
     * Parse the rawData in the specified line and store it in the data arrays.
     */
    private final void parseLine(String line, int point) throws AppError {

        // Only single spaces separate values, so tab-separated records fail to parse. Tokens
        // beyond columnCount are ignored.
        StringTokenizer tokenizer = new StringTokenizer(line, " ");
        double[] rawData = new double[columnCount];
        String token = null;
        int column = 0;

        while (column < columnCount) {
            try {
                token = tokenizer.nextToken();
                rawData[column] = Double.parseDouble(token);
                column++;
            } catch (NoSuchElementException e) {
                // A record with too few values or a non-numeric value fails, reporting 1-based
                // line and column numbers.
                throw new AppError(e, "Problem reading gene data at line (" + (point + 1) + "), column(" + (column + 1) + ") in file (" + dataFile.file.getName() + ").", "Incorrect data record encountered.  \nPlease contact technical support.");
            } catch (NumberFormatException e) {
                throw new AppError(e, "Problem reading gene data at line (" + (point + 1) + "), column (" + (column + 1) + ") in file (" + dataFile.file.getName() + ").", "Incorrect data record encountered.  \nPlease contact technical support.");
            }

        }
        // parseLine never writes to xData or yData itself. The values reach the plot only through
        // validateRecord, and a false return rejects the whole record.
        if (validateRecord(rawData, point)) {
        } else {
            throw new AppError("Problem with gene data at line (" + (point + 1) + "), rawData is invalid.", "Incorrect data record encountered.  \nPlease contact technical support.");
        }

    }

    private final LineAttribute createLineAttribute(int width, Color color) {
        return new LineAttribute(width, color);
    }

    /**
     * Save the current plot layout "zoom" state in the history.
     */
    public void recordZoom() {

        Domain currentRange = plotLayout.getRange();

        // when the history is full, drop the oldest state and store the new one last
        if (historyIndex == HISTORY_SIZE - 1) {
            for (int i = 1; i < HISTORY_SIZE; i++) {
                history[i - 1] = history[i];
            }
            history[historyIndex] = new ZoomState(currentRange, false);
        } else {
            // Recording after stepping Back overwrites the next slot and makes it the latest one,
            // so forward states past it can no longer be reached.
            historyIndex++;
            history[historyIndex] = new ZoomState(currentRange, false);
            latestIndex = historyIndex;
        }

        // A range change while the plot is built comes before createButtons has made the buttons.
        if (backButton != null) {
            backButton.setEnabled(true);
            forwardButton.setEnabled(false);
        }

    }

    // WindowListener methods
	public void windowOpened(WindowEvent event){}
	public void windowIconified(WindowEvent event){}
	public void windowDeiconified(WindowEvent event){}
	public void windowActivated(WindowEvent event){}
	public void windowDeactivated(WindowEvent event){}
	public void windowClosing(WindowEvent event) {
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						dispose();
					}
				} );
	}
	public abstract void windowClosed(WindowEvent event);

//-------------------------------------------------------------------
//	ABSTRACT METHODS:
//-------------------------------------------------------------------

	/**
	 * Configures the plot layers before their data is added to the layout.
	 * <p>
	 * Implemented in subclasses.
	 */
	public abstract void createLayers();

	/**
	 * Configure the plot axes.
	 * <p>
	 * Implemented in subclasses.
	 */
	public abstract void createAxes();

	/**
	 * Create and configure the plot legend. 
	 * <p>
	 * Implemented in subclasses.
	 */
	public abstract void createLegend();

	/**
	 * Perform any remaining layer initialization after the layer data
	 * has been added to the layout.
	 * <p>
	 * Implemented in subclasses.
	 */
	public abstract void finishLayers();

	/**
	 * Checks if the rawData contained within the input array are valid for the 
	 * particular source TextFile type.  A returned value equal to 
	 * "true" indicates that all rawData is valid, otherwise the returned value 
	 * equals "false", indicating that at least one item of data is invalid.
	 * <p>
	 * Implemented in subclasses.
	 */
	public abstract boolean validateRecord(double[] rawData, int recordNum);

	/**
	 * Add the type-specific controls to the control panel.
	 */
	public abstract void addControls();

//-------------------------------------------------------------------
//	CONCRETE INNER CLASSES:
//-------------------------------------------------------------------


	private class RangeChangeListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {

			// Back and Forward change the range themselves. The restoring flag keeps those changes
			// out of the history, so navigating never adds entries.
			if (!restoring) {
				recordZoom();
			}

		}

	}


	private class ResetZoomListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {

			// States made by recordZoom start with zoomed false. The initial state starts with it
			// true, so Reset does nothing until the user has zoomed. Setting it true afterwards
			// makes a second press a no-op.
			if (!history[historyIndex].zoomed) {
				plotLayout.resetZoom();
				history[historyIndex].zoomed = true;
			}

		}

	}


	private class ForwardListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {

			historyIndex++;
			restoring = true;
			plotLayout.setClipping(true);

			try {
				plotLayout.setRange(history[historyIndex].range);
			} catch (PropertyVetoException e) {
				AppError.showWarning(
						plotLayout, 
				"Problem zooming back to previous state.  \nPlease contact technical support.");
				AppError.getInstance().logException(e);
			} finally {
				// Cleared in finally so a vetoed range change cannot leave later zooms unrecorded.
				restoring = false;
				// Forward stops at latestIndex, the newest state recorded, not at the end of the
				// array.
				if (historyIndex == latestIndex) {
					forwardButton.setEnabled(false);
				}
				backButton.setEnabled(true);
			}

		}

	}


	private class BackListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {

			historyIndex--;
			restoring = true;
			plotLayout.setClipping(true);

			try {
				plotLayout.setRange(history[historyIndex].range);
			} catch (PropertyVetoException e) {
				AppError.showWarning(
						plotLayout, 
				"Problem zooming back to previous state.  \nPlease contact technical support.");
				AppError.getInstance().logException(e);
			} finally {
				restoring = false;
				// Index 0 holds the oldest state still kept, so Back is disabled there.
				if (historyIndex == 0) {
					backButton.setEnabled(false);
				}
				forwardButton.setEnabled(true);
			}

		}

	}


	/**
	 * One history entry: the plot range, plus whether Reset Zoom should be skipped while this
	 * entry is current.
	 */
	protected class ZoomState {

		public Domain range;
		public boolean zoomed;

		public ZoomState(Domain range, boolean zoomed) {
			this.range = range;
			this.zoomed = zoomed;
		}

	}

}

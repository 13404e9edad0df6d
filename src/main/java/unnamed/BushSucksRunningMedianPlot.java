/*
 * Plots a running median of each data column against row index, with a slider that sets the window
 * length as a percentage of the row count. validateRecord stores each row per layer and adds to
 * per-layer sums; once the last row arrives it computes medians at the default length.
 * createLegend turns the sums into squared means and labels each line with its largest scaled
 * distance to the other layers. Slider changes either recompute the medians or reuse one of eight
 * cached sets, then redraw through plotData. The inherited zoom history gets a matching
 * sliderHistory, so back and forward restore both the range and the length; the restoring and
 * tracking flags stop these replays from being recorded again.
 */
package unnamed;

import gov.noaa.pmel.sgt.AxisNotFoundException;
import gov.noaa.pmel.sgt.CartesianGraph;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BushSucksRunningMedianPlot extends StaticPlotFrame {

	/**
	 * Starting window length in percent of the row count, and the slider's initial value.
	 */
	private static final int DEFAULT_LENGTH = 20;

	private double data[][];
	
	/**
	 * Cache of up to eight median sets; slot k holds the medians for the percentage in
	 * widthHistory[k].
	 */
	private double medianHistory[][][];
	private int widthHistory[];
	private int historyPos;
	/**
	 * Slider percentage for each zoom history entry, indexed by the inherited historyIndex.
	 */
	private int sliderHistory[];
	/**
	 * Per-layer sums while rows are read; createLegend replaces them with squared means.
	 */
	private double [] rowSums;
	private double [][] distances;
	private double [] maxDistances;
	
	private JSlider lengthSlider;
	
	public JLabel lengthLabel;

	/**
	 * Last percentage handled, so a repeated slider value is ignored.
	 */
	private int currentLength;
	
	/**
	 * Cleared while back or forward move the slider, so that move does not overwrite the zoom
	 * history.
	 */
	private boolean tracking;
	
	private double [][] buffer ;

	public BushSucksRunningMedianPlot() throws AppError {

		super("Data Plot", BushSucksRunner.getInstance().getDataOutputFile(),
				BushSucksFileMenu.currentSession.getBaselineCount(),
				BushSucksFileMenu.currentSession.getBaselineCount(),
				BushSucksFileMenu.currentSession.getGeneCount(), false);

		xMetaData.setName("Gene Count");
		yMetaData.setName("Running Median");

		data = new double[layerCount][pointCount];
		medianHistory = new double[8][layerCount][pointCount];
		widthHistory = new int[8];
		
		rowSums = new double[layerCount];
		distances = new double [layerCount][layerCount];
		maxDistances = new double [layerCount];
		
		// The sums must start at zero because validateRecord adds every value to them.
		for(int i = 0; i < layerCount; i ++){
			
			rowSums[i] = 0;
			
		}

		// Swapped for a listener that records the slider length along with each zoom change.
		plotLayout.removePropertyChangeListener(rangeListener);
		plotLayout.addPropertyChangeListener(new PlotPropertyListener());

		this.createPlot();

		backButton.removeActionListener(backListener);
		forwardButton.removeActionListener(forwardListener);

		backButton.addActionListener(new ZoomBackListener());
		forwardButton.addActionListener(new ZoomForwardListener());
		
		sliderHistory = new int[HISTORY_SIZE];
		sliderHistory[0] = DEFAULT_LENGTH;
		currentLength = DEFAULT_LENGTH;
		historyPos = 0;
		widthHistory[0] = DEFAULT_LENGTH;
		// -1 marks an empty cache slot; the slider only yields 0 to 100, so it never matches.
		for(int i = 1; i < 8; i ++){
			
			widthHistory[i] = -1;
			
		}
		tracking = true;
	}

	@Override
	public void windowClosed(final WindowEvent event) {
		
		BushSucksGraphMenu.getInstance().onRunningMedianClosed();
	}

	@Override
	public void finishLayers() {

		plotLayout.setTitles("Running Median Diagnostic", " ", " ");
	}

	@Override
	public boolean validateRecord(final double[] record, final int row) {

		for (int i = 0; i < layerCount; i++) {

			// The x value is the row index, so the x axis runs from 0 to pointCount - 1.
			xData[i][row] = row;
			data[i][row] = record[i];
			rowSums[i] = rowSums[i] + record[i];

		}

		// Medians need the whole series, so they are computed once, when the last row arrives;
		// with 50 rows the width is 50 * 20 / 100 = 10, raised to 11.
		if (row == pointCount - 1) {

			// the window width must be odd and no longer than the series
			int width = pointCount * DEFAULT_LENGTH / 100;
			if (width % 2 == 0) {
				width++;
				if (width > pointCount) {
					width -= 2;
				}
			}

			try {

				for (int i = 0; i < layerCount; i++) {

					yData[i] = this.runningMedian(data[i], width);
					// Slot 0 holds the same arrays as yData, matching widthHistory[0] =
					// DEFAULT_LENGTH.
					medianHistory[0][i] = yData[i];

				}

			} catch (final IllegalArgumentException ex) {

				AppError.showWarning("Problem customizing Running Median Plot.  \nPlease contact technical support.");
				AppError.getInstance().logException(ex);
			}

		}

		return true;

	}

	@Override
	public void createLayers() {

		final Color [] colorPallete = new Color[]{
				new Color(255,0,0,255),
				new Color(0,255,0,255),
				new Color(0,0,255,255),
				new Color(255,255,0,255),
				new Color(0,255,255,255),
				new Color(255,0,255,255),
				
				
		};

		for (int i = 0; i < layerCount; i++) {

			// Colours repeat every six layers, so layer 6 is red again.
			lineColors[i] = colorPallete[i % colorPallete.length];
			
		}

	}

	@Override
	public void createAxes() {

		for (int i = 0; i < layerCount; i++) {

		}

	}

	@Override
	public void createLegend(){

		// squared mean of each layer
		for(int i = 0; i < layerCount; i ++){

			// Must run after every row is read: the sum becomes a mean, which is then squared.
			rowSums[i] = rowSums[i] / pointCount;
			rowSums[i] = rowSums[i] * rowSums[i];

		}

		// Column i holds group i + 1; with a baseline the groups after it move down one and the
		// baseline comes last.
		int baseline = BaselinePanel.getSelectedIndex();
		int [] groups = new int[layerCount];
		for (int i = 0; i < layerCount; i ++){
			// Example with three layers and baseline 2: layer 0 is group 1, layer 1 is group 3,
			// and the last layer is group 2.
			groups[i] = baseline == 0 || i + 1 < baseline ? i + 1 : i == layerCount - 1 ? baseline : i + 2;
		}

		for (int i = 0; i < layerCount; i ++){


			maxDistances[i] = 0;

			for (int j = 0; j < layerCount; j ++){

				if (i != j){

					// Example: squared means 4 (layer i) and 9 (layer j), with a group size ratio
					// of 1, give |9 - 4| / (4 * 4 * 2) = 0.156.
					distances[i][j] = Math.abs((rowSums[j] - rowSums[i]) / 
							(4d * rowSums[i] * ((BushSucksFileMenu.currentSession.countChipsInGroup(groups[j]) / BushSucksFileMenu.currentSession.countChipsInGroup(groups[i])) + 1)));
									
					maxDistances[i] = Math.max(maxDistances[i], distances[i][j]);

				}else{

					distances[i][j] = 0;

				}

			}

		}

		for (int i = 0; i < layerCount; i ++){

			// Each label is the group name followed by that layer's largest distance to two
			// decimals, for example "name (0.16)".
			lineIds[i] = BushSucksFileMenu.currentSession.getBaselineName(groups[i]) + 
					" (" + TextFormat.
					formatFixed(maxDistances[i], 2) + ")";
		}

	}

	@Override
	public void addControls() {

		// Snapping to ticks with minor spacing 5 limits the length to multiples of 5 from 0 to
		// 100.
		lengthSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, DEFAULT_LENGTH);
		lengthSlider.addChangeListener(new SliderChangeListener());

		lengthSlider.setMajorTickSpacing(10);
		lengthSlider.setMinorTickSpacing(5);
		lengthSlider.setPaintTicks(true);
		lengthSlider.setPaintLabels(true);
		lengthSlider.setSnapToTicks(true);

		lengthLabel = new JLabel("Running Median Length (%)", 
				SwingConstants.CENTER);

		// Places the label in row 1 and the slider in row 2 of column 0 of the control panel.
		constraints.fill = GridBagConstraints.HORIZONTAL;

		constraints.insets = new Insets(10, 10, 0, 10);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		controlPanel.add(lengthLabel, constraints);

		constraints.insets = new Insets(0, 10, 5, 10);
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;

		controlPanel.add(lengthSlider, constraints);

	}

	private final void plotData(final double[][] data) {

		// restoring stays set while the plot is reset and cleared, so PlotPropertyListener does
		// not record these changes as a zoom step.
		plotLayout.setBatch(true);
		restoring = true;
		plotLayout.resetZoom();

		try {

			plotLayout.clear();

		} catch (final NullPointerException ex) {

			AppError.showWarning(plotLayout, "Problem customizing Running Median Plot.  \nPlease contact technical support.");
			AppError.getInstance().logException(ex);

		}

		for (int i = 0; i < layerCount; i++) {

			// Every line keeps the shared row-index x values; only the y arrays come from the
			// argument.
			lines[i].setXArray(xData[i]);
			lines[i].setYArray(data[i]);

			plotLayout.addData(lines[i], lineAttributes[i], lineIds[i]);

		}

		try {

			((CartesianGraph) plotLayout.getFirstLayer().getGraph()).getXAxis(
					"Bottom Axis").getTitle().setText(xMetaData.getName());
			((CartesianGraph) plotLayout.getFirstLayer().getGraph()).getYAxis(
					"Left Axis").getTitle().setText(yMetaData.getName());

			((CartesianGraph) plotLayout.getFirstLayer().getGraph()).getXAxis(
					"Bottom Axis").setLabelFont(new Font("Helvetica", Font.PLAIN, 14));
			((CartesianGraph) plotLayout.getFirstLayer().getGraph()).getYAxis(
					"Left Axis").setLabelFont(new Font("Helvetica", Font.PLAIN, 14));

		} catch (final AxisNotFoundException ex) {

			AppError.showWarning(plotLayout, "Problem customizing Running Median Plot.  \nPlease contact technical support.");
			AppError.getInstance().logException(ex);

		}

		restoring = false;
		plotLayout.setBatch(false);

	}

	private final void recordZoomAndLength(){

		// Reads the slider's current value so it is stored alongside the zoom state being
		// recorded.
		int length = lengthSlider.getValue();

		// history is full: drop the oldest slider value
		if(historyIndex == HISTORY_SIZE - 1){

			for (int i = 1; i < HISTORY_SIZE; i ++){

				sliderHistory[i - 1] = sliderHistory[i];

			}

		}

		this.recordZoom();
		// historyIndex is read after recordZoom, so the length goes into whichever slot recordZoom
		// leaves current.
		sliderHistory[historyIndex] = length;

	}

	// edges are filled with the median of the first and last full window
	private final double[] runningMedian(final double[] OriginalSeries,
			final int width) throws IllegalArgumentException {

		if (OriginalSeries.length < width) {

			throw new IllegalArgumentException(
					"Array must be at least as long as the required width : "
							+ OriginalSeries.length + " < " + width);

		}

		if ((width & 1) == 0) {

			throw new IllegalArgumentException(
					"The parameter 'width' must be odd : " + width);

		}

		if (OriginalSeries.length == 0) {

			throw new IllegalArgumentException(
					"Empty array, nothing to compute!");

		}

		// Half the window; width 5 gives 2 on each side of the centre.
		final int lowBound = width >> 1;
		final double[] result = new double[OriginalSeries.length];

		// The first full window covers 0 to width - 1; its median also fills the first lowBound
		// positions.
		result[0] = this.medianOf(this.subArray(0, width - 1, OriginalSeries));

		for (int i = 1; i < lowBound; i++) {

			result[i] = result[0];

		}

		// Centred windows; with length 10 and width 3 this fills indices 1 to 7 from windows i - 1
		// to i + 1.
		for (int i = lowBound; i < OriginalSeries.length - lowBound - 1; i++) {

			result[i] = this.medianOf(this.subArray(i - lowBound, i + lowBound,
					OriginalSeries));

		}

		// The last full window covers length - width to length - 1; with length 10 and width 3
		// that is index 8, from window 7 to 9.
		result[OriginalSeries.length
		- lowBound - 1] = this.medianOf(this.subArray(OriginalSeries.length
				- 1 - width + 1, OriginalSeries.length - 1, OriginalSeries));

		// The tail copies the last window's median; when length equals width every position gets
		// the median of the whole array.
		for (int i = OriginalSeries.length - lowBound; i < OriginalSeries.length; i++) {

			result[i] = result[OriginalSeries.length - lowBound - 1];

		}

		return result;

	}

	/**
	 * Odd lengths take the middle element; even lengths average the two middle ones.
	 */
	private final double medianOf(final double[] values) {

		if (values.length % 2 == 1) {

			// quickSelect reorders its input, so it works on a copy and the caller's array stays
			// unchanged.
			return this.quickSelect(BushSucksRunningMedianPlot.copyArray(values), false);

		} else {
			
			final double [] buffer = BushSucksRunningMedianPlot.copyArray(values);
			// Both selections use one buffer; the first only permutes it, so the second still
			// finds the right element. Example: [4,1,3,2] gives 2 and 3, which average to 2.5.
			return (this.quickSelect(buffer, false) + this.quickSelect(buffer, true)) / 2d;

		}

	}

	// when U < L the elements are returned in reverse order
	private final double[] subArray(final int L, final int U, final double[] array) throws IllegalArgumentException {

		if (L < 0 || U < 0 || L > array.length - 1 || U > array.length - 1) {

			throw new IllegalArgumentException("The parameters are incorrect : "
					+ L + ", " + U + ", " + array.length);

		}

		// When U equals L the else branch runs and returns one element.
		if (U > L) {

			final double[] result = new double[U - L + 1];
			System.arraycopy(array, L, result, 0, U - L + 1);
			return result;

		} else {

			// Example: L = 3 and U = 1 give array[3], array[2], array[1].
			final double[] result = new double[-U + L + 1];
			for (int i = U; i <= L; i++) {

				result[L - i] = array[i];

			}

			return result;

		}

	}

	public static double [] copyArray(double [] originalArray){

		double [] buffer = new double[originalArray.length];

		System.arraycopy(originalArray, 0, buffer, 0, originalArray.length); 

		return buffer;

	}

	// partially reorders the list in place and returns its middle element
	// (the upper middle one when highEaven is set)
	private final double quickSelect(final double[] list,
			final boolean highEaven) {

		// Target index: for length 5, U = 4 and i = 2; for length 4, i = 1 normally and 2 with
		// highEaven.
		int L = 0;
		int U = list.length - 1;
		final int i;
		if (highEaven) {

			i = U / 2 + 1;

		} else {

			i = U / 2;

		}

		// The search narrows [L, U] to the side holding i until one element is left; length 1
		// skips the loop and returns list[0].
		while (U > L) {

			// Two elements remain: ordering them puts the correct value at i.
			if (U == L + 1) {

				if (list[L] > list[U]) {

					swap(list, L, U);

				}

				return (list[i]);

			}

			// Median of three: afterwards list[m] <= list[L] <= list[U], and list[L] is the pivot.
			final int m = (L + U) / 2;
			if (list[m] > list[U]) {

				swap(list, m, U);

			}

			if (list[L] > list[U]) {

				swap(list, L, U);

			}

			if (list[m] > list[L]) {

				swap(list, m, L);

			}

			// list[L + 1] is no greater than the pivot and list[U] is no smaller, so the scans
			// below stop before leaving the range.
			swap(list, m, L + 1);
			int I = L + 1;
			int J = U;

			do {

				I++;

			} while (list[L] > list[I]);

			do {

				J--;

			} while (list[J] > list[L]);

			// Swaps out-of-place pairs until the scans cross; J ends on the last element no
			// greater than the pivot.
			while (J >= I) {

				swap(list, I, J);

				do {

					I++;

				} while (list[L] > list[I]);

				do {

					J--;

				} while (list[J] > list[L]);

			}

			// The pivot now sits at J, its sorted position, with smaller or equal values left of
			// it and larger or equal values right of it.
			swap(list, L, J);
			if (J <= i) {

				L = I;

			}

			if (J >= i) {

				U = J - 1;

			}

		}

		return (list[i]);

	}

	private static void swap(final double[] lst, final int a, final int b) {

		final double temp = lst[a];
		lst[a] = lst[b];
		lst[b] = temp;

	}

	private class SliderChangeListener implements ChangeListener{

		public void stateChanged(ChangeEvent e) {

			final JSlider source = (JSlider)e.getSource();

			// Changes are ignored while the knob is dragged; only the released value is processed.
			if(!source.getValueIsAdjusting()){

				final int length = source.getValue();

				if(length != currentLength){

					currentLength = length;

					int seekIndex = -1;

					// The last matching cache slot wins; a miss leaves seekIndex at -1.
					for(int i = 0; i < 8; i ++){

						if(widthHistory[i] == length){

							seekIndex = i;

						}

					}

					if(seekIndex < 0){

						// Same odd-width rule as validateRecord: 200 rows at 30% give 61, and at
						// 100% give 201, which is lowered to 199.
						int runningWidth = pointCount * length / 100;

						if (runningWidth % 2 == 0) {

							runningWidth++;
							if (runningWidth > pointCount) {

								runningWidth -= 2;

							}

						}

						// Advances the ring and overwrites its oldest slot; after eight misses
						// slot 0, the default set, is replaced.
						historyPos = (historyPos + 1) % 8;
						widthHistory[historyPos] = length;

						try{

							for(int i = 0; i < layerCount; i ++){

								yData[i] = runningMedian(data[i], runningWidth);
								medianHistory[historyPos][i] = yData[i];

							}

						}catch(final IllegalArgumentException ex){

							AppError.showWarning("Problem customizing Running Median Plot.  \nPlease contact technical support.");
							AppError.getInstance().logException(ex);

						}

					}else{

						for(int i = 0; i < layerCount; i ++){

							// Cache hit: the stored arrays are reused without recomputing.
							yData[i] = medianHistory[seekIndex][i];

						}

					}

					plotData(yData);

					// A move made by the user updates the length of the current history entry and
					// sets its zoomed flag; back and forward clear tracking so their own slider
					// moves skip this.
					if(tracking){

						plotLayout.resetZoom();
						sliderHistory[historyIndex] = length;
						history[historyIndex].zoomed = true;

					}

				}

			}

		}

	}

	private class PlotPropertyListener implements PropertyChangeListener{

		public void propertyChange(PropertyChangeEvent event) {

			// Changes made while replaying or redrawing are skipped; any other change records the
			// zoom state and slider length.
			if(!restoring){

				recordZoomAndLength();

			}

		}

	}

	private class ZoomForwardListener implements ActionListener{

		public void actionPerformed(ActionEvent arg0) {

			// The slider moves first, with tracking off: that redraw resets the zoom, so the
			// stored range must be applied after it.
			if(sliderHistory[historyIndex] !=

				sliderHistory[historyIndex+1]){

				tracking = false;
				lengthSlider.setValue(sliderHistory[historyIndex+1]);
				tracking = true;

			}

			historyIndex++;
			// restoring keeps setRange from recording a new history entry.
			restoring = true;
			plotLayout.setClipping(true);

			try {

				plotLayout.setRange(history[historyIndex].range);

			} catch (final PropertyVetoException ex) {

				AppError.showWarning(plotLayout, "Problem zooming back to previous state.  \nPlease contact technical support.");
				AppError.getInstance().logException(ex);

			} finally {

				restoring = false;

				// The newest entry was reached, so there is nothing left to go forward to.
				if (historyIndex == latestIndex) {

					forwardButton.setEnabled(false);

				}

				backButton.setEnabled(true);
				lengthSlider.setValue(sliderHistory[historyIndex]);

			}

		}

	}

	private class ZoomBackListener implements ActionListener{

		public void actionPerformed(ActionEvent arg0) {

			// Mirrors the forward listener: the slider is set first with tracking off, then the
			// earlier range is restored.
			if(sliderHistory[historyIndex] !=
					sliderHistory[historyIndex-1]){

				tracking = false;
				lengthSlider.setValue(sliderHistory[historyIndex-1]);
				tracking = true;

			}

			historyIndex--;
			restoring = true;
			plotLayout.setClipping(true);

			try {

				plotLayout.setRange(history[historyIndex].range);

			} catch (final PropertyVetoException ex) {

				AppError.showWarning(plotLayout, "Problem zooming back to previous state.  \nPlease contact technical support.");
				AppError.getInstance().logException(ex);

			} finally {

				restoring = false;

				// The first entry was reached, so back is disabled until a newer entry exists
				// again.
				if (historyIndex == 0) {

					backButton.setEnabled(false);

				}

				forwardButton.setEnabled(true);

			}

		}

	}

}

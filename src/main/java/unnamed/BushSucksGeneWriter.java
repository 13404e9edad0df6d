/*
 * Writes gene points as a fixed-width text table, with each constructor storing its settings and
 * writing at once. A row has the gene title padded to 48 characters, then, when hasLabels is set,
 * the point's x and y, and then one 32-character column per value. An optional header takes its
 * column names from labels. The range constructors write only points inside an inclusive x/y box.
 * Every row written gets its skip flag set, which changes the caller's array.
 */
package unnamed;

import gov.noaa.pmel.util.SoTRange;
import gov.noaa.pmel.util.SoTValue;

import java.io.File;
import java.io.IOException;

public class BushSucksGeneWriter {

	private BushSucksGenePoint[] samples;
	private String[] labels;
	private File outputFile;
	private SoTRange xRange;
	private SoTRange yRange;
	private boolean omitHeader;
	private boolean useRange;
	private boolean hasLabels;
	private int labelWidth = 48;
	private int columnWidth = 32;
	
	public BushSucksGeneWriter(String[] labels, BushSucksGenePoint[] samples, File outputFile, boolean omitHeader) throws AppError{
		this.labels = labels;
		this.samples = samples;
		this.outputFile = outputFile;
		this.omitHeader = omitHeader;
		useRange = false;
		hasLabels = true;
		
		writeFile();
	}
	
	public BushSucksGeneWriter(String[] labels, BushSucksGenePoint[] samples, File outputFile) throws AppError{
		
		this.labels = labels;
		this.samples = samples;
		this.outputFile = outputFile;
		omitHeader = false;
		useRange = false;
		hasLabels = true;
		
		writeFile();
	}

	public BushSucksGeneWriter(String[] labels, BushSucksGenePoint[] samples, SoTRange xRange, SoTRange yRange, File outputFile, boolean omitHeader) throws AppError{
		this.labels = labels;
		this.samples = samples;
		this.outputFile = outputFile;
		this.omitHeader = omitHeader;
		this.xRange = xRange;
		this.yRange = yRange;
		useRange = true;
		hasLabels = true;
		
		writeFile();
	}

	public BushSucksGeneWriter(String[] labels, BushSucksGenePoint[] samples, SoTRange xRange, SoTRange yRange, File outputFile) throws AppError{
		this.labels = labels;
		this.samples = samples;
		this.outputFile = outputFile;
		omitHeader = false;
		this.xRange = xRange;
		this.yRange = yRange;
		useRange = true;
		hasLabels = true;
		
		writeFile();
	}
	
	public BushSucksGeneWriter(String[] labels, BushSucksGenePoint[] samples, boolean hasLabels, File outputFile) throws AppError{
		this.labels = labels;
		this.samples = samples;
		this.outputFile = outputFile;
		omitHeader = false;
		useRange = false;
		this.hasLabels = hasLabels;
		
		writeFile();
	}
	
	private final void writeFile() throws AppError{

		String nextLine;
		String oneLabel = null;
		String twoLabel = null;
		double x1 = 0.0;
		double y1 = 0.0;
		double x2 = 0.0;
		double y2 = 0.0;
		double x = 0.0;
		double y = 0.0;
		
		TextFile reportFile = new TextFile(outputFile);
		
		if (useRange){
			// The range ends must be SoTValue.Double; any other value type causes a
			// ClassCastException here.
			x1 = ((SoTValue.Double)xRange.getStart()).getValue();
			y1 = ((SoTValue.Double)yRange.getStart()).getValue();
			x2 = ((SoTValue.Double)xRange.getEnd()).getValue();
			y2 = ((SoTValue.Double)yRange.getEnd()).getValue();
		}
		
		// labels[0] and labels[1] head the x and y columns and are cut to columnWidth, so a
		// 40-character name keeps its first 32 characters.
		if (hasLabels){
			oneLabel = labels[0];
			twoLabel = labels[1];
			if (oneLabel.length() > columnWidth){
				oneLabel = oneLabel.substring(0, columnWidth);
			}
			if (twoLabel.length() > columnWidth){
				twoLabel = twoLabel.substring(0, columnWidth);
			}
		}

		reportFile.openForAppend(omitHeader);
		
		if (!omitHeader){

			if (hasLabels){
				nextLine = TextFormat.concat(TextFormat.padRight("Gene Label", labelWidth) + "  ", TextFormat.padLeft(oneLabel, columnWidth) + "  ", TextFormat.padLeft(twoLabel, columnWidth) + "  ");
			}else{
				nextLine = TextFormat.padRight("Gene Label", labelWidth) + "  ";
			}
			// The number of value columns comes from the first sample, so samples must not be
			// empty and labels needs 2 + dimension entries. From the exporter with 3 baselines,
			// dimension is 6 and labels[2] to labels[7] are used.
			for (int i = 0; i < samples[0].getDimension(); ++i){
				nextLine = TextFormat.concat(nextLine, TextFormat.padLeft(labels[2 + i], columnWidth) + "  ");
			}
			
			nextLine = TextFormat.concat(nextLine, "\n");
			
			try {
				reportFile.writer.write(nextLine);
			} catch (IOException e) {
				// The file is closed before the error goes on, here and for a data row below.
				AppError error = new AppError(e, "Problem writing to file (" + outputFile + ").  " +
						"\nPlease ensure that the file is not already in use by another process.");
				reportFile.close();
				throw error;
			}
			
		}
		
		for (int i = 0; i < samples.length; ++i){

			String gene = samples[i].point.getTitle();
			// Without labels, x and y stay 0.0, and that is the value the range test below checks.
			if (hasLabels){
				x = samples[i].point.getX();
				y = samples[i].point.getY();
			}
			
			if (gene.length() > labelWidth){
				gene = gene.substring(0, labelWidth);
			}
			
			if (!samples[i].skip){

				nextLine = TextFormat.padRight(gene, labelWidth) + "  ";
				if (hasLabels){
					nextLine = TextFormat.concat(nextLine, TextFormat.formatNumber(x, columnWidth, 4)) + "  ";
					nextLine = TextFormat.concat(nextLine, TextFormat.formatNumber(y, columnWidth, 4)) + "  ";
				}
				for (int j = 0; j < samples[i].getDimension(); ++j){ 
					nextLine = TextFormat.concat(nextLine, TextFormat.formatNumber(samples[i].values[j], columnWidth, 4) + "  ");
				}
				nextLine = TextFormat.concat(nextLine, "\n");
				
				boolean ready = true;
				
				if (useRange){
					// The bounds are inclusive: with x from 0 to 10, x = 10 is written and x =
					// 10.5 is not.
					if (x < x1 || x2 < x || y < y1 || y2 < y){
						ready = false;
					}
				}
				
				if (ready){
					try {
						reportFile.writer.write(nextLine);
						// Marking the row makes a later writer over the same array leave it out,
						// so each point is written at most once.
						samples[i].skip = true;
					} catch (IOException e) {
						AppError error = new AppError(e, "Problem writing to file (" + outputFile + ").  " +
								"\nPlease ensure that the file is not already in use by another process.");
						reportFile.close();
						throw error;
					}
				}
				
			}
			
		}
		
		reportFile.close();
		
	}
	
}

/*
 * Turns the runner's output file into a gene table and saves it through BushSucksGeneWriter.
 * readRecords reads one text line per gene, parseLine keeps two of the three value blocks on each
 * line, and the label array is built from the baseline names minus any selected baseline. When
 * loading is true, all of this runs at once in the constructor and writes to the batch output
 * file. Otherwise the user picks a file, and reading and writing run on a BushSucksWorker with
 * status messages. Mode decides whether genes whose last block is all zeros are left out.
 */
package unnamed;

import edu.fennotor.bam.console.Main;

import gov.noaa.pmel.sgt.dm.SimplePoint;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class BushSucksGeneExport {

	private InputFileManager session;

	public static final int MODE_SIGNIFICANT = 1;
	public static final int MODE_ALL = 2;

	private File file;
	private BushSucksGenePoint[] samples;
	private String[] labels;
	private int mode;
	private int selectedIndex;
	private int baselineCount;
	private TextFile reader;
	/**
	 * Chooses batch or interactive use, and also where readRecords takes the selected baseline
	 * index from.
	 */
	private boolean loading;

	public BushSucksGeneExport(InputFileManager session, int mode, boolean loading) throws AppError {
		this.session = session;
		this.loading = loading;
		this.mode = mode;
		
		if (loading){

			file = BatchProcessing.requireInstance().getOutputFile();
				
			// does all the work right away
			readRecords();
			// hasLabels is false, so the writer ignores labels[0] and labels[1]; the placeholder
			// names never reach the file.
			new BushSucksGeneWriter(labels, samples, false, file);
			
		}else{

			File dir = Configuration.getInstance().getSaveDirectory();
			Main.getInstance();
			ExtensionFileChooser jfc = new ExtensionFileChooser("Save All Significant Genes", Main.frame, dir, new String[] {"txt"}, new String[] {"Text Files (*.txt)"});
			StatusBar.getInstance().setStatus("Please select a file.");
			file = jfc.saveFile();

			if (file != null){

				// Remembers the chosen folder for the next save.
				Configuration.getInstance().setSaveDirectory(file.getParentFile());
				
				BushSucksWorker worker = new BushSucksWorker(){
					public Object construct(){

						try{
							
							BushSucksRunner.getInstance().disableMenus();
							StatusBar statusBar = StatusBar.getInstance();
							statusBar.setIndeterminate(true);
							statusBar.setStatus("Saving genes ...");
							readRecords();
							new BushSucksGeneWriter(labels, samples, false, file);
							StatusBar.getInstance().setStatus("Save genes successful.");

						}catch (AppError x){
							
							StatusBar.getInstance().setStatus("Save genes unsuccessful.");
							return null;

						}finally{

							StatusBar.getInstance().setIndeterminate(false);
							// Runs whether the save worked or failed, so the progress bar is
							// always reset and finishRun is always called.
							BushSucksRunner.getInstance().finishRun(true);

						}
						
						return null;

					}

				};

				worker.start();

			}else{

				StatusBar.getInstance().setStatus("Genes not saved.");
				
			}

		}

	}

	/**
	 * Line i of the runner's output belongs to gene i, so the file must have at least getGeneCount
	 * lines; a missing line throws an AppError, and the reader is closed either way.
	 */
	private final void readRecords() throws AppError{

		samples = new BushSucksGenePoint[session.getGeneCount()];

		// Batch runs take the baseline index from BatchProcessing; interactive runs take it from
		// the baseline panel.
		if (loading){
			selectedIndex = BatchProcessing.requireInstance().baselineIndex();
		}else{
			selectedIndex = BaselinePanel.getSelectedIndex();
		}

		// Index 0 keeps every baseline; any other index leaves the selected one out. With 4
		// baselines and index 2, baselineCount is 3 and labels holds 8 entries.
		if (selectedIndex == 0){
			baselineCount = session.getBaselineCount();
		}else{
			baselineCount = session.getBaselineCount() - 1;
		}

		// Layout: two placeholder names, baselineCount baseline names, then baselineCount "Sig n" names.
		labels = new String[2 + 2*baselineCount];
		labels[0] = "Dummy One";
		labels[1] = "Dummy Two";

		try{

			// Reads the runner's output file, not the session's input file.
			reader = new TextFile(BushSucksRunner.getInstance().getBamOutputFile());
			reader.openForReading();

			for (int i = 0; i < session.getGeneCount(); ++i){

				String nextRecord = null;
				String line = null;

				try{

					line = reader.reader.readLine();

				}catch (IOException x){

					throw new AppError(x, "Problem reading record at line (" + (i+1) + ") in file (" +
							reader.file.getName() + ").", "Required data record not found.  \nPlease contact technical support.");

				}

				if (line != null){

					nextRecord = line;

				}else{

					throw new AppError("Null record encountered at line (" + (i+1) + ") in file (" +
							reader.file.getName() + ").", "Required data record not found.  \nPlease contact technical support.");

				}

				parseLine(nextRecord, i);
				
			}

		}catch (AppError x){
			
			throw x;
			
		}finally{
			
			reader.close();

		}

		// Baseline names are numbered from 1, so slot 2 + i - 1 holds baseline i and its "Sig i"
		// entry sits baselineCount slots later.
		if (selectedIndex == 0){

			for (int i = 1; i <= baselineCount; ++i){

				labels[2 + i - 1] = session.getBaselineName(i);
				labels[2 + baselineCount + i - 1] = "Sig " + Integer.toString(i);

			}

		}else{

			// The selected baseline is left out, and "Sig" numbers keep the original baseline
			// numbers. With 4 baselines and index 2: labels[2] = name 1 and labels[5] = "Sig 1",
			// then labels[3] = name 3, labels[4] = name 4, labels[6] = "Sig 3" and labels[7] =
			// "Sig 4".
			for (int i = 1; i < selectedIndex; ++i){

				labels[2 + i - 1] = session.getBaselineName(i);
				labels[2 + baselineCount + i - 1] = "Sig " + Integer.toString(i);

			}

			// Runs up to baselineCount + 1 because one baseline was removed from the count; the i
			// - 2 offset closes the gap it leaves.
			for (int i = selectedIndex + 1; i <= baselineCount + 1; ++i){

				labels[2 + i - 2] = session.getBaselineName(i);
				labels[2 + baselineCount + i - 2] = "Sig " + Integer.toString(i);

			}

		}

	}

	/**
	 * A line needs at least 3*baselineCount numbers; extra tokens are ignored. data keeps the first
	 * and third blocks: with baselineCount 3, tokens 1-3 and 7-9.
	 */
	private final void parseLine(String line, int r) throws AppError{

		// Only spaces separate tokens, and runs of spaces count as one; a tab inside a token makes
		// it fail to parse.
		StringTokenizer tokens = new StringTokenizer(line, " ");
		double[] data = new double[2*baselineCount];

		for (int i = 0; i < baselineCount; ++i){ // reads the first block of values
			try{

				// The column in the error messages counts from 1 within the current block, not
				// across the whole line.
				data[i] = Double.parseDouble(tokens.nextToken());

			}catch (NoSuchElementException x){

				throw new AppError(x, "Problem reading gene data at line (" + (r+1) + "), column(" +
						(i+1) + ") in file (" + reader.file.getName() + ").", "Incorrect data record encountered.  " +
						"\nPlease contact technical support.");

			}catch (NumberFormatException x){

				throw new AppError(x, "Problem reading gene data at line (" + (r+1) + "), column (" +
						(i+1) + ") in file (" + reader.file.getName() + ").", "Incorrect data record encountered.  " +
						"\nPlease contact technical support.");

			}

		}

		for (int i = 0; i < baselineCount; ++i){ // skips the second block of values

			try{

				// These values are parsed only so that a malformed token still raises an error;
				// they are not stored.
				Double.parseDouble(tokens.nextToken());

			}catch (NoSuchElementException x){

				throw new AppError(x, "Problem reading gene data at line (" + (r+1) + "), column(" +
						(i+1) + ") in file (" + reader.file.getName() + ").", "Incorrect data record encountered.  " +
						"\nPlease contact technical support.");

			}catch (NumberFormatException x){

				throw new AppError(x, "Problem reading gene data at line (" + (r+1) + "), column (" +
						(i+1) + ") in file (" + reader.file.getName() + ").", "Incorrect data record encountered.  " +
						"\nPlease contact technical support.");

			}

		}

		boolean skipped = true;

		for (int i = 0; i < baselineCount; ++i){ // reads the third block; all zeros marks the gene as skipped

			try{

				data[baselineCount + i] = Double.parseDouble(tokens.nextToken());
				if (data[baselineCount + i] != 0){ skipped = false; }

			}catch (NoSuchElementException x){

				throw new AppError(x, "Problem reading gene data at line (" + (r+1) + "), column(" +
						(i+1) + ") in file (" + reader.file.getName() + ").", "Incorrect data record encountered.  " +
						"\nPlease contact technical support.");

			}catch (NumberFormatException x){

				throw new AppError(x, "Problem reading gene data at line (" + (r+1) + "), column (" +
						(i+1) + ") in file (" + reader.file.getName() + ").", "Incorrect data record encountered.  " +
						"\nPlease contact technical support.");

			}

		}

		// The point sits at (0, 0) and carries only the gene label as its title; the writer is
		// called with hasLabels false, so these coordinates are never printed.
		SimplePoint point = new SimplePoint(0.0, 0.0, session.getGeneLabel(r));
		samples[r] = new BushSucksGenePoint(point, data);

		// MODE_ALL writes every gene, while MODE_SIGNIFICANT drops genes whose last block was all
		// zeros.
		if (mode == BushSucksGeneExport.MODE_ALL){
			samples[r].skip = false;
		}else{
			samples[r].skip = skipped;
		}

	}
	
	/**
	 * Static hooks let callers outside this class rerun parsing and read its results; each rerun
	 * replaces the labels and samples arrays.
	 */
	public static void readRecordsOf(BushSucksGeneExport gen) throws AppError{
		
		gen.readRecords();
		
	}

	public static String[] getLabels(BushSucksGeneExport gen){
		return gen.labels;
	}
	
	public static BushSucksGenePoint[] getSamples(BushSucksGeneExport gen){
		return gen.samples;
	}

	public static File getFile(BushSucksGeneExport gen){
		return gen.file;
	}
	
}

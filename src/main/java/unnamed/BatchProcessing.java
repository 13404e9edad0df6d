/*
 * Reads an XML batch file named by the command-line options, validates it while parsing, and runs
 * a non-interactive analysis for each session and run it lists. getInstance builds the single
 * shared instance, whose constructor resolves and parses the batch file and records optional
 * license details. initTraceFile can then open a trace file, and processBatch walks the sessions
 * and runs. For each run, processBatch stores file locations and parameter strings in instance
 * fields and publishes the loaded data in the static currentData, so the index methods and
 * accessors reflect the run most recently set up. Bare file names resolve against the default
 * input directory for inputs and the log directory for outputs.
 */
package unnamed;

import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds one batch's settings as a singleton, so that construction through getInstance must come
 * before any other use.
 */
public class BatchProcessing {
	//=================================================================================================
	// MEMBERS
	//=================================================================================================

	// members
	private static BatchProcessing instance;
	/**
	 * batchTitle is never assigned in the code shown here.
	 */
	private String batchTitle;
	private String batchFileName;
	private File batchFile;
	private XmlDom batchXml;
	/**
	 * Replaced with a new InputFileManager at the start of every run, so it always holds the data
	 * of the run currently being processed.
	 */
	public static InputFileManager currentData;

	// parameter values as strings
	private String baseline;
	private String colorUpreg;
	private String accuracy;
	private String variance;
	private String clustering;
	private String randomSeed;
	/**
	 * Holds one of BushSucksGeneExport's MODE_ constants, as chosen by parseOutputContent from the
	 * run's genes attribute.
	 */
	private int outputContent;

	// files and xml 
	private File inputFile;
	private File outputFile;
	/**
	 * Null when the current run has no runStateFile element, and processBatch then skips saving
	 * the run.
	 */
	private File runStateFile;
	/**
	 * Both licenseFile and licenseUser stay null when the batch file has no licenseInfo element.
	 */
	private File licenseFile;
	private String licenseUser;


	//=================================================================================================
	// CONSTRUCTION
	//=================================================================================================

	/**
	 * False constructor.
	 * This private construction is used to create a new instance of the singleton
	 * instance when parsing batch file information.
	 * 
	 * @throws AppError When there is a problem find or reading the specified file. 
	 */
	private BatchProcessing(String[] args) throws AppError
	{
		// update the user
		AppError.getInstance().log("\nValidating XML batch file ...");

		// The batch file name comes from CommandLineOptions, not from args. The suffix test ignores case,
		// so "Jobs.XML" passes.
		batchFileName = CommandLineOptions.getBatchFile();
		if (batchFileName.toLowerCase().endsWith(".xml") == false) throw new AppError("Illegal batch file name (" + batchFileName
				+ ").  \nPlease ensure that the file name ends with the suffix 'xml'.");
		// A bare name such as jobs.xml has no parent, so it is looked up in the default input
		// directory. A name with any directory part, relative or absolute, is used exactly as
		// given.
		batchFile = new File(batchFileName);
		if (batchFile.getParent() == null)
			batchFile = new File(Configuration.getDefaultInputDirectory(), batchFileName);


		// attempt to confirm required file availability
		try {
			// exists() can throw SecurityException, which is rewrapped so callers only ever see
			// AppError.
			if (batchFile.exists() == false)
				throw new AppError("Required batch file (" + batchFile.getName()
						+ ") not found.  \nPlease ensure that it exists and has read access.");
		} // end try
		catch (SecurityException exception) {
			throw new AppError(exception, "Required file (" + batchFile.getName()
					+ ") is not accessible.  "
					+ "\nPlease ensure that sufficient user privileges are in effect.");
		}    

		// parse the batch xml file
		batchXml = new XmlDom(batchFile, true); // true = enable validation

		// attempt to retrieve license file and user information
		NodeList nodes;
		// getElementsByTagName searches every descendant of the root, not just its direct
		// children, and only the first licenseInfo match is read.
		nodes = batchXml.getRoot().getElementsByTagName("licenseInfo");
		if (nodes.getLength() == 0) {
			licenseFile = null;
			licenseUser = null;
		}
		else {
			String fileString = ((Element) nodes.item(0)).getAttributeNode("file").getValue();
			AppError.getInstance().log("\nBAMarray license key file:  " + fileString);
			// The suffix test ignores case, as it does for the batch file. The license path then
			// resolves in the same way as the batch file.
			if (fileString.toLowerCase().endsWith(".xml") == false)
				throw new AppError("Illegal license key file name (" + fileString
						+ ").  \nPlease ensure that the file name ends with the suffix 'xml'.");
			licenseFile = new File(fileString);
			if (licenseFile.getParent() == null)
				licenseFile = new File(Configuration.getDefaultInputDirectory(), fileString);
			licenseUser = ((Element) nodes.item(0)).getAttributeNode("user").getValue();
			AppError.getInstance().log("BAMarray user name:  " + licenseUser);
		} // end else

		// update the user
		AppError.getInstance().log("\nEntering batch mode ...\n");
	} // end constructor

	//=================================================================================================
	public void initTraceFile() 
	throws AppError, Throwable
	{
		// look for trace file
		NodeList nodes = batchXml.getRoot().getElementsByTagName("traceFile");
		// Without a traceFile element, logging is left as it was and nothing else happens.
		if (nodes.getLength() == 0) return;
		String fileString = ((Element) nodes.item(0)).getAttributeNode("name").getValue();
		if (fileString.toLowerCase().endsWith(".log") == false)
			throw new AppError("Illegal trace file name (" + fileString
					+ ").  \nPlease ensure that the file name ends with the suffix 'log'.");
		File newFile = new File(fileString);			
		// Unlike the other files, the trace file must be a bare name. Its location is always the
		// log directory.
		if (newFile.getParent() != null)
			throw new AppError("Illegal trace file name (" + fileString
					+ ").  \nPlease ensure that the file name contains no path information.");
		AppError.open (new File(Configuration.getLogDirectory(), fileString));
		// A null AppError instance after open is taken to mean the log could not be created. The
		// user is told the application will exit, and a plain Throwable is then thrown to the
		// caller.
		if (AppError.getInstance() == null) {		
			JOptionPane.showMessageDialog(null, 
					"Unable to create application log file.  "
					+ "Please ensure that it is not \nalready in use by another process.  "
					+ "The application will now exit.", "BAMarray Log File Error Message", JOptionPane.ERROR_MESSAGE);
			throw new Throwable();
		} // end if			
	} // end initTraceFile


	//=================================================================================================
	public void processBatch()
	throws AppError
	{
		// get node lists
		AppError.getInstance().log("Reading batch file ...");

		// Sessions run in document order. Each session supplies one input file and one group list
		// that all of its runs share.
		NodeList nodes = batchXml.getRoot().getElementsByTagName("session");
		for (int session=0; session<nodes.getLength(); session++) {
			AppError.getInstance().log("<SESSION BEGIN>");
			NodeList inputFileNodes = ((Element)nodes.item(session)).getElementsByTagName("inputFile");
			// Only the first inputFile element of the session is used. Its name must end in .txt
			// or .xls, ignoring case.
			String fileString = ((Element) inputFileNodes.item(0)).getAttributeNode("name").getValue();
			AppError.getInstance().log("Input file:  " + fileString);
			if (fileString.toLowerCase().endsWith(".txt") == false && fileString.toLowerCase().endsWith(".xls") == false)
				throw new AppError("Illegal input file name (" + fileString
						+ ").  \nPlease ensure that the file name ends with the suffix 'txt' or 'xls'.");
			inputFile = new File(fileString);
			if (inputFile.getParent() == null)
				inputFile = new File(Configuration.getDefaultInputDirectory(), fileString);
			// Each group element contributes its first child's text as a group name. An empty list
			// means that every group in the file is selected later.
			NodeList groupNodes = ((Element)inputFileNodes.item(0)).getElementsByTagName("group");
			DefaultListModel nodeGroupList = new DefaultListModel();
			if (groupNodes.getLength() > 0) {
				for (int group=0; group<groupNodes.getLength(); group++) {
					String nodeValue = new String(groupNodes.item(group).getFirstChild().getNodeValue());
					nodeGroupList.addElement(nodeValue);
					AppError.getInstance().log("  Group:  " + nodeValue);
				} // end for
			} // end if
			else {
				AppError.getInstance().log("  Group:  all groups");
			} // end else

			// extract data associated with each of the current session's runs
			NodeList runNodes = ((Element)nodes.item(session)).getElementsByTagName("run");
			// Each run reloads the session's input file into a new InputFileManager, so runs of
			// one session do not share data state.
			for (int run=0; run<runNodes.getLength(); run++) {
				AppError.getInstance().log("<RUN BEGIN>");

				NodeList outputNodes = ((Element)runNodes.item(run)).getElementsByTagName("outputFile");
				fileString = ((Element) outputNodes.item(0)).getAttributeNode("name").getValue();
				AppError.getInstance().log("Output file:  " + fileString);
				if (fileString.toLowerCase().endsWith(".txt") == false)
					throw new AppError("Illegal output file name (" + fileString
							+ ").  \nPlease ensure that the file name ends with the suffix 'txt'.");
				outputFile = new File(fileString);
				if (outputFile.getParent() == null)
					outputFile = new File(Configuration.getLogDirectory(), fileString);
				String nodeValue = ((Element) outputNodes.item(0)).getAttributeNode("genes").getValue();
				AppError.getInstance().log("Output file:  Content:  " + nodeValue);
				// The genes attribute must be exactly Sig or All. Anything else stops the batch
				// with an AppError.
				outputContent = parseOutputContent(nodeValue);

				// read run state file name
				NodeList logFileNodes = ((Element)runNodes.item(run)).getElementsByTagName("runStateFile");
				// The run state file is optional. When present, its name must end in .bam,
				// ignoring case.
				if (logFileNodes.getLength() > 0) {
					fileString = ((Element) logFileNodes.item(0)).getAttributeNode("name").getValue();
					AppError.getInstance().log("Run file:  " + fileString);
					if (fileString.toLowerCase().endsWith(".bam") == false)
						throw new AppError("Illegal log file name (" + fileString
								+ ").  \nPlease ensure that the file name ends with the suffix 'bam'.");
					runStateFile = new File(fileString);
					if (runStateFile.getParent() == null)
						runStateFile = new File(Configuration.getLogDirectory(), fileString);
				} // end if
				else {
					// Reset so that a previous run's file is not saved over by a run that names
					// none.
					runStateFile = null;
				} // end else

				// process the main parameters
				Attr colorUpregNode = ((Element)runNodes.item(run)).getAttributeNode("colorUpreg");
				Attr accuracyNode = ((Element)runNodes.item(run)).getAttributeNode("accuracy");
				Attr varianceNode = ((Element)runNodes.item(run)).getAttributeNode("variance");
				Attr clusteringNode = ((Element)runNodes.item(run)).getAttributeNode("clustering");
				Attr randomSeedNode = ((Element)runNodes.item(run)).getAttributeNode("randomSeed");
				// The values are stored as raw strings. They are checked only when colorIndex,
				// accuracyIndex and the other index methods parse them.
				colorUpreg = colorUpregNode.getValue();
				accuracy = accuracyNode.getValue();
				variance = varianceNode.getValue();
				clustering = clusteringNode.getValue();
				randomSeed = randomSeedNode.getValue();
				AppError.getInstance().log("    Color Upreg:  " + colorUpreg);
				AppError.getInstance().log("    Accuracy:     " + accuracy); 
				AppError.getInstance().log("    Variance:     " + variance);
				AppError.getInstance().log("    Clustering:   " + clustering);
				AppError.getInstance().log("    Random Seed:  " + randomSeed);

				// process baseline
				baseline = null;
				// The logFileNodes variable is reused here to hold the baseline elements.
				logFileNodes = ((Element)runNodes.item(run)).getElementsByTagName("baseline");
				if (logFileNodes.getLength() > 0) {
					try {
						// A baseline element with no text child makes getFirstChild return null.
						// The resulting NullPointerException is swallowed, baseline stays null and
						// is logged as null, and baselineIndex then returns 0.
						baseline = new String(logFileNodes.item(0).getFirstChild().getNodeValue());
					} // end try
					catch (NullPointerException exception) {
					} // end catch
					AppError.getInstance().log("  Baseline:  " + baseline);
				} // end if
				else {
					AppError.getInstance().log("  Baseline:  NO baseline");
				} // end else
				
				currentData = new InputFileManager(inputFile, true);
				if (nodeGroupList.size() > 0) {
					// A fresh list of the file's groups is built, and each matched name is removed
					// from it. For example, session groups A, A against file groups A, B: the
					// first A matches and is removed, the second finds nothing, and an AppError
					// follows.
					DefaultListModel availableBatchGroups = currentData.createGroupListModel();

					// check group list from session to see if group names match
					for (int group=0; group<nodeGroupList.size(); group++) {
						boolean match = false;
						for (int index=0; match==false && index<availableBatchGroups.size(); index++) {
							// Names must match exactly, including case.
							if (((String) nodeGroupList.getElementAt(group)).compareTo((String) availableBatchGroups.getElementAt(index)) == 0) {
								match = true;
								availableBatchGroups.removeElementAt (index);
							} // end if
						} // end for
						if (match == false)
							throw new AppError("Problem encountered verifying XML data.  Group name (" + nodeGroupList.getElementAt(group) + ") is invalid.");
					} // end for

					// The groups are selected in the order the session lists them.
					currentData.selectBamGroups(nodeGroupList);
				} // end if
				else {
					// With no groups named in the session, every group found in the input file is
					// selected.
					currentData.selectBamGroups(currentData.createGroupListModel());
				} // end else

				// read input file
				currentData.readFile();

				// test for significant genes
				BushSucksRunner runner = BushSucksRunner.initialize(true, currentData, 0);
				// Significant genes are exported only after verifyAndRun succeeds, using the run's
				// outputContent mode.
				if (runner.verifyAndRun(currentData) == true) {
					AppError.getInstance().log("Saving significant genes to file.");
					new BushSucksGeneExport (currentData, outputContent, true);
				} // end if
				// Otherwise the run's message is in the log already, and the batch ends here.
				else throw new AppError("Batch run failed.  \nPlease see the messages above.");

				// save run to file
				if (runStateFile != null) {
					AppError.getInstance().log("Saving run to file.");
					// Saving comes after the export, so the run state is written only for runs
					// that succeeded.
					new RunSaver (true);
				} // end if
				AppError.getInstance().log("<RUN END>");
			} // end for (run)
			AppError.getInstance().log("<SESSION END>");
		} // end for (session)
	} // end processBatch


	//=================================================================================================
	public int colorIndex() throws AppError
	{
		int colorIndex;
		// The comparison is exact and case-sensitive: Red gives 0 and Green gives 1. Any other
		// value, red included, throws AppError.
		if (colorUpreg.compareTo ("Red") == 0) colorIndex =0;
		else if (colorUpreg.compareTo ("Green") == 0) colorIndex =1;
		else throw new AppError("Invalid color value (" + colorUpreg + ").", "Internal error in color value."  
				+ "  \nPlease contact technical support."); // end else
		return colorIndex;
	} // end colorIndex


	//=================================================================================================
	public int accuracyIndex() throws AppError
	{
		int accuracyIndex;
		// Accuracy maps Low, Medium, High and Super to 0 through 3, in that order, with exact
		// case.
		if (accuracy.compareTo ("Low") == 0) accuracyIndex =0;
		else if (accuracy.compareTo ("Medium") == 0) accuracyIndex =1;
		else if (accuracy.compareTo ("High") == 0) accuracyIndex =2;
		else if (accuracy.compareTo ("Super") == 0) accuracyIndex =3;
		else throw new AppError("Invalid accuracy value (" + accuracy + ").", "Internal error in accuracy value."  
				+ "  \nPlease contact technical support."); // end else
		return accuracyIndex;    
	} // end accuracyIndex


	//=================================================================================================
	public int varianceIndex() throws AppError
	{
		int varianceIndex;
		// Equal gives 0 and Unequal gives 1. Any other text throws AppError.
		if (variance.compareTo ("Equal") == 0) varianceIndex =0;
		else if (variance.compareTo ("Unequal") == 0) varianceIndex =1;
		else throw new AppError("Invalid variance value (" + variance + ").", "Internal error in variance value."  
				+ "  \nPlease contact technical support."); // end else			
		return varianceIndex;    
	} // end varianceIndex


	//=================================================================================================
	public int clusteringIndex() throws AppError
	{
		int clusterIndex;
		// Auto maps to -1. Other text is parsed as a signed decimal int, so 12 gives 12, while
		// text with spaces such as " 12" throws AppError. No range is checked here.
		if (clustering.compareTo("Auto") == 0) clusterIndex =-1;
		else {
			try {
				clusterIndex = Integer.valueOf(clustering);
			} // end try
			catch (NumberFormatException exception) {
				throw new AppError(exception, "Invalid clustering value (" + clustering
						+ ").  \nThe value must be an integer greater than 0 and less than 100.");
			} // end catch
		}     
		return clusterIndex;
	} // end clusteringIndex


	//=================================================================================================
	public int randomSeedValue() throws AppError
	{
		int randomSeedValue;
		// Auto maps to -1. Other text is parsed as a signed decimal int and returned unchanged,
		// with no range check here.
		if (randomSeed.compareTo("Auto") == 0) randomSeedValue =-1;
		else {
			try {
				randomSeedValue = Integer.valueOf(randomSeed);
			} // end try
			catch (NumberFormatException exception) {
				throw new AppError(exception, "Invalid random seed value (" + randomSeed
						+ ").  \nThe value must be an integer greater than 0 and less than 10000.");
			} // end catch
		}     
		return randomSeedValue;
	} // end randomSeedValue


	//=================================================================================================
	public int baselineIndex() throws AppError
	{
		int baselineIndex;
		// Without a baseline name, or when the baseline text was empty, the index is 0.
		if (baseline == null) {
			baselineIndex =0;
		} // end if
		else {
			// When the data reports a single baseline, 0 is returned whatever name the batch file
			// gave.
			if (currentData.getBaselineCount() == 1) {
				baselineIndex =0;
			} // end if
			else {
				baselineIndex = currentData.findGroupIndex(baseline);
				// A lookup result of 0 is treated as no match, so a valid named baseline must map
				// to a nonzero group index.
				if (baselineIndex == 0)
					throw new AppError("Invalid baseline group (" + baseline
							+ ").  \nThe baseline value must be a member of the group list.");
			} // end else
		}     
		return baselineIndex;
	} // end baselineIndex


	//=================================================================================================
	private final int parseOutputContent (String name) throws AppError
	{
		int tmpValue;
		// Sig selects MODE_SIGNIFICANT and All selects MODE_ALL, with exact, case-sensitive
		// matching.
		if (name.compareTo("Sig") == 0) tmpValue =BushSucksGeneExport.MODE_SIGNIFICANT;
		else if (name.compareTo("All") == 0) tmpValue =BushSucksGeneExport.MODE_ALL;
		else throw new AppError("Invalid output file content value (" + name + ").", "Internal error in output file content value."  
				+ "  \nPlease contact technical support."); // end else
		return tmpValue;
	} // end parseOutputContent


	//=================================================================================================
	// ACCESSSORS
	//=================================================================================================
	
	public File getInputFile() 				{ return inputFile; 								}
	public File getOutputFile() 			{ return outputFile; 								}
	public File getRunStateFile() 			{ return runStateFile; 								}
	public String getLicenseUser() 			{ return licenseUser; 								}
	public File getLicenseFile() 			{ return licenseFile; 								}

	public static BatchProcessing getInstance(String[] args) throws AppError {
		// Only the first call constructs the instance. Later calls return it and ignore their
		// args, and the constructor never reads args anyway.
		if (instance == null) instance = new BatchProcessing(args);
		return instance;
	}

	/**
	 * Throws until getInstance has succeeded. If construction failed with an AppError, instance
	 * stays null, so this keeps throwing.
	 */
	public static BatchProcessing requireInstance() throws AppError {
		if (instance == null) {
			throw new AppError("BatchProcessing method accessed prior to construction of static class", 
			"Internal error encountered while processing batch mode parameters."  	
			+ "  \nPlease contact technical support."
			);
		}
		return instance;
	}
	
	

} // end class BatchProcessing

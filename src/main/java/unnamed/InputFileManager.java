/*
 * Loads a gene expression table, either from an Excel XLS workbook through Apache POI HSSF event
 * listeners or from a space-separated text file. The first row names a group for each chip column,
 * and the first column holds gene labels. The file constructor reads only the header and builds
 * the raw chip list and the list of distinct groups. selectBamGroups then turns a user selection
 * into the selected group list, a chip list of the same length with placeholders for dropped
 * chips, and the array count; readFile afterwards counts genes and fills the labels and a flat
 * chip-major matrix with only the selected chips. The XLS path of readFile reuses the shared
 * strings and column count captured by the header read on the same instance, while a second
 * constructor instead restores everything from a saved session.
 */
package unnamed;

import edu.fennotor.bam.io.serialization.Group;
import edu.fennotor.bam.io.serialization.Session;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;

import edu.fennotor.bam.console.Main;

import org.apache.poi.hssf.eventusermodel.AbortableHSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFUserException;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RowRecord;
import org.apache.poi.hssf.record.SSTRecord;

/**
 * All file, group and gene data live in instance fields that successive calls fill in, so the
 * calls must come in order: constructor, then selectBamGroups, then readFile.
 */
public class InputFileManager {
    //XLS reading classes
    private ColumnCountReader columnCountReader;
    /**
     * Kept as a field because the shared strings record captured while reading headers is needed
     * again when readGeneValues resolves text gene labels.
     */
    private SstReader sstReaderListener;
    /**
     * Holds header text-cell positions; only readGroupNames reads it, while building the raw chip
     * list.
     */
    private LabelIndexReader labelIndexReader;
    /**
     * Holds numeric header cells; like the label index reader, it is used only while the raw chip
     * list is built.
     */
    private NumericHeaderReader numericHeaderReader;
    /**
     * Counts sheet rows for countGenes.
     */
    private RowCounter rowCounter;
    private LabelReader labelReader;
    private NumericValueReader valueReader;
    
    //Gene data variables
    private int geneCount;
    /**
     * Number of selected chips, that is, entries of bamChipList whose index is not -1. It is zero
     * until selectBamGroups runs, and it sets the width of the data matrix.
     */
    private int arrayCount;
    /**
     * Gene labels indexed by 0-based gene row; numeric XLS labels are stored as their
     * Double.toString text.
     */
    private String[] geneLabels;
    /**
     * Group limit reported by getGroupLimit under an evaluation license.
     */
    private final static int SMALL_LIMIT = 3;
    /**
     * Equal to Integer.MAX_VALUE, returned as the group limit for any other license.
     */
    private final static int UNLIMITED = 2147483647;
    /**
     * Chip-major flat matrix: the value of selected chip c for gene g sits at c*geneCount + g, so
     * with 100 genes, chip 2 gene 5 is at 205.
     */
    private double[] dataMatrix;

    //Group info
    private ArrayList<Group> rawChipList;
    /**
     * rawChipList holds one Group per data column in file order, each indexed by the 1-based
     * position of its name in rawBaselineList. bamChipList parallels it with the same length: it
     * keeps the raw Group object where that group was selected and a new Group("", -1) placeholder
     * elsewhere.
     */
    private ArrayList<Group> bamChipList;
    /**
     * Distinct group names in order of first appearance, each with its 1-based position as index;
     * selection and chip matching compare these indices.
     */
    private ArrayList<Group> rawBaselineList;
    /**
     * Selected subset of rawBaselineList in selection order. Entries keep their raw indices, so an
     * index here need not equal the position, and findGroupIndex converts names to positions.
     */
    private ArrayList<Group> bamBaselineList;
    
    //File handling variables
    private File file;
    /**
     * Only the reader matching fileType is created; the other stays null.
     */
    private XlsReader xlsReader;
    private TextFile textReader;
    /**
     * Holds XLS_TYPE or TEXT_TYPE, and every open, read and close switch branches on it.
     */
    private int fileType;
    
    //State of filemanager
    private int state;

    //File type constants
    private final static int XLS_TYPE = 0;
    private final static int TEXT_TYPE = 1;
    
    //Options
    private boolean dryRun;
    
    /*
     * NOTE:
     *
     * State values for fileManager are as follows:
     *
     *      0 == Selection finalized
     *      1 == No selection
     *      2 == Group names read
     *
     */
    
    /**
     * Construct a file manager from session data
     * 
     * @param file Input file
     * @param sessionInfo Session info
     */
    public InputFileManager(File file, Session sessionInfo) {
        // Restores a finalized session, taking counts, labels, matrix and selected lists by
        // reference from the stored input data. The raw lists and readers stay null, and state
        // keeps its default 0, the value used for a finalized selection.
        this.file = file;
        
        this.geneCount = sessionInfo.menuFile.inputData.geneCount;
        this.arrayCount = sessionInfo.menuFile.inputData.gArrayCount;
        this.geneLabels = sessionInfo.menuFile.inputData.geneLabel;
        this.dataMatrix = sessionInfo.menuFile.inputData.dataMatrix;
        
        this.bamChipList = sessionInfo.menuFile.inputData.bamChipList;
        this.bamBaselineList = sessionInfo.menuFile.inputData.bamBaselineList;
        
        // Pushes the restored groups and counts straight to the panels, as readFile does after a
        // normal read.
        showGroupInfo();
    }
    
    /**
     * Construct an input file manager
     *
     * @param file The input file
     * @param dryRun Whether only groups are being selected
     * @throws AppError
     */
    public InputFileManager(File file, boolean dryRun) throws AppError {
        //Store reference to file
        this.file = file;
        
        //Dry run option
        this.dryRun = dryRun;
        
        //Create a reader for this file
        if (file.getName().toLowerCase().endsWith("xls")) {
            // Any name ending in xls, ignoring case, goes to the XLS reader; every other file is
            // read as space-separated text.
            this.fileType = XLS_TYPE;
            this.xlsReader = new XlsReader(file);
        } else {
            this.fileType = TEXT_TYPE;
            this.textReader = new TextFile(file);
        }
        
        //Initialize gene data variables
        this.geneCount = 0;
        this.arrayCount = 0;
        
        // The lists start empty because readGroupNames only appends; geneCount and arrayCount stay
        // zero until countGenes and selectBamGroups set them.
        this.rawChipList = new ArrayList<Group>();
        this.bamChipList = new ArrayList<Group>();
        this.rawBaselineList = new ArrayList<Group>();
        this.bamBaselineList = new ArrayList<Group>();
        
        //Read group names
        try {
            //Set up progress source
            StatusBar.getInstance().setIndeterminate(true);
            
            //Read group names and populate lists
            readGroupNames();
        } catch (AppError e) {
            //Log state           
            StatusBar.getInstance().setStatus("Read of " + file.getName()
                    + " unsuccessful.");
            
            //Rethrow exception
            throw e;
        } finally {
            //Clear progress source
            StatusBar.getInstance().setIndeterminate(false);
            
            //Close the reader
            switch (this.fileType) {
                // readGroupNames opens the reader but never closes it, so this finally block
                // closes it on both success and failure; the catch above only updates the status
                // text and rethrows.
                case XLS_TYPE:
                    this.xlsReader.close();
                    break;
                case TEXT_TYPE:
                    this.textReader.close();
                    break;
            }
        }
        
        //Clear progress source
        StatusBar.getInstance().setIndeterminate(false);
        
        //Log state
        StatusBar.getInstance().setStatus(
                "Populating baseline list ...");
        
        //Update state
        this.state = 2;
    }
    
    /**
     * Returns the state
     */
    public int getState() {
        // Returns 2 after construction, 1 after setStateReady, and 0 once a selection that is not
        // a dry run has been finalized.
        return this.state;
    }
    
    /**
     * Read the input file
     */
    public void readFile() throws AppError {
        // Genes must be counted first because readGeneValues sizes the matrix and label array from
        // geneCount; each pass reopens the file from the start.
        try {
            //Set up progress source
            StatusBar.getInstance().setIndeterminate(true);
            
            //Count the genes, then read gene names and data
            countGenes();
            System.gc();            
            readGeneValues();
            System.gc();
            
            //Log state
            StatusBar.getInstance().setStatus("Read successful.");
        } catch (AppError e) {
            //Log state
            StatusBar.getInstance().setStatus("Read of " + file.getName()
                    + " unsuccessful.");
            
            //Rethrow exception
            throw e;
        } finally {
            //Clear progress source and progress bar
            StatusBar.getInstance().setProgress(0);
            // Progress is reset and the reader closed whether the read succeeds or fails.
            // countGenes already closed its own pass, so this closes the reader opened by
            // readGeneValues.
            StatusBar.getInstance().setIndeterminate(false);
            
            //Close the reader
            switch (this.fileType) {
                case XLS_TYPE:
                    this.xlsReader.close();
                    break;
                case TEXT_TYPE:
                    this.textReader.close();
                    break;
            }
        }
        
        // Logs each selected chip's first and last gene value. Chip k's block runs from
        // k*geneCount to (k+1)*geneCount - 1, which is 100 to 199 for chip 1 with 100 genes.
        AppError.getInstance().log("\nDataMatrix:  ");
        for (int k = 0; k < this.arrayCount; k++) {
            AppError.getInstance().log("  [" + k + "][firstGene]:  " +
                    TextFormat.formatNumber(
                        this.dataMatrix[k*this.geneCount + 0],
                        16, 4));
        }
        for (int k = 0; k < this.arrayCount; k++) {
            AppError.getInstance().log("  [" + k + "][lastGene]:   " +
                    TextFormat.formatNumber(
                        this.dataMatrix[(k+1)*this.geneCount - 1],
                        16, 4));
        }
        
        //Show group info (unless we're only selecting groups)
        if (!this.dryRun) {showGroupInfo();}
    }
    
    /**
     * Sets session display info
     */
    private final void showGroupInfo() {
        //Define the baseline list
        for (int k = 0; k < getBaselineCount(); k++) {
            // Registers each selected group name with the baseline panel, in bamBaselineList
            // order.
            BaselinePanel.addBaseline(
                    this.bamBaselineList.get(k).name);
        }
        
        //Populate info
        FileInformationPanel.setNameText(this.file.getName());
        // The displayed size is the gene count.
        FileInformationPanel.setSizeText(
                this.geneCount);
        // For each selected group, findGroupIndex turns its name into its 1-based position in
        // bamBaselineList, and countChipsInGroup counts the chips carrying that group's raw index.
        // For example, header A B A with only A selected gives [2].
        ArrayList<Integer> chipsByBaseline = new ArrayList<Integer>();
        for (int k = 0; k < getBaselineCount(); k++) {
            chipsByBaseline.add(new Integer(
                    countChipsInGroup(
                        findGroupIndex(
                            this.bamBaselineList.get(k).name))));
        }
        FileInformationPanel.setGroupsText(chipsByBaseline);
    }

    /**
     * Read group names from the input file.
     *
     * @throws AppError
     */
    private final void readGroupNames() throws AppError {
        //Log file
        StatusBar.getInstance().setStatus(
                "Reading " + this.file.getName() + " group names ...");
        
        //Group name string
        String groupNameString = null;
        
        //Open the file for reading
        switch (this.fileType) {
            // Each read pass opens the reader itself; the constructor's finally block closes it.
            case XLS_TYPE:
                this.xlsReader.open();
                break;
            case TEXT_TYPE:
                this.textReader.openForReading();
                break;
        }
        
        //Handle reading
        switch (this.fileType) {
            case TEXT_TYPE:
                //Read the first line
                try {
                    // For text files the whole first line is the header of group names.
                    groupNameString = this.textReader.reader.readLine();
                } catch (IOException e) {
                    throw new AppError(e,
                          "Problem reading file (" + this.file.getName()
                        + ").  \n"
                        + "Please ensure that the file is in an allowable "
                        + "format.");
                }
                // A null first line means the file is empty, which is rejected.
                if (groupNameString == null) {
                    throw new AppError(
                            "Null record encountered for group names "
                            + "in file (" + this.file.getName() + ").",
                          "Problem reading"
                        + "file (" + this.file.getName()
                        + ").  \n"
                        + "Please ensure that the file is in an allowable "
                        + "format.");
                }
                break;
        }
        
        //Handle reading
        switch (this.fileType) {
            // XLS headers take four event passes in this order: column count, shared strings
            // table, text header cells, then numeric header cells. Each pass uses results of the
            // earlier ones.
            case XLS_TYPE:
                //Set up reading for the column count
                this.columnCountReader = new ColumnCountReader();
                
                //Read the column count
                try {
                    // ColumnCountReader ends the pass by throwing HSSFUserException after its
                    // first row record, so that exception is the normal end here and is ignored;
                    // only an IOException is reported.
                    this.xlsReader.readRows(this.columnCountReader);
                } catch (IOException e) {
                    throw new AppError(e,
                              "Problem reading file (" + this.file.getName()
                            + ").  \n"
                            + "Please ensure that the file is in an allowable "
                            + "format.");
                } catch (HSSFUserException e) {}
                
                
                //Set up reading for the shared strings table
                this.sstReaderListener = new SstReader();
                
                //Read the shared strings table
                try {
                    // The shared strings table turns a text cell's SST index into its string, used
                    // here for headers and later for gene labels.
                    this.xlsReader.readSharedStrings(
                        this.sstReaderListener);
                } catch (IOException e) {
                    throw new AppError(e,
                              "Problem reading file (" + this.file.getName()
                            + ").  \n"
                            + "Please ensure that the file is in an allowable "
                            + "format.");
                } catch (HSSFUserException e) {}
                
                
                //Set up reading for any label strings in the first row
                this.labelIndexReader = new LabelIndexReader(0,
                        this.columnCountReader.getColumnCount());
                
                //Read label strings in the first row
                try {
                    // Records the SST index of each text cell in row 0, columns 1 to columnCount.
                    // The count starts at zero, and the pass ends early once every chip column has
                    // a text header.
                    this.xlsReader.readLabelSstRecords(
                        this.labelIndexReader);
                } catch (IOException e) {
                    throw new AppError(e,
                              "Problem reading file (" + this.file.getName()
                            + ").  \n"
                            + "Please ensure that the file is in an allowable "
                            + "format.");
                } catch (HSSFUserException e) {}
                
                
                //Set up reading for any needed label values in the first row
                this.numericHeaderReader = new NumericHeaderReader(
                        this.labelIndexReader.getFoundCount(),
                        this.columnCountReader.getColumnCount());
                
                //Read label values in the first row
                try {
                    // The numeric pass starts its count at the number of text headers found, so
                    // the two counts together reach columnCount and end the pass once every chip
                    // column has some header.
                    this.xlsReader.readNumbers(
                        this.numericHeaderReader);
                } catch (IOException e) {
                    throw new AppError(e,
                              "Problem reading file (" + this.file.getName()
                            + ").  \n"
                            + "Please ensure that the file is in an allowable "
                            + "format.");
                    } catch (HSSFUserException e) {}
                
                //Populate raw chip list
                for (int k = 0; k < this.columnCountReader.getColumnCount();
                     k++) {
                    // For each chip column a text header wins and a numeric header comes second,
                    // as Double.toString, so 5 becomes "5.0". A column with neither aborts the
                    // read.
                    if (this.labelIndexReader.sstIndices[k] != -1) {
                        this.rawChipList.add(new Group(
                                this.sstReaderListener.getSstRecord()
                                .getString(
                                    this.labelIndexReader.sstIndices[k])));
                    } else if (this.numericHeaderReader.groupNames[k] != null) {
                        this.rawChipList.add(new Group(
                                this.numericHeaderReader.groupNames[k]));
                    } else {
                        throw new AppError(
                                "Problem encountered while counting XLS "
                                + "group names.",
                              "Problem reading "
                            + "file (" + this.file.getName()
                            + ").  \n"
                            + "Please ensure that the file is in an allowable "
                            + "format.");
                    }
                }
                break;
            case TEXT_TYPE:
                //Tokenize the group name string
                StringTokenizer tokenizer = new StringTokenizer(groupNameString,
                        " ");
                
                //Read in any group name values
                while (tokenizer.hasMoreTokens()) {
                    // The header line carries only group names, one per chip, while data lines
                    // start with a gene label; a header "A B A" gives three chips. Tabs do not
                    // separate tokens here.
                    this.rawChipList.add(new Group(
                            tokenizer.nextToken()));
                }
                break;
        }
        
        //Populate raw baseline list
        for (int k = 0; k < this.rawChipList.size(); k++) {
            boolean foundGroup = false;
            
            for (int m = 0; m < this.rawBaselineList.size(); m++) {
                if (this.rawChipList.get(k).name.compareTo(
                        this.rawBaselineList.get(m).name) == 0) {
                    // Baseline names are distinct, so at most one m matches.
                    this.rawChipList.get(k).index = m + 1;
                    foundGroup = true;
                }
            }
            if (!foundGroup) {
                // The new group's index is its 1-based position, equal to the list size after
                // adding, and the chip then copies it.
                this.rawBaselineList.add(new Group(
                    this.rawChipList.get(k).name, this.rawBaselineList.size()+1));
                this.rawChipList.get(k).index = rawBaselineList.size();
            }
        }
        
        AppError.getInstance().log("\nRawChipList:  ");
        for (int k = 0; k < this.rawChipList.size(); k++) {
            AppError.getInstance().log("  Name:  " +
                    TextFormat.padRight(
                        this.rawChipList.get(k).name, 16) +
                    "    Index:  " +
                    this.rawChipList.get(k).index);
        }
        AppError.getInstance().log("RawBaselineList:  ");
        for (int k = 0; k < this.rawBaselineList.size(); k++) {
            AppError.getInstance().log("  Name:  " +
                    TextFormat.padRight(
                        this.rawBaselineList.get(k).name, 16) +
                    "    Index:  " +
                    this.rawBaselineList.get(k).index);
        }
    }    
    
    /**
     * Count the genes in the input file
     *
     * @throws AppError
     */
    private final void countGenes() throws AppError {
        //Log file
        StatusBar.getInstance().setStatus(
            "Reading " + this.file.getName() + " and counting genes ...");
        
        //Open the file for reading
        switch (this.fileType) {
            // Reopens from the start, since the header read closed the file.
            case XLS_TYPE:
                this.xlsReader.open();
                break;
            case TEXT_TYPE:
                this.textReader.openForReading();
                break;
        }
        
        //Read and count the lines
        switch (this.fileType) {
            case XLS_TYPE:
                // RowCounter sees every row record, counting them and tracking the highest row
                // number.
                this.rowCounter = new RowCounter();
                
                //Read rows
                try {
                    this.xlsReader.readRows(this.rowCounter);
                } catch (IOException e) {
                    throw new AppError(e,
                              "Problem reading file (" + this.file.getName()
                            + ").  \n"
                            + "Please ensure that the file is in an allowable "
                            + "format.");
                } catch (HSSFUserException e) {}
                
                //Check row counts
                if (this.rowCounter.getRowCount() != this.rowCounter.getMaxRow()) {
                    throw new AppError(
                            "Problem encountered while counting XLS gene labels.",
                            "Problem reading gene labels.  \n"
                          + "Please ensure that the file is in an allowable "
                          + "format.");
                }
                this.geneCount = this.rowCounter.getRowCount();
                break;
                
            case TEXT_TYPE:    
                // Every line after the header counts as a gene, whatever it holds; parseGeneLine
                // checks the tokens later.
                this.geneCount = 0;
                try {
                    //Skip the group name line
                    this.textReader.reader.readLine();

                    //Count the genes
                    while (this.textReader.reader.readLine() != null) {
                        this.geneCount++;
                    }
                } catch (IOException e) {
                    throw new AppError(e,
                              "Problem reading record at line "
                            + "(" + (this.geneCount + 1) + ").  \n"
                            + "Please ensure that the file is in an allowable "
                            + "format.");
                }
                break;
        }
        
        //Close the reader
        switch (this.fileType) {
            // This pass closes its own reader, and readFile's finally block closes again after the
            // value pass.
            case XLS_TYPE:
                this.xlsReader.close();
                break;
            case TEXT_TYPE:
                this.textReader.close();
                break;
        }
        
        // Fewer than two gene rows is rejected for both formats.
        if (this.geneCount < 2) {
            throw new AppError("Problem reading gene labels"
                    + ".  \n"
                    + "Please ensure that there are at least TWO genes.");
        }
        
        AppError.getInstance().log("\nGeneCount:   " + this.geneCount);
    }

    /**
     * Read gene values from the input file.
     *
     * @throws AppError
     */
    private final void readGeneValues() throws AppError {
        //Reset progress bar
        StatusBar.getInstance().setProgress(0);
        // The maximum is geneCount on both paths. Text sets progress once per gene, and XLS sets
        // cellCount / arrayCount, which reaches geneCount when every selected cell has been read.
        StatusBar.getInstance().setMaximum(this.geneCount);
        
        //Log file
        StatusBar.getInstance().setStatus(
                "Reading " + this.file.getName() + " gene values ...");
    
        //Line from text reading
        String line = null;
    
        //Initialize data matrix and geneLabels
        this.dataMatrix = new double[this.arrayCount * this.geneCount];
        this.geneLabels = new String[this.geneCount];
    
        //Skip header record
        try {
            // The text path consumes the header line here so the loop below starts at the first
            // gene; the XLS listeners skip row 0 themselves.
            switch (this.fileType) {
                case XLS_TYPE:
                    this.xlsReader.open();
                    break;
                case TEXT_TYPE:
                    this.textReader.openForReading();
                    line = this.textReader.reader.readLine();
                    break;
            }
        } catch (IOException e) {
            throw new AppError(e,
                          "Problem reading file (" + this.file.getName()
                        + ").  \n"
                        + "Please ensure that the file is in an allowable "
                        + "format.");
        }
            
        //Handle reading
        switch (this.fileType) {
            case XLS_TYPE:
                //Set up reading of the gene names column
                this.labelReader = new LabelReader(
                        this.sstReaderListener.getSstRecord(),
                        this.columnCountReader.getColumnCount(),
                        this.geneLabels);
                
                //Read gene names, count genes
                try {
                    // Text cells in column 0 below the header become gene labels at row - 1 and
                    // are counted.
                    this.xlsReader.readLabelSstRecords(
                        this.labelReader);
                } catch (IOException e) {
                    throw new AppError(e,
                              "Problem reading file (" + file.getName()
                            + ").  \n"
                            + "Please ensure that the file is in an allowable "
                            + "format.");
                } catch (HSSFUserException e) {}
                
                //Turn progress source back to determinate
                StatusBar.getInstance().setIndeterminate(false);
                
                //Set up reading of the remaining spreadsheet
                this.valueReader = new NumericValueReader(this.dataMatrix,
                        this.geneCount,
                        this.arrayCount,
                        this.rawChipList,
                        this.bamChipList,
                        this.geneLabels);
                
                //Read values, count them
                try {
                    // The number pass fills both the numeric gene labels in column 0 and the
                    // values of selected chips.
                    this.xlsReader.readNumbers(
                        this.valueReader);
                } catch (IOException e) {
                    throw new AppError(e,
                              "Problem reading file (" + this.file.getName()
                            + ").  \n"
                            + "Please ensure that the file is in an allowable "
                            + "format.");
                } catch (HSSFUserException e) {}
                
                //Check alpha and numeric counts for gene names column
                if ((this.labelReader.getLabelCount()
                        + this.valueReader.getNumericCount()) != this.geneCount) {
                    throw new AppError("Alpha + numeric sum of XLS gene labels "
                            + "failed.\n"
                            + "  Expected:     " + this.geneCount + "\n"
                            + "  Found alpha count    :  "
                            + this.labelReader.getLabelCount() + "\n"
                            + "  Found numeric count  :  "
                            + this.valueReader.getNumericCount(),
                          "Problem reading"
                            + " gene labels.  \n"
                          + "Please ensure that the file is in an allowable "
                          + "format.");
                }
                
                //Check cell count
                if (this.valueReader.getCellCount() !=
                        this.geneCount * this.arrayCount) {
                    // Every selected chip must have a number in every gene row, so 100 genes and 3
                    // selected chips need exactly 300 stored cells; text or empty data cells lower
                    // the count.
                    throw new AppError("Cell count of XLS gene data "
                            + "failed.\n"
                            + "  Expected  :  "
                            + this.geneCount * this.arrayCount + "\n"
                            + "  With geneCount    :  " + this.geneCount + "\n"
                            + "  With gArrayCount  :  " + this.arrayCount + "\n"
                            + "  Found     :  "
                            + this.valueReader.getCellCount(),
                            "Problem reading"
                          + " gene data.  \n"
                          + "Please ensure that the file is in an allowable "
                          + "format.");
                }
                break;
            case TEXT_TYPE:
                //Turn progress source back to determinate
                StatusBar.getInstance().setIndeterminate(false);
                
                //Read in the data
                for (int k = 0; k < this.geneCount; k++) {
                    //Set progress
                    StatusBar.getInstance().setProgress(k);
                    
                    try {
                        line = this.textReader.reader.readLine();
                    } catch (IOException e) {
                        throw new AppError(e,
                                  "Problem reading record at line "
                                + "(" + (k + 2) + ").  \n"
                                + "Please ensure that the file is in an "
                                + "allowable format.");
                    }
                    // A null line means the file ended before the gene count found by countGenes.
                    if (line == null) {
                        throw new AppError(
                                "Null record encountered at line " + "(" + (k + 2) + ").",
                                "Problem reading"
                              + " record at line (" + (k + 2) + ").  \n"
                              + "Please ensure that the file is in an allowable "
                              + "format.");
                    }
                    // Fills geneLabels[k] and position k in the block of every selected chip.
                    parseGeneLine(line, k);
                }
                break;
        }
    }
    
    /**
          * Parse a single gene line and put into data matrix.
          *
          * @param line Single line containing a gene.
          * @param geneIndex Index of gene to fill in data for.
          * @throws AppError
          */
    private final void parseGeneLine(String line, int geneIndex)
    		throws AppError {
        // Counts the selected chips already stored for this line, which is also the next selected
        // chip's block in dataMatrix.
        int processedChips = 0;

    	//Decompose the line
    	StringTokenizer tokenizer
    		= new StringTokenizer(line, " ");

    	//Process first token
    	try {
    		//Store the first token as the gene label
    		this.geneLabels[geneIndex] = new String(
    				tokenizer.nextToken());
    	} catch(NoSuchElementException e) {
            // A line with no tokens, such as a blank line, has no label and is rejected.
            throw new AppError(e,
                "Problem reading gene label at line (" + (geneIndex + 2) + ").  \n"
                + "Please ensure that the file is in an allowable "
                + "format.");
    	}

        //Process rest of tokens
        for (int chipIndex = 0;
             chipIndex < this.rawChipList.size();
             chipIndex++) {
            // Reads one token per file chip column and uses bamChipList, which has rawChipList's
            // length after selectBamGroups, to decide selection; tokens past the last chip are
            // ignored. With indices [1, -1, 2], geneCount 50 and gene 7, chip 0 goes to 7, chip 1
            // is skipped, and chip 2 goes to 57.
            if (this.bamChipList.get(chipIndex).index != -1) {
                try {
                    //Store data in class parameter
                    this.dataMatrix[processedChips * this.geneCount + geneIndex]
                            = Double.parseDouble(tokenizer.nextToken());

                    //Increment processed counter
                    processedChips++;
                } catch(NoSuchElementException e) {
                    // Messages number columns from 1 with the label as column 1, so chip c is
                    // reported as column c + 2.
                    throw new AppError(e, "Problem reading gene data "
                        + "at line (" + (geneIndex + 2) + "), column "
                        + "(" + (chipIndex + 2) + ").  \n"
                        + "Please ensure that the file is in an allowable "
                        + "format.");
                } catch(NumberFormatException e) {
                    // Any token Double.parseDouble rejects, such as NA, fails the whole read.
                    throw new AppError(e, "Problem reading gene data "
                            + "at line (" + (geneIndex + 2) + "), column "
                            + "(" + (chipIndex + 2) + ").  \n"
                            + "Please ensure that the file is in an allowable "
                            + "format.");
                }
            } else {
                // A dropped chip's token is consumed without parsing, so it may hold any text but
                // must still be present.
                try {
                    //Skip the token of an unselected chip
                    tokenizer.nextToken();
                } catch(NoSuchElementException e) {
                    throw new AppError(e, "Problem reading gene data "
                        + "at line (" + (geneIndex + 2) + "), column "
                        + "(" + (chipIndex + 2) + ").  \n"
                        + "Please ensure that the file is in an allowable "
                        + "format.");
                }
            }
        }
    }
    
    /**
     * Returns the rawBaselineList names for a JList model
     */
    public DefaultListModel createGroupListModel() {
        // Lists each distinct group name once, in order of first appearance in the header.
        DefaultListModel model = new DefaultListModel();
        
        for (int k = 0; k < this.rawBaselineList.size(); k++) {
            model.addElement(this.rawBaselineList.get(k).name);
        }
        
        return model;
    }
    
    /**
     * Set state to no selection
     */
    public void setStateReady() {
        //Update field
        this.state = 1;
    }
    
    /**
     * Define a baseline list based on a selection of input groups.
     *
     * @param selectedGroups Group names list from a selection
     * @throws AppError
     */
    public void selectBamGroups(DefaultListModel selectedGroups)
            throws AppError {        
        //Initialize baseline list
        this.bamChipList = new ArrayList<Group>();
        // Starts over on every call, so a new selection fully replaces the previous one.
        this.bamBaselineList = new ArrayList<Group>();
        this.arrayCount = 0;

        //Loop through selection and populate baseline list
        for (int selectionIndex = 0;
                selectionIndex < selectedGroups.size(); selectionIndex++) {
            // Selected names are matched exactly against raw group names. Unknown names are
            // skipped, the selection order becomes the bamBaselineList order, and a name listed
            // twice is added twice.
            for (int baselineIndex = 0;
                    baselineIndex < this.rawBaselineList.size();
                    baselineIndex++) {
                if (((String)selectedGroups.getElementAt(selectionIndex)).compareTo(
                        this.rawBaselineList.get(baselineIndex).name) == 0) {
                    // Adds the same Group object, so it keeps its raw 1-based index.
                    this.bamBaselineList.add(this.rawBaselineList.get(baselineIndex));
                }
            }
        }
        
        //Populate chip list with true indices
        for (int chipIndex = 0; chipIndex < this.rawChipList.size(); chipIndex++) {
            // For each file column, keeps the raw chip if its index equals some selected group's
            // index, and otherwise adds a placeholder, so positions still line up with file
            // columns. Chips A B A C with A and C selected give indices 1, -1, 1, 3.
            boolean groupExists = false;
            
            for (int m = 0; m < this.getBaselineCount(); m++) {
                if (this.rawChipList.get(chipIndex).index == this.bamBaselineList.get(m).index) {
                    groupExists = true;
                    this.bamChipList.add(this.rawChipList.get(chipIndex));
                }
            }
            if (!groupExists) {
                    this.bamChipList.add(new Group("", -1));
            }
        }

        //Check for single members
        for (int baselineIndex = 1; baselineIndex < this.getBaselineCount() + 1; baselineIndex++) {
            if (this.countChipsInGroup(baselineIndex) == 1) {
                // Dry runs give the error a null parent frame.
                JFrame errorParent = this.dryRun ? null : Main.frame;
                throw new AppError(errorParent, "Problem verifying group information.  \n"
                        + "Please ensure that the single group selected consists of at least TWO samples.");
            }
        }

        //Enable relevant menu items if this is not a dry run
        if (!this.dryRun) {finalizeSelection();}
        
        //Dump entire groups
        AppError.getInstance().log("BamBaselineList:  ");
        for (int k = 0; k < this.getBaselineCount(); k++) {
            AppError.getInstance().log("  Name:  " +
                    TextFormat.padRight(
                        this.bamBaselineList.get(k).name, 16) +
                    "    Index:  " +
                    this.bamBaselineList.get(k).index);
        }
        AppError.getInstance().log("BamChipList:  ");
        for (int k = 0; k < this.bamChipList.size(); k++) {
        	AppError.getInstance().log("  Name:  " +
                    TextFormat.padRight(
                        this.bamChipList.get(k).name, 16) +
                    "    Index:  " +
                    this.bamChipList.get(k).index);
        }
        
        //Count arrays
        for (int k = 0; k < this.bamChipList.size(); k++) {
            // arrayCount becomes the number of chips that are not placeholders, which sets the
            // matrix width for readFile.
            if (this.bamChipList.get(k).index != -1) {
                this.arrayCount++;
            }
        }
        AppError.getInstance().log("ArrayCount:  " +this.arrayCount);
    }
    
    /**
     * Enable necessary menu items after selection
     *  verification.
     */
    private final void finalizeSelection() {
        // Refreshes the baseline panel and flags the no-baseline case when exactly one group is
        // selected. It then enables the baseline-dependent menu items, marks the selection
        // finalized and sizes the plot arrays by group count.
        BaselinePanel.refresh();
        
        //Check for no baseline calculations
        BaselinePanel.setNoBaseline(this.getBaselineCount() == 1);
        
        //Enable baseline-dependent menus
        BushSucksToolsMenu.setBaselineEnabled(true);
        
        //Update state
        this.state = 0;

        int baselineCount = this.getBaselineCount();
        BaselinePanel.refresh();

        //Update the plot display
        BushSucksGraphMenu.allocatePlotArrays(baselineCount, BaselinePanel.isNoBaseline());
    }
    
    /**
     * Returns number of selected baseline groups
     */
    public int getBaselineCount() {
        // Selected group count; valid 1-based group positions run from 1 to this value.
        return this.bamBaselineList.size();
    }
    
    /**
     * Takes the index of a chip NOT moved, returns
     *  the "true" index of the baseline it
     *  falls under.
     *
     */
    public int getChipGroupIndex(int realChipIndex) {
        // Maps a 0-based position among selected chips (a block of dataMatrix) to the 1-based
        // position of its group in bamBaselineList. Each pass steps past placeholders and one
        // selected chip, ending one beyond the wanted chip, hence the decrement: indices [-1, 1,
        // -1, 2] with position 1 end at 4, step back to 3, and return that chip's group position.
        // Positions at or past arrayCount run off the list.
        int compareIndex = 0;
        int dataIndex = 0;
        
        //Loop through and find the index for the group name in the header
        while (dataIndex < realChipIndex + 1) {
            while (this.bamChipList.get(compareIndex).index == -1) {
                compareIndex++;
            } compareIndex++;
            
            dataIndex++;
        } compareIndex--;
        
        return findGroupIndex(this.bamChipList.get(compareIndex).name);
    }
    
    /**
     * Find the index of a name in the current group name list
     *
     * @param groupName Name to be found
     */
    public int findGroupIndex(String groupName) {
        // Returns the 1-based position of the name in bamBaselineList, the last one if the name
        // occurs twice, or 0 when it is absent.
        int groupIndex = 0;
        
        //Search for a group with the associated name
        for (int k = 0; k < getBaselineCount(); k++) {
            if (groupName.compareTo(this.bamBaselineList.get(k).name) == 0) {
                groupIndex = k + 1;
            }
        }
        
        return groupIndex;
    }
    
    /**
     * Returns the total true chip count for a baseline.
     *
     */
    public int countChipsInGroup(int groupIndex) {
        // groupIndex is a 1-based position in bamBaselineList, and chips are matched on that
        // group's raw index, which placeholders (-1) never carry. A position of 0 or above the
        // group count makes get throw.
        int chipCount = 0;
        
        //Search the chip list for chips with the specified group index
        for (int k = 0; k < this.bamChipList.size(); k++) {
            if (this.bamChipList.get(k).index == this.bamBaselineList.get(groupIndex - 1).index) {
                chipCount++;
            }
        }
        
        return chipCount;
    }
    
    /**
     * Returns the name of the group corresponding to an index
     * 
     * @param groupIndex Index of group to be searched
     */
    public String getBaselineName(int groupIndex) {
        // Takes a 1-based position, like the other group-position methods.
        return this.bamBaselineList.get(groupIndex - 1).name;
    }
    
    public int getGeneCount() {
        return this.geneCount;
    }
    
    public int getArrayCount() {
        return this.arrayCount;
    }
    
    /**
     * @return the full data matrix
     */
    public double[] getDataMatrix() {
        // Returns the array itself rather than a copy, laid out chip-major as described at its
        // field.
        return this.dataMatrix;
    }

    /**
     * The index is a 0-based gene row.
     */
    public String getGeneLabel(int index) {
        return this.geneLabels[index];
    }
    
    public String[] getGeneLabels() {
        return this.geneLabels;
    }
    
    public int getGroupLimit() {
        // Evaluation licenses limit groups to SMALL_LIMIT; any other license gets
        // Integer.MAX_VALUE.
        if (LicenseInfo.getInstance().isEvaluation()) {
            return SMALL_LIMIT;
        } else {
            return UNLIMITED;
        }
    }
    
    /**
    * Returns the reference to the chip list
    */
    public ArrayList<Group> getChipList() {
        // Returns the live list, placeholders included, with one entry per file column.
        return this.bamChipList;
    }
    
    /**
    * Returns the reference to the baseline list
    */
    public ArrayList<Group> getBaselineList() {
        // Returns the live list of selected groups.
        return this.bamBaselineList;
    }
    
    /**
      * Row count reading HSSF listener
      */
    private class RowCounter extends AbortableHSSFListener {
        /**
         * maxRow is the highest 0-based row number seen.
         */
        private int maxRow;
        private int rowCount;
        
        public RowCounter() {
            super();
            
            this.maxRow = 0;
            this.rowCount = 0;
        }
        
        public short abortableProcessRecord(Record record) {
            // The cast assumes readRows delivers only row records.
            RowRecord rowRecord = (RowRecord) record;
            
            this.maxRow = Math.max(maxRow, rowRecord.getRowNumber());
            this.rowCount++;
            
            // Returning 0 lets the pass continue through every row.
            return 0;
        }
        
        public int getRowCount() {
            // Minus one leaves out the header row.
            return this.rowCount - 1;
        }
        
        public int getMaxRow() {
            return this.maxRow;
        }
    }
    
    /**
      * LabelSSTRecord processing HSSF listener
      */
    private class LabelReader extends AbortableHSSFListener {
        private SSTRecord sstRecord;
        private int columnCount;
        private String[] geneLabels;
        private LabelSSTRecord labelRecord;
        private int labelCount;
        
        public LabelReader(SSTRecord sstRecord, int columnCount, String[] geneLabels) {
            super();
            
            this.sstRecord = sstRecord;
            this.columnCount = columnCount;
            this.geneLabels = geneLabels;
            this.labelCount = 0;
        }
        
        public short abortableProcessRecord(Record record)
                throws HSSFUserException {
            // Only column 0 below the header holds a gene label; row r goes to geneLabels[r - 1],
            // so row 1 is gene 0.
            this.labelRecord = (LabelSSTRecord) record;
            
            //Check for gene names label/column
            if (this.labelRecord.getRow() > 0 && this.labelRecord.getColumn() == 0) {
                //Set up the geneLabels pointer
                this.geneLabels[this.labelRecord.getRow() - 1] = sstRecord.getString(
                        this.labelRecord.getSSTIndex());                
                // Checked together with numeric labels against geneCount in readGeneValues.
                this.labelCount++;
            }
                                
            return 0;
        }
        
        public int getLabelCount() {
            return this.labelCount;
        }
    }
    
    /**
      * NumberRecord processing HSSF listener 
      */
    private class NumericValueReader extends AbortableHSSFListener {
        private double[] dataMatrix;
        private int geneCount;
        private int arrayCount;
        /**
         * Only rawGroups' size is used, as the number of chip columns; chipGroups supplies the
         * selection flags.
         */
        private ArrayList rawGroups;
        private ArrayList chipGroups;
        private String[] geneLabels;
        private int labelCount;
        private int numericCount;
        private int cellCount;
        
        public NumericValueReader(double[] dataMatrix, int geneCount,
                                  int arrayCount, ArrayList rawGroups, ArrayList chipGroups, String[] geneLabels) {
            super();
            
            this.dataMatrix = dataMatrix;
            this.geneCount = geneCount;
            this.arrayCount = arrayCount;
            this.rawGroups = rawGroups;
            this.chipGroups = chipGroups;
            this.geneLabels = geneLabels;
            
            this.numericCount = 0;
            this.cellCount = 0;
        }
                
        public short abortableProcessRecord(Record record)
                throws HSSFUserException {            
            // The cast assumes readNumbers delivers only number records.
            NumberRecord numberRecord = (NumberRecord) record;
                    
            //Only care about non-header numerics
            if (numberRecord.getRow() > 0
                    && numberRecord.getColumn() < this.rawGroups.size()
                    + 1) {
                // Accepts rows below the header and columns 0 to the chip count. Column 0 is a
                // numeric gene label, stored as Double.toString text, so 42 becomes "42.0".
                if (numberRecord.getColumn() == 0) {
                    //Set up the geneLabels pointer
                    this.geneLabels[numberRecord.getRow() - 1] = Double.toString(
                            numberRecord.getValue());
                    this.numericCount++;
                } else {
                    // Counts the selected chips in sheet columns 1..c (list positions 0..c-1),
                    // which includes this cell's own chip. The count is taken only when that chip
                    // is selected; otherwise it stays 0 and the cell is dropped.
                    int processedChips = 0;
                    
                    //Skip dropped cells
                    if (((Group)this.chipGroups.get(
                            numberRecord.getColumn() - 1)).index
                            != -1) {
                        for (int p = 0; p < numberRecord.getColumn(); p++) {
                            if (((Group)this.chipGroups.get(p)).index
                                    != -1) {
                                processedChips++;
                            }
                        }}
                        
                        //Subtract one for one base
                        if (processedChips > 0) {
                            // The decrement makes it the 0-based block. With flags [1, -1, 2], a
                            // cell in column 3 counts 2 selected chips and lands in block 1, at
                            // geneCount + row - 1.
                            processedChips--;
                            //Store data in matrix
                            this.dataMatrix[processedChips * this.geneCount
                                + numberRecord.getRow() - 1]
                                = numberRecord.getValue();
                            // Counted for the cell check in readGeneValues. Progress rises by one
                            // per arrayCount stored cells.
                            this.cellCount++;
                            
                            //Update progress bar
                            StatusBar.getInstance().setProgress(this.cellCount/this.arrayCount);
                        }
                    }
                }
            
            return 0;
        }
        
        public int getNumericCount() {
            return this.numericCount;
        }
        
        public int getCellCount() {
            return this.cellCount;
        }
    }
    
    /**
      * NumberRecord processing HSSF listener for group name headers
      */
    private class NumericHeaderReader extends AbortableHSSFListener {
        /**
         * Header text per chip column, null where no number was found; readGroupNames reads it
         * directly.
         */
        public String[] groupNames;
        private int columnCount;
        private int foundCount;
        
        
        public NumericHeaderReader(int startingFoundCount,
                                  int columnCount) {
            super();
                        
            this.columnCount = columnCount;
            // Starts from the text-header count so the abort fires when text and numeric headers
            // together cover every chip column.
            this.foundCount = startingFoundCount;
            this.groupNames = new String[columnCount];
            
            //Initialize groups
            for (int k = 0; k < columnCount; k++) {
                this.groupNames[k] = null;
            }
        }
                
        public short abortableProcessRecord(Record record)
                throws HSSFUserException {            
            NumberRecord numberRecord = (NumberRecord) record;
            
            // Takes only row 0, columns 1 to columnCount, with column c filling slot c - 1.
            if (numberRecord.getRow() == 0 &&
                numberRecord.getColumn() > 0 &&
                numberRecord.getColumn() < this.columnCount + 1) {
                //Populate group name
                this.groupNames[numberRecord.getColumn() - 1]
                    = Double.toString(numberRecord.getValue());
                
                this.foundCount++;
            }
            
            //Abort method when finished
            if (this.foundCount == this.columnCount) {
                throw new HSSFUserException();
            }
            
            return 0;
        }
        
        public int getFoundCount() {
            return this.foundCount;
        }
    }
    
    /**
      * LabelSSTRecord processing HSSF listener for group name headers
      */
    private class LabelIndexReader extends AbortableHSSFListener {
        /**
         * SST index per chip column, -1 where no text header was found, which readGroupNames
         * checks.
         */
        public int[] sstIndices;
        private int columnCount;
        private int foundCount;
        
        public LabelIndexReader(int startingFoundCount,
                                  int columnCount) {
            super();
                        
            this.columnCount = columnCount;
            this.foundCount = startingFoundCount;
            this.sstIndices = new int[columnCount];
            
            //Initialize groups
            for (int k = 0; k < columnCount; k++) {
                this.sstIndices[k] = -1;
            }
        }
                
        public short abortableProcessRecord(Record record)
                throws HSSFUserException {            
            LabelSSTRecord labelRecord = (LabelSSTRecord) record;
            
            // Takes only row 0, columns 1 to columnCount, with column c filling slot c - 1.
            if (labelRecord.getRow() == 0 &&
                labelRecord.getColumn() > 0 &&
                labelRecord.getColumn() < this.columnCount + 1) {
                //Populate label string index
                this.sstIndices[labelRecord.getColumn() - 1]
                    = labelRecord.getSSTIndex();
                this.foundCount++;
            }
            
            //Abort method when finished
            if (this.foundCount == this.columnCount) {
                // Throwing HSSFUserException ends the event pass early once every chip column has
                // a text header, and readGroupNames catches it.
                throw new HSSFUserException();
            }
            
            return 0;
        }
        
        public int getFoundCount() {
            return this.foundCount;
        }
    }

    /**
      * SSTRecord processing HSSF listener
      */
    private class SstReader extends AbortableHSSFListener {
        public SSTRecord sstRecord;
        
        public SstReader() {
            super();

        }
        
        public short abortableProcessRecord(Record record)
                throws HSSFUserException {
            // Keeps the first shared strings record delivered and aborts the pass at once.
            this.sstRecord = (SSTRecord) record;
            
            throw new HSSFUserException();
        }
        
        public SSTRecord getSstRecord() {
            return this.sstRecord;
        }
    }
    
    /**
      * RowRecord processing HSSF listener
      */
    private class ColumnCountReader extends AbortableHSSFListener {
        private int lastColumn;
        
        public short abortableProcessRecord(Record record)
                throws HSSFUserException {
            RowRecord rowRecord = (RowRecord) record;
            
            // Taken from the first row record delivered. HSSF's getLastCol is one past the last
            // used 0-based column, so a row using columns A to E gives 5.
            this.lastColumn = rowRecord.getLastCol(); 
            
            //Once we have found the count, we're done!
            throw new HSSFUserException();
        }
        
        /**
         * Leaves out the label column, so columns A to E give 4 chip columns.
         */
        public int getColumnCount() {
            //Subtract 1 for gene names column
            return this.lastColumn - 1;
        }
    }
}

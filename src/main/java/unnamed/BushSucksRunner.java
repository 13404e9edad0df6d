package unnamed;

import edu.fennotor.bam.console.Native;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;

/**
 * Class that interfaces with the BAM console to run BAMarray analysis.
 * <p>
 * An instance of this class defines a BAM run, which is either started from the Run button in
 * the current session or run in batch mode without launching graphical windows.
 *
 */
public class BushSucksRunner {
    /**
     * Reference to the instance of this singleton class.
     */
    private static BushSucksRunner instance;

    /**
     * Handle to the experimental data.
     */
    private InputFileManager dataSet;
    /**
     * Run mode flag.
     * <p>
     * The BAM model may be run in batch mode(without graphical windows) or in graphical mode(plots
     * displayed in graphical windows).
     */
    private boolean runBatch;
    /**
     * Reference to the Run button.
     */
    public JButton runButton;
    /**
     * Run status flag.
     */
    private boolean runSucceeded;

    /**
     * Run result index.
     */
    private int rsltIndex;

    /**
     * Working directory name and base name of the run files.
     */
    private static String workDir, workLeaf = "raw";

    /**
     * File extensions of run results.
     * <p>
     * The extensions of the BAM, cluster diagnostics, and data output files.
     */
    private static String
        bamOutputExt = "bamoutput", clusterOutputExt = "clusoutput", dataOutputExt = "dataoutput";

    /**
     * Number of chips.
     */
    private int colCount;
    /**
     * Number of genes.
     */
    private int geneCount;
    /**
     * Chip group index list.
     */
    private int[] groupList;
    /**
     * Number of groups.
     */
    private int groupSize;
    /**
     * Color parameter for the BAM model.
     */
    private int color;
    /**
     * Variance parameter for the BAM model.
     */
    private int variance;
    /**
     * Accuracy parameter for the BAM model.
     */
    private int accuracy;
    /**
     * Initial iteration parameter for the BAM model.
     */
    private int initialIterations;
    /**
     * Final iteration parameter for the BAM model.
     */
    private int finalIterations;
    /**
     * Cluster parameter for the BAM model.
     * <p>
     * Value of -1 indicates automatic; otherwise, it is a positive integer that should be less than
     * 100.
     */
    private int clusterCount;
    /**
     * Raw Random seed parameter for the BAM model.
     * <p>
     * Value of -1 indicates automatic; otherwise, it is a non-zero positive integer.
     */
    private int randomSeed;
    /**
     * Random seed argument passed to the BAMarray library; the negated seed.
     */
    private int seedArg;

    /**
     * Baseline group index.
     */
    private int baselineGroup;

    /**
     * Constructor that sets the default analysis parameters.
     * <p>
     * A single instance of this class should be allocated in the BAM program.
     */
    private BushSucksRunner(boolean isBatch) {
        // The run mode picks every input source below: the batch configuration when true and the
        // on-screen selectors when false. It also decides whether a Run button is created.
        runBatch = isBatch;
        rsltIndex = 0;

        color = 0;
        variance = 0;
        accuracy = 0;
        // -1 means automatic for both the cluster count and the seed. The validators overwrite
        // these fields before every run.
        clusterCount = -1;
        randomSeed = -1;

        dataSet = null;

        // Only the directory's name is kept, not its full path. All run and output file paths are
        // built from it. workDir is static, so constructing again changes it for every caller.
        workDir = Configuration.getLogDirectory().getName();

        // In batch mode runButton stays null. finishRun and resetRunState use the button, so they
        // are only reached in graphical mode.
        if (!isBatch) {
            runButton = new JButton("Run");
            runButton.addActionListener(new RunButtonListener());
            Font font = runButton.getFont();
            String name = font.getName();
            int style = font.getStyle();
            // Enlarges the default button font by 5 points (12 becomes 17) and keeps its name and
            // style.
            int size = font.getSize() + 5;
            runButton.setFont(new Font(name, style, size));
            runSucceeded = false;
            // The button starts disabled. finishRun enables it again after each graphical run.
            runButton.setEnabled(false);
        }
    }

    /**
     * Runs the BAM analysis.
     *
     * @return BOOLEAN successful run indicator.  This value is actually set in the native library.
     */
    private final boolean
    /* BOOLEAN */
    runAnalysis() {
        // Stays false if the native call throws, so a crashed run is reported as unsuccessful.
        boolean status = false;            /* BOOLEAN         */
        AppError.getInstance()
            .log("\nRun parameters:  ");
        AppError.getInstance()
            .log("  color:     " + color);
        AppError.getInstance()
            .log("  variance:  " + variance);
        AppError.getInstance()
            .log("  nIter1:    " + initialIterations);
        AppError.getInstance()
            .log("  nIter2:    " + finalIterations);
        AppError.getInstance()
            .log("  nCluster:  " + clusterCount);
      	AppError.getInstance()
            .log("  baseline:  " + baselineGroup);
        AppError.getInstance()
            .log("  geneCt:    " + geneCount);
        AppError.getInstance()
            .log("  gArrayCt:  " + colCount);
        AppError.getInstance()
            .log("  groupSize: " + groupSize);

        // Logs one entry per chip. groupList must already be sized to colCount by loadDataInfo.
        for (int cnt = 0; cnt < colCount; cnt++)  /* INT     */
            AppError.getInstance()
                .log("  groupList[" + cnt + "]:   " + TextFormat.formatNumber(groupList[cnt], 16, 4));

        // Session, baseline, run and graph actions are disabled before the native call, so none of
        // them can change state during the run. finishRun reverses this.
        if (!runBatch) {
            /* invoke menu callbacks to disable menu */
            disableMenus();
        }
        try {
            // The native routine writes its results under workDir/workLeaf. The get...OutputFile
            // methods append their extensions to this same base. seedArg is already negated at
            // this point.
            status = Native.getInstance()
                .jBam(workDir + File.separator + workLeaf, groupList, baselineGroup, colCount, geneCount, groupSize, clusterCount, getDataValues(),
                    initialIterations, finalIterations, seedArg, variance);
        } catch (Throwable e) {
            // Throwable is caught so that native library errors are also logged and the status bar
            // and menus below are still restored.
            AppError.getInstance()
                .logException(e);
        }

        // Resets the progress display whether or not the run succeeded.
        StatusBar.getInstance()
            .setProgress(0);
        StatusBar.getInstance()
            .setIndeterminate(false);

        // finishRun touches runButton, which exists only in graphical mode.
        if (!runBatch)
            finishRun(status);

        if (status)
            StatusBar.getInstance()
                .setStatus("BAMarray analysis successful.");
        else {
            // The warning dialog is shown in batch mode as well.
            StatusBar.getInstance()
                .setStatus("BAMarray analysis unsuccessful.");
            AppError
                .showWarning("Internal error encountered during BAMarray analysis.  Please contact technical support.");
        }
        return status;

    }


    /**
     * Disables every menu action that could change the session, baseline, saved files or plots
     * while a run is active.
     */
    public void disableMenus() {
        ColorUpregPanel.getInstance()
            .requestSelectedFocus();
        BaselinePanel.setBaselineEnabled(false);
        BushSucksFileMenu.setSessionItemsEnabled(false);
        BushSucksFileMenu.setSaveItemsEnabled(false);
        BushSucksToolsMenu.setBaselineEnabled(false);
        BushSucksToolsMenu.setRunEnabled(false);
        BushSucksGraphMenu.setMenusEnabled(false);
    }

    /**
     * Reverses disableMenus. Graph menus and save items are enabled only after a successful run,
     * because a failed run leaves nothing to plot or save.
     */
    public void finishRun(boolean status) {
        runButton.setEnabled(true);
        /* reenable menu choices which were disabled before run was started */
        BushSucksFileMenu.setSessionItemsEnabled(true);
        BushSucksToolsMenu.setBaselineEnabled(true);
        BushSucksToolsMenu.setRunEnabled(true);
        // The baseline selector is enabled again only while a baseline is in use. In no-baseline
        // mode it stays disabled.
        if (!BaselinePanel.isNoBaseline())
            BaselinePanel.setBaselineEnabled(true);
        BushSucksGraphMenu.setMenusEnabled(status);
        BushSucksFileMenu.setSaveItemsEnabled(status);
        // isSucceeded reports this value until resetRunState clears it at the start of the next
        // graphical run.
        runSucceeded = status;
    }

    /**
     * Verifies the validity of the model parameters before starting the run.
     *
     * @return BOOLEAN result of the run in batch mode; false otherwise.
     */
    public boolean
    /* BOOLEAN */
    verifyAndRun(InputFileManager data) {

        // The data set is replaced before validation, so a failed verification still leaves it
        // set.
        dataSet = data;

        boolean status = false;

        StatusBar.getInstance()
            .setStatus("Verifying configuration and parameters.");

        // Each validator throws on the first bad value. Validators earlier in the list have
        // already updated their fields by then. loadDataInfo depends on dataSet being set above.
        try {
            validateColor();
            validateAccuracy();
            validateVariance();
            validateCluster();
      	    validateBaseline();
            validateSeed();
            loadDataInfo();

            // In graphical mode the analysis runs on a worker and this method returns false at
            // once. The outcome arrives later through finishRun and isSucceeded.
            if (!runBatch) {
                resetRunState();
                (new BushSucksWorker() {
                    @Override
                    public Object construct() {
                        runFrom(BushSucksRunner.this);
                        return null;
                    }
                })
                    .start();
            } else
                status = runAnalysis();
        } catch (AppError ew) {
            // A validation failure ends here: no run is started and false is returned.
            StatusBar.getInstance()
                .setStatus("Verification of configuration and parameters failed.");
        }
        return status;
    }

    /**
     * Reads and validates the color parameter from the batch configuration or the color selector.
     *
     * @REMARKS throws if the value is neither 0 nor 1.
     */
    private final void
    /* void */
    validateColor()
        throws AppError {
        int color;

        if (runBatch)
            color = BatchProcessing.requireInstance()
                .colorIndex();
        else
            color = ColorUpregPanel.getInstance()
                .getSelected();

        // Only 0 and 1 are accepted.
        if (0 != color && 1 != color)
            throw new AppError("Invalid color value (" + color + ").", "Internal error in color value.  \nPlease contact technical support.");

        // The field is set only after the check passes, so a rejected value leaves the previous
        // one in place.
        this.color = color;
    }

    public int
    /* INT */
    getColor() {
        return this.color;
    }

    /**
     * Validates the accuracy parameter from the batch configuration or the accuracy selector.
     *
     * @REMARKS sets the iteration attributes.
     */
    private final void
    /* void */
    validateAccuracy()
        throws AppError {
        // Iteration counts by accuracy level. Level i uses n1[i] initial and n2[i] final
        // iterations; for example, level 2 gives 1500 and 10000. Both tables must stay the same
        // length, because the range check uses only n1.length.
        int n1[] =
        /* INT[] */ {500, 500, 1500, 2000};
        int n2[] =
        /* INT[] */ {1000, 2000, 10000, 100000};
        int accuracy;

        if (runBatch)
            accuracy = BatchProcessing.requireInstance()
                .accuracyIndex();
        else
            accuracy = BushSucksAccuracyPanel.getInstance()
                .getSelectedLevel();

        /* Validate the accuracy index given.                                    */
        if (0 > accuracy || accuracy >= n1.length)
            throw new AppError("Invalid accuracy value (" + accuracy + ").",
                "Internal error in accuracy value.  \nPlease contact technical support.");

        this.initialIterations = n1[accuracy];
        this.finalIterations = n2[accuracy];
        this.accuracy = accuracy;
    }

    public int
    /* INT */
    getAccuracy() {
        return this.accuracy;
    }

    /**
     * Validates the variance parameter from the batch configuration or the variance selector.
     *
     * @REMARKS throws if the value is neither 0 nor 1.
     */
    private final void
    /* void   */
    validateVariance()
        throws AppError {
        int variance;

        if (runBatch)
            variance = BatchProcessing.requireInstance()
                .varianceIndex();
        else
            variance = VariancePanel.getInstance()
                .getSelectedIndex();

        // Only 0 and 1 are accepted. The field keeps its old value when the input is rejected.
        if (0 != variance && 1 != variance)
            throw new AppError("Invalid variance value (" + variance + ").",
                "Internal error in variance value.  \nPlease contact technical support.");

        this.variance = variance;
    }

    public int
    /* INT */
    getVariance() {
        return this.variance;
    }

    /**
     * Validates the clustering parameter from the batch configuration or the cluster selector.
     * <p>
     * Accepts -1 (automatic) or 0 &lt; n &lt; 100.
     */
    private final void
    /* void */
    validateCluster()
        throws AppError {
        int clusterInput;

        if (runBatch)
            clusterInput = BatchProcessing.requireInstance()
                .clusteringIndex();
        else
            clusterInput = ClusteringPanel.getInstance()
                .getClusterValue();

        // Accepted values are -1 (automatic) or 1 to 99; 100 is rejected. 0 and -2 get user-facing
        // messages, with -2 asking for automatic or a number. Any other value is reported as an
        // internal error.
        if (-1 == clusterInput || (0 < clusterInput && clusterInput < 100))
            clusterCount = clusterInput;
        else if (clusterInput == 0) {
            throw new AppError("Invalid Cluster Value (" + clusterInput + ").  \nThe value must be greater than zero.");
        } else if (clusterInput == -2) {
            throw new AppError("Invalid Cluster Value.  \nPlease choose automatic or enter a number.");
        } else
            throw new AppError("Invalid cluster value (" + clusterInput + ").",
                "Internal error in cluster value.  \nPlease contact technical support.");
    }

    public int
    /* INT */
    getClusterCount() {
        return this.clusterCount;
    }

    /**
     * Verifies the random seed parameter from the batch configuration or the seed selector.
     * <p>
     * Accepts -1 (automatic) or a positive integer.
     *
     * @REMARKS sets the seed attribute and the negated seed argument.
     */
    private final void
    /* void */
    validateSeed()
        throws AppError {
        // Explicit seeds must be strictly greater than this bound.
        final int
        /* INT */ SEED_LOWER_BOUND = 0;

        int seedInput;

        if (runBatch)
            seedInput = BatchProcessing.requireInstance()
                .randomSeedValue();
        else
            seedInput = BushSucksSeedPanel.getInstance()
                .getSeed();

        // Automatic mode draws a value in [0, 10000) and truncates it; for example, 4321.7 gives
        // seedArg -4321.
        if (seedInput == -1) {
            /* Generate a random number between 0 & 10000.                           */
            Double d = new Double((Math.random() * 10000));  /* DOUBLE  */

            /* Pass the random number to the external program.                       */
            seedArg = -d.intValue();
        }

        /* Validate the random seed given.                                       */
        else if (seedInput > SEED_LOWER_BOUND)
            /* the seed is passed negated */
            seedArg = -seedInput;
        else if (seedInput == 0) {
            // 0 and -2 get user-facing messages, with -2 asking for automatic or a number. Any
            // other negative value below -1 is reported as an internal error.
            throw new AppError("Invalid Random Seed Value (" + seedInput + ").  \nThe value must be greater than zero.");
        } else if (seedInput == -2) {
            throw new AppError("Invalid Random Seed Value.  \nPlease choose automatic or enter a number.");
        } else
            throw new AppError("Invalid random seed value (" + seedInput + ").",
                "Internal error in random seed value.  \nPlease contact technical support.");

        // Records the input rather than the generated seed, so an automatic run stores -1 here and
        // getSeed returns -1.
        randomSeed = seedInput;
    }

    public int
    /* INT */
    getSeed() {
        return this.randomSeed;
    }


    private final void
    /* void */
    validateBaseline()
        throws AppError {
      	int baseline;
      	if (runBatch)
      	    baseline = BatchProcessing.requireInstance()
      		.baselineIndex();
      	else
      	    baseline = BaselinePanel.getSelectedIndex();
      	// Only negative indexes are rejected here.
      	if (baseline >= 0)
      	    this.baselineGroup = baseline;
      	else
      	    throw new AppError("Invalid baseline group (" + baseline + ").",
      		"Internal error in baseline group.  \nPlease contact technical support.");
    }

    /**
     * Loads the data attributes and verifies the row, column and group counts; throws if any of
     * them is not positive.
     *
     * @REMARKS loads the chip group list.
     */
    private final void
    /* void */
    loadDataInfo()
        throws AppError {

        // groupSize holds the data set's baseline count, meaning the number of groups, not a chip
        // count.
        geneCount = dataSet.getGeneCount();
        colCount = dataSet.getArrayCount();
        groupSize = dataSet.getBaselineCount();

        /* Verify the row count                                                      */
        if (geneCount <= 0)
            throw new AppError("Invalid Row Count Value (" + geneCount + ")",
                "Internal data error encountered.  \nPlease contact technical support.");

        /* Verify the col count                                                      */
        if (colCount <= 0)
            throw new AppError("Invalid Col Count Value (" + colCount + ")",
                "Internal data error encountered.  \nPlease contact technical support.");

        // All three counts must be positive before groupList is built or the native routine is
        // called.
        if (groupSize <= 0)
            throw new AppError("Invalid Group Size (" + groupSize + ")", "Internal data error encountered.  \nPlease contact technical support.");

        /* loop through all arrays to retrieve chip group number.                    */
        groupList = new int[colCount];

        // groupList[i] is the group index of chip i. There is one entry per chip, matching
        // colCount.
        for (int cnt = 0; cnt < colCount; cnt++) {
            groupList[cnt] = dataSet.getChipGroupIndex(cnt);
        }
    }

    /**
     * Returns an array of expression values to pass to the native routine.
     *
     * @returns double[] the expression values of the data set
     */
    private final double[]
    /* double[] */
    getDataValues() {
        return dataSet.getDataMatrix();
    }

    /**
     * Called at the start of each graphical run. It clears the success flag, disables both run
     * controls, and through refresh closes every plot of the previous run and disables the graph
     * menu. It needs runButton, so it is for graphical mode only.
     */
    public void resetRunState() {
        runSucceeded = false;
        runButton.setEnabled(false);
        BushSucksToolsMenu.setRunEnabled(false);
        BushSucksGraphMenu.refresh();
    }

    public boolean
    /* boolean */
    isSucceeded() {
        return runSucceeded;
    }

    public void setOutputIndex(int index) {
        this.rsltIndex = index;
    }

    public int
    /* int */
    getOutputIndex() {
        return this.rsltIndex;
    }

    /**
     * Returns a file to the data output of the run.
     *
     * @REMARKS always returns a handle; it's up to the client to ensure the file actually exists.
     */
    public File
    /* File */
    getDataOutputFile() {
        // The path is workDir, the separator, then "raw.dataoutput". It is built from the same
        // base the native run writes to.
        return new File(workDir + File.separator + workLeaf + "." + dataOutputExt);
    }

    /**
     * Returns a file to the cluster output of the run.
     *
     * @REMARKS always returns a handle; it's up to the client to ensure the file actually exists.
     */
    public File
    /* File */
    getClusterOutputFile() {
        // The path is workDir, the separator, then "raw.clusoutput".
        return new File(workDir + File.separator + workLeaf + "." + clusterOutputExt);
    }

    /**
     * Returns a file to the BAM output of the run.
     *
     * @REMARKS always returns a handle; it's up to the client to ensure the file actually exists.
     */
    public File
    /* File */
    getBamOutputFile() {
        // The path is workDir, the separator, then "raw.bamoutput".
        return new File(workDir + File.separator + workLeaf + "." + bamOutputExt);
    }

    /**
     * Returns the singleton instance, creating it in graphical mode if needed.
     *
     * @return reference to the instance.
     */
    public static BushSucksRunner
    /* BushSucksRunner */
    getInstance() {
        // A first call here creates a graphical-mode instance. Batch mode is only possible if
        // initialize runs before any getInstance call, because the mode is fixed once the instance
        // exists.
        if (instance == null) {
            instance = new BushSucksRunner(false);
        }
        return instance;
    }

    /**
     * Factory method that instantiates the singleton class.
     * <p>
     * All member function clients must ensure the singleton has been created prior to calling such
     * functions.
     *
     * @param isBatch BOOLEAN operation specifier.
     * @param data reference to the experimental data.
     * @param rsltIndex INT index of output session used by this instance.
     * @return the singleton instance.
     * @REMARKS sets the data and the result index on the singleton.
     */
    public static BushSucksRunner
    /* BushSucksRunner */
    initialize(boolean isBatch, InputFileManager data, int rsltIndex) {
        // An existing instance keeps its original mode and isBatch is ignored. The data set and
        // result index are always replaced.
        if (instance == null) {
            instance = new BushSucksRunner(isBatch);
        }
        instance.dataSet = data;
        instance.rsltIndex = rsltIndex;
        return instance;
    }


    /**
     * Listener of the Run button.
     */
    private class RunButtonListener implements ActionListener {
        /**
         * Uses whichever session is current at the moment of the click.
         */
        public void actionPerformed(ActionEvent ae) {
            /* the run button takes the current session */
            verifyAndRun(BushSucksFileMenu.currentSession);
        }
    }

    /**
     * Runs the analysis of the given instance; called from the worker started by verifyAndRun.
     *
     * @param runner reference to the instance of this class.
     */
    public static boolean
    /* boolean */
    runFrom(BushSucksRunner runner) {
        // Blocks until the native run returns. The worker started by verifyAndRun is the caller.
        return runner.runAnalysis();
    }
}

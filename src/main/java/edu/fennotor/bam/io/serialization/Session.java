package edu.fennotor.bam.io.serialization;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeSet;

import unnamed.BushSucksFileMenu;
import unnamed.AppError;
import unnamed.BatchProcessing;
import unnamed.InputFileManager;
import unnamed.BaselinePanel;
import unnamed.BushSucksRunner;
import unnamed.BushSucksGraphMenu;

/**
 * Defines a serializable subordinate data structure for storing GUI-dependent
 * data during a BAMarray session.
 * 
 * @see Serializable
 */
public class Session implements Serializable {
    
    // Subordinate session data.
    public SessionMenuFile menuFile;
    public SessionMenuGraph menuGraph;
    public SessionBaselinePanel baselinePanel;
    public SessionRun run;
    
    /**
     * Constructs a new session, setting values from current run or GUI
     * parameters.
     * 
     * @param fromRun true if settings should be set from current run, false
     *            from GUI.
     * @throws AppError if problem encountered during child session
     *             initialization.
     */
    public Session( boolean fromRun ) throws AppError {
        // The file, graph and baseline parts follow fromRun, but the run settings always come from
        // BushSucksRunner.
        menuFile = new SessionMenuFile( fromRun );
        menuGraph = new SessionMenuGraph( fromRun );
        baselinePanel = new SessionBaselinePanel( fromRun );
        // All four members are non-static inner classes, so each serialized part carries a
        // reference back to this Session.
        run = new SessionRun( );
    }
    
    /**
     * Defines a serializable subordinate data structure for storing
     * GUI-dependent baseline selection panel data.
     * 
     * @see Session
     */
    public class SessionBaselinePanel implements Serializable {
        
        // Subordinate session baseline panel data.
        public int baselineValue;
        
        /**
         * Constructs a new Baseline panel, setting values from current run or
         * GUI parameters.
         * 
         * @param fromRun true if settings should be set from current run, false
         *            from GUI.
         * @throws AppError If an error is encountered.
         */
        public SessionBaselinePanel( boolean fromRun ) throws AppError {
            if ( fromRun ) {
                // In run mode a batch run must already exist for requireInstance.
                baselineValue = BatchProcessing.requireInstance( )
                    .baselineIndex( );
            } else {
                baselineValue = BaselinePanel.getSelectedIndex( );
            }
        }
        
        private static final long serialVersionUID = 300L;
    }
    
    /**
     * Defines a serializable subordinate data structure for storing
     * GUI-dependent graph menu settings.
     * 
     * @see Session
     */
    public class SessionMenuGraph implements Serializable {
        
        // Subordinate session graph menu data.
        public TreeSet trackerSet;
        
        /**
         * Constructs a new Graph object, setting values from current run or GUI
         * parameters.
         * 
         * @param fromRun true if settings should be set from current run, false
         *            from GUI.
         */
        public SessionMenuGraph( boolean fromRun ) {
            if ( fromRun ) {
                // A session taken from a run stores an empty tracker set.
                trackerSet = new TreeSet( );
            } else {
                // Writing the session requires every element of this set to be serializable.
                trackerSet = BushSucksGraphMenu.getInstance( )
                    .getSelectedSet( );
            }
        }
        
        private static final long serialVersionUID = 300L;
    }
    
    /**
     * Defines a serializable subordinate data structure for storing
     * GUI-dependent input menu settings.
     * 
     * @see Session
     */
    public class SessionMenuFile implements Serializable {
        
        // Subordinate session input menu data.
        public File inputFile;
        public SessionInputData inputData;
        
        /**
         * Constructs a new Input menu, setting values from current run or GUI
         * parameters.
         * 
         * @param fromRun true if settings should be set from current run, false
         *            from GUI.
         * @throws AppError if problem encountered during child session
         *             initialization.
         */
        public SessionMenuFile( boolean fromRun ) throws AppError {
            if ( fromRun ) {
                inputFile = BatchProcessing.requireInstance( )
                    .getInputFile( );
            } else {
                inputFile = BushSucksFileMenu.getInstance( )
                    .getInputFile( );
            }
            // The input data uses the same fromRun source as the input file.
            inputData = new SessionInputData( fromRun );
        }
        
        /**
         * Defines a serializable subordinate data structure for storing
         * GUI-dependent input data panel data.
         * 
         * @see Session
         */
        public class SessionInputData implements Serializable {
            
            // Subordinate session input data.
            public int geneCount;
            public int gArrayCount;
            public String[] geneLabel;
            public double[] dataMatrix;
            public ArrayList<Group> bamChipList;
            public ArrayList<Group> bamBaselineList;
            
            /**
             * Constructs a new Input data object, setting values from current
             * run or GUI parameters.
             * 
             * @param fromRun true if settings should be set from current run,
             *            false from GUI.
             * @throws AppError if problem encountered while reading
             *             the input data.
             */
            public SessionInputData( boolean fromRun ) throws AppError {
                InputFileManager referenceObject;
                if ( fromRun ) {
                    // In run mode the data comes from the batch run's currentData. A null there
                    // fails at the first getter below.
                    referenceObject =
                        BatchProcessing.requireInstance( ).currentData;
                } else {
                    referenceObject =
                        BushSucksFileMenu.getInstance( ).currentSession;
                }
                
                // Copy integer and array data from reference object.
                this.geneCount = referenceObject.getGeneCount( );
                this.gArrayCount = referenceObject.getArrayCount( );
                this.geneLabel = referenceObject.getGeneLabels( );
                this.dataMatrix = referenceObject.getDataMatrix( );
                this.bamChipList = referenceObject.getChipList( );
                this.bamBaselineList = referenceObject.getBaselineList( );
            }
            
            private static final long serialVersionUID = 300L;
        }
    }
    
    /**
     * Defines a serializable subordinate data structure for storing current run
     * settings.
     * 
     * @see Session
     */
    public class SessionRun implements Serializable {
        
        // Subordinate session run data.
        public int kHat;
        public int colorSet;
        public int varianceSet;
        public int accuracySet;
        public int clusterSet;
        public int randomSet;
        
        /**
         * Constructs a new run definition.
         */
        public SessionRun( ) {
            // These values are read from BushSucksRunner even in run mode, so it must exist then
            // too.
            kHat = BushSucksRunner.getInstance( )
                .getOutputIndex( );
            colorSet = BushSucksRunner.getInstance( )
                .getColor( );
            varianceSet = BushSucksRunner.getInstance( )
                .getVariance( );
            accuracySet = BushSucksRunner.getInstance( )
                .getAccuracy( );
            clusterSet = BushSucksRunner.getInstance( )
                .getClusterCount( );
            randomSet = BushSucksRunner.getInstance( )
                .getSeed( );
        }
        
        private static final long serialVersionUID = 300L;
    }
    
    private static final long globalUID = 300L;
    /**
     * A fixed value keeps saved sessions readable; changing it makes existing session files fail
     * to load.
     */
    private static final long serialVersionUID = 300L;
}

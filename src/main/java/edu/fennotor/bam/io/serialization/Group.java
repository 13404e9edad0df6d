package edu.fennotor.bam.io.serialization;

import java.io.Serializable;

/**
 * A serializable class used for storing input data chip and baseline file
 * groupings.
 * 
 * @see Serializable
 */
public class Group implements Serializable {
    
    // File grouping name and index values.
    public String name;
    public int index;
    
    /**
     * Constructs a new Group with the given name and index.
     * 
     * @param newName The name of the grouping.
     * @param newIndex The index of the grouping.
     */
    public Group( String newName, int newIndex ) {
        name = newName;
        index = newIndex;
    }
    
    /**
     * Constructs a new Group with the given name and a default index.
     * 
     * @param newName The name of the group.
     */
    public Group( String newName ) {
        // A group made without an index gets index 0.
        this( newName, 0 );
    }
    
    /**
     * A fixed serialVersionUID keeps saved streams readable; changing it makes existing serialized
     * groups fail to load.
     */
    private static final long serialVersionUID = 300L;
}

package unnamed;

import static org.junit.Assert.*;
import static unnamed.RunAnalysisTest.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The native stand-in stubs/native/bam.c through BushSucksRunner: the shapes of its
 * three files, the flag of a gene with a large difference, and a run it refuses.
 */
public class NativeStandInTest {

    @BeforeClass
    public static void launch() throws Exception {
        RunAnalysisTest.start();
    }

    static List<String[]> rows( String kind ) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for ( String line : Files.readAllLines( output( kind ).toPath() ) )
            rows.add( line.split( " " ) );
        return rows;
    }

    /** Per gene 3w and groups + 3w numbers, the flags 1, -1 or 0; 97 lines of kHat numbers. */
    static List<String[]> checkShapes( int groups, int w, int kHat ) throws Exception {
        String[] kinds = { "bam", "data", "clus" };
        int[][] shapes = { { 30, 3 * w }, { 30, groups + 3 * w }, { 97, kHat } };
        for ( int f = 0; f < 3; f++ ) {
            assertEquals( shapes[ f ][ 0 ], rows( kinds[ f ] ).size() );
            for ( String[] row : rows( kinds[ f ] ) ) {
                assertEquals( shapes[ f ][ 1 ], row.length );
                for ( String value : row )
                    assertTrue( Double.isFinite( Double.parseDouble( value ) ) );
            }
        }
        for ( String[] row : rows( "bam" ) )
            for ( int c = 2 * w; c < 3 * w; c++ )
                assertTrue( Arrays.asList( "1", "-1", "0" ).contains( row[ c ] ) );
        assertEquals( kHat, BushSucksRunner.getInstance().getOutputIndex() );
        return rows( "bam" );
    }

    @Test
    public void filesHaveTheirShapesAndTheRaisedGeneIsFlagged() throws Exception {
        open( data( ABC ), 1 );
        options( "Red", "Low", "Equal", null, null );
        assertEquals( OK, run() );
        // baseline A: w = 2 (B, C); kHat 1 + floor(log10 30); gene 0 raised in B
        assertEquals( "1", checkShapes( 3, 2, 2 ).get( 0 )[ 4 ] );

        open( data( ABC ), 0 );
        options( "Red", "Low", "Unequal", "5", "7" );
        assertEquals( OK, run() );
        checkShapes( 3, 3, 5 );
    }

    @Test
    public void aValueThatIsNotANumberFailsTheRun() throws Exception {
        File data = data( AB );
        List<String> lines = Files.readAllLines( data.toPath() );
        lines.set( 5, lines.get( 5 ).replaceFirst( "\\S+$", "NaN" ) );
        Files.write( data.toPath(), lines );
        open( data, 1 );
        assertEquals( "BAMarray analysis unsuccessful.", run() );
        assertEquals( "Internal error encountered during BAMarray analysis.  Please contact technical support.",
            dismiss() );
        assertEquals( Arrays.asList(), enabled() );
        assertTrue( BushSucksRunner.getInstance().runButton.isEnabled() );
    }
}

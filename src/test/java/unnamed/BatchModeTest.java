package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Batch mode (-b) and the heap monitor (-p), each started in a process of its own from a fresh
 * copy of the run directory, behind a licence set by unnamed.Licensed.
 */
public class BatchModeTest {

    /** A fresh copy of the run directory: images, security and input. */
    static File runDir( ) throws IOException {
        File dir = Files.createTempDirectory( "bam" ).toFile( );
        for ( String name : new String[] { "images", "security", "input" } ) {
            Path from = new File( name ).toPath( );
            try ( Stream<Path> paths = Files.walk( from ) ) {
                for ( Path path : ( Iterable<Path> ) paths::iterator )
                    Files.copy( path, dir.toPath( ).resolve( name ).resolve( from.relativize( path ) ),
                        StandardCopyOption.REPLACE_EXISTING );
            }
        }
        return dir;
    }

    /** Starts a main class of the program's class path in dir; its console goes to console.txt. */
    static Process start( File dir, String main, String... args ) throws IOException {
        List<String> command = new ArrayList<>( Arrays.asList(
            System.getProperty( "java.home" ) + "/bin/java", "-cp", System.getProperty( "java.class.path" ),
            "-Djava.library.path=" + System.getProperty( "java.library.path" ), main ) );
        command.addAll( Arrays.asList( args ) );
        return new ProcessBuilder( command ).directory( dir ).redirectErrorStream( true )
            .redirectOutput( new File( dir, "console.txt" ) ).start( );
    }

    /** Runs a main class to its end (60 s at most) and returns its exit status. */
    static int run( File dir, String main, String... args ) throws Exception {
        Process process = start( dir, main, args );
        try {
            assertTrue( "the program ended", process.waitFor( 60, TimeUnit.SECONDS ) );
            return process.exitValue( );
        } finally {
            process.destroyForcibly( );
        }
    }

    static String read( File dir, String name ) throws IOException {
        File file = new File( dir, name );
        return file.exists( ) ? new String( Files.readAllBytes( file.toPath( ) ) ) : "";
    }

    private static int heapLines( File dir ) throws IOException {
        return read( dir, "output/BAMarray.log" ).split( "Heap usage:" ).length - 1;
    }

    /** Runs the example batch file with one attribute value replaced. */
    private static File example( String from, String to, int status ) throws Exception {
        File dir = runDir( );
        Path xml = new File( dir, "input/example.xml" ).toPath( );
        Files.write( xml, read( dir, "input/example.xml" ).replace( from, to ).getBytes( ) );
        assertEquals( status, run( dir, "unnamed.Licensed", "-b", "input/example.xml" ) );
        return dir;
    }

    @Test
    public void readmeExampleWritesGeneAndRunFiles( ) throws Exception {
        File dir = example( "", "", 0 );
        assertTrue( read( dir, "output/example_sig.txt" ).startsWith( "Gene Label" ) );
        assertTrue( read( dir, "output/example_sig.txt" ).contains( "GENE05" ) );
        assertTrue( new File( dir, "output/example.bam" ).length( ) > 0 );
        assertTrue( read( dir, "output/example.log" ).contains( "<SESSION END>" ) );
    }

    @Test
    public void everyRunOfEverySessionRunsWithItsOwnGenesAndBaseline( ) throws Exception {
        File dir = runDir( );
        String run = "<run colorUpreg=\"Red\" accuracy=\"Low\" variance=\"Equal\" clustering=\"Auto\" "
            + "randomSeed=\"42\"><outputFile name=\"%s\" genes=\"%s\"/>%s</run>";
        Files.write( new File( dir, "input/two.xml" ).toPath( ), ( "<?xml version=\"1.0\"?>"
            + "<!DOCTYPE batch SYSTEM \"BAMarrayBatch.dtd\"><batch>"
            + "<session><inputFile name=\"example.txt\"><group>TreatA</group><group>Control</group>"
            + "</inputFile>" + String.format( run, "a.txt", "All", "<baseline>Control</baseline>" )
            + String.format( run, "b.txt", "Sig", "<runStateFile name=\"b.bam\"/>" ) + "</session>"
            + "<session><inputFile name=\"example.txt\"/>"
            + String.format( run, "c.txt", "Sig", "<baseline>TreatB</baseline>" ) + "</session>"
            + "</batch>" ).getBytes( ) );
        assertEquals( 0, run( dir, "unnamed.Licensed", "-b", "two.xml" ) );
        assertEquals( 31, read( dir, "output/a.txt" ).split( "\n" ).length );
        assertTrue( new File( dir, "output/b.bam" ).length( ) > 0 );
        String log = read( dir, "output/BAMarray.log" );
        assertTrue( log.contains( "6 chips, 2 groups, baseline 2" ) );
        assertTrue( log.contains( "6 chips, 2 groups, baseline 0" ) );
        assertTrue( log.contains( "9 chips, 3 groups, baseline 3" ) );
    }

    @Test
    public void invalidValueOrNameEndsTheBatchWithItsMessage( ) throws Exception {
        File dir = example( "accuracy=\"Low\"", "accuracy=\"Ultra\"", 1 );
        assertTrue( read( dir, "output/example.log" ).contains( "Invalid accuracy value (Ultra)" ) );
        assertFalse( new File( dir, "output/example_sig.txt" ).exists( ) );
        assertFalse( new File( dir, "output/example.bam" ).exists( ) );
        dir = example( "<group>TreatB", "<group>TreatC", 1 );
        assertTrue( read( dir, "output/example.log" ).contains( "Group name (TreatC) is invalid" ) );
    }

    @Test
    public void heapMonitorLogsHeapUsageEveryPeriod( ) throws Exception {
        File dir = runDir( );
        Process process = start( dir, "unnamed.Licensed", "-p", "100" );
        try {
            Licensed.poll( ( ) -> heapLines( dir ) >= 3 );
            assertTrue( process.isAlive( ) );
        } finally {
            process.destroyForcibly( );
        }
    }
}

package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * Test support. The licence stand-in refuses every key, so tests begin behind the check: they
 * set the licence in force themselves, by reflection. Its main starts the program the same way
 * in a process of its own.
 */
public class Licensed {

    /** Puts a licence in force, an evaluation one when asked. */
    public static void install( boolean evaluation ) throws Exception {
        Constructor<LicenseInfo> constructor = LicenseInfo.class.getDeclaredConstructor( );
        constructor.setAccessible( true );
        LicenseInfo licence = constructor.newInstance( );
        set( licence, "evaluation", evaluation );
        set( licence, "customer", "Test customer" );
        set( licence, "expirationDate", "never" );
        set( licence, "build", "test" );
        set( licence, "displayName", "BAMarray" );
        set( null, "instance", licence );
    }

    private static void set( Object target, String name, Object value ) throws Exception {
        Field field = LicenseInfo.class.getDeclaredField( name );
        field.setAccessible( true );
        field.set( target, value );
    }

    /** Starts the program, with a full licence in force, as the README's start does. */
    public static void main( String[] args ) throws Exception {
        install( false );
        edu.fennotor.bam.console.Main.main( args );
    }

    /** Waits until the condition holds, failing after 30 s. */
    public static void poll( Callable<Boolean> condition ) throws Exception {
        long end = System.currentTimeMillis( ) + 30000;
        while ( !condition.call( ) ) {
            assertTrue( "timed out", System.currentTimeMillis( ) < end );
            Thread.sleep( 50 );
        }
    }

    /**
     * Writes a space-separated data file: a row of group names (one per chip), then one line per
     * gene with its label and values. Gene 0 is raised by shift in the second group.
     */
    public static File dataFile( File dir, String[] groups, int chipsPerGroup, int genes,
        double shift ) throws IOException {
        File file = new File( dir, "data.txt" );
        Random random = new Random( 7 );
        try ( FileWriter out = new FileWriter( file ) ) {
            StringBuilder header = new StringBuilder( );
            for ( String group : groups )
                for ( int c = 0; c < chipsPerGroup; c++ )
                    header.append( header.length( ) == 0 ? "" : " " ).append( group );
            out.write( header + "\n" );
            for ( int g = 0; g < genes; g++ ) {
                StringBuilder line = new StringBuilder( "GENE" + g );
                for ( int k = 0; k < groups.length; k++ )
                    for ( int c = 0; c < chipsPerGroup; c++ )
                        line.append( ' ' ).append( String.format( java.util.Locale.ROOT, "%.3f",
                            8 + random.nextGaussian( ) * 0.3 + ( g == 0 && k == 1 ? shift : 0 ) ) );
                out.write( line + "\n" );
            }
        }
        return file;
    }
}

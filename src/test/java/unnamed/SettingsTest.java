/*
 * Rewrites the settings file with only a data directory, changes plot sizes and the save directory
 * through Configuration, and checks the values it reads back, restoring the file's bytes
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The settings file: what Configuration writes is read back, through XmlDom's validation against
 * security/BAMarray.dtd, by the next call. Runs in the test working directory, a copy of the
 * checkout's run-time files, and puts the settings file back as it was.
 */
public class SettingsTest {

    @Test
    public void missingSettingsAreAddedWhereTheDtdAllowsAndReadBack( ) throws Throwable {
        AppError.getInstance( ).setSilent( true );
        File config = Configuration.getConfigFile( );
        // The file's bytes are kept so the finally block can restore them even when a check fails.
        byte[] original = Files.readAllBytes( config.toPath( ) );
        try {
            Files.write( config.toPath( ), ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE configuration SYSTEM \"BAMarray.dtd\">\n"
                + "<configuration><dataDirectory>input</dataDirectory></configuration>\n" ).getBytes( ) );
            Configuration settings = Configuration.getInstance( );
            settings.setPlotSizes( 3, 5 );
            settings.setSaveDirectory( new File( "output" ) );
            // The sizes are set again after the save directory, so the getters must give the last
            // values, 2 and 4, not 3 and 5.
            settings.setPlotSizes( 2, 4 );
            assertEquals( 2, settings.getLabelSize( ) );
            assertEquals( 4, settings.getMarkSize( ) );
            assertEquals( new File( "output" ).getAbsoluteFile( ), settings.getSaveDirectory( ) );
        } finally {
            Files.write( config.toPath( ), original );
        }
    }
}

package unnamed;

import com.vs.ezlicrun.EzLicenseInfo;

import gov.noaa.pmel.sgt.dm.PointCollection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.cli.Options;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.xml.serialize.OutputFormat;

/*
 * For brute force compilation of the unnamed program
 */
public class LibraryReferences {

    /**
     * Not meant to be run. Constructing one class from each library makes the build compile
     * against every required library.
     */
    public LibraryReferences()
    throws Throwable {
        // reference the required library classes
        new EzLicenseInfo();
        new OutputFormat();
        DocumentBuilderFactory.newInstance().newDocumentBuilder();
        new PointCollection();
        new POIFSFileSystem();
        new Options();
    }

}

package unnamed;

import java.io.File;

import org.w3c.dom.DOMException;

/**
 * Holds the fixed file locations and reads or rewrites the XML configuration. Every getter and
 * setter reloads the file from disk, so no parsed state is kept between calls.
 */
public class Configuration {
    private static Configuration instance;
    private static final String INPUT_DIR_NAME = "input";
    private static final String OUTPUT_DIR_NAME = "output";
    private static final String SECURITY_DIR_NAME = "security";
    private static final String CONFIG_FILE_NAME = "BAMarray.xml";
    private static final String BACKUP_FILE_NAME = "BAMarray.bak";
    private static final String LICENSE_FILE_NAME = "BAMarray.license.xml";
    private static final String LOG_FILE_NAME = "BAMarray.log";
    /**
     * These paths are relative, so they resolve against the process working directory, not the
     * install location.
     */
    private static File configFile = new File(
        SECURITY_DIR_NAME + File.separator + CONFIG_FILE_NAME);
    private static File backupFile = new File(
        SECURITY_DIR_NAME + File.separator + BACKUP_FILE_NAME);
    private static File licenseFile = new File(
        SECURITY_DIR_NAME + File.separator + LICENSE_FILE_NAME);
    private static File logFile = new File(
        OUTPUT_DIR_NAME + File.separator + LOG_FILE_NAME);

    /**
     * The copy sits beside the configuration file, e.g. security/BAMarray.xml.sav and
     * security/BAMarray.xml.tmp. The .sav copy is rewritten on every load and is what writeConfig
     * restores from.
     */
    private static File savedConfigFile = new File(configFile.getParentFile(),
        configFile.getName() + ".sav");
    private static File tempConfigFile = new File(configFile.getParentFile(),
        configFile.getName() + ".tmp");

    /**
    * private constructor to defeat instantiation
    */
    private Configuration() {
        ;
    }


    /**
    * returns a handle on the static file object
    *
    * @return File
    */
    public static File getConfigFile() {
        return configFile;
    }


    /**
    * returns a handle on the static file object
    *
    * @return File
    */
    public static File getBackupFile() {
        return backupFile;
    }


    /**
    * returns a handle on the static file object
    *
    * @return File
    */
    public static File getLicenseFile() {
        return licenseFile;
    }


    /**
    * returns a handle on the static file object
    *
    * @return File
    */
    public static File getLogDirectory() {
        // The log file path is relative, so its parent is the relative "output" directory.
        return logFile.getParentFile();
    }


    /**
    * returns a handle on the static file object
    *
    * @return File
    */
    public static File getLogFile() {
        return logFile;
    }


    /**
     * A new relative File is returned on each call.
     */
    public static File getDefaultInputDirectory() {
        return new File(INPUT_DIR_NAME);
    }


    /**
    * opens, verifies, and returns the configuration document file
    *
    * @throws AppError
    *
    * @return XmlDom, or null if the configuration file does not exist
    */
    public static XmlDom loadConfigDocument()
    throws AppError {
        // configuration file name
        configFile = getConfigFile();
        boolean exists = false;

        // check that the file exists
        try {
            // exists() throws SecurityException when a security manager denies read access. It is
            // reported as an AppError instead.
            exists = configFile.exists();
        }
        catch (SecurityException se) {
            throw new AppError(se, "Required file (" +
                configFile.getName() + ") is not accessible.  " +
                "\nPlease ensure that sufficient user privileges are in " +
                "effect.");
        }

        // A missing file is not an error here. Callers that need the document treat null as an
        // error themselves.
        if (!exists) {
            return null;
        }

        // create a new DOM document then save a copy of it
        // as a backup of the current configuration
        XmlDom configDoc = new XmlDom(configFile, true);
        // Every load writes this backup, even for read-only callers such as getLabelSize.
        // writeConfig depends on it being current.
        configDoc.saveTo(savedConfigFile);

        return configDoc;
    }


    /**
    * returns the data directory specified in a Document object
    *
    * @return File
    *
    * @throws AppError
    */
    public File getDataDirectory()
    throws AppError {
        String directoryName;

        // load the initialization document
        XmlDom configDoc = loadConfigDocument();
        if (configDoc == null) {
            throw new AppError(
                "InitializationInformation.getInitDoc() " +
                "returned null value.",
                "Internal XML error encountered.  " +
                "Please contact technical support.");
        }

        // retrieve the data directory from the document
        try {
            // A NullPointerException from the lookup is treated as a missing tag. Unlike
            // saveDirectory, there is no default.
            directoryName = configDoc.getRootChildText("dataDirectory");
        } catch (NullPointerException ne) {
            throw new AppError(ne, "<dataDirectory> XML tag does not exist",
                "Internal XML error encountered.  " +
                "Please contact technical support.");
        }
        File directory = new File(directoryName);

        // ensure the directory exists
        boolean exists = false;
        try {
            exists = directory.exists();
        }
        catch (SecurityException se) {
            throw new AppError(se, "Required directory (" +
                directory.getName() + ") is not accessible.  " +
                "\nPlease ensure that sufficient user privileges are in " +
                "effect.");
        }

        // A configured directory that no longer exists falls back silently to "./input" ("." +
        // separator + "input").
        if (!exists) {
            directory = new File(new StringBuffer("." + File.separator).
                append(INPUT_DIR_NAME).toString());
        }

        return directory;
    }


    /**
    * returns the save directory specified in a Document object
    *
    * @return File
    *
    * @throws AppError
    */
    public File getSaveDirectory()
    throws AppError {
        String directoryName;

        // load the initialization document
        XmlDom configDoc = loadConfigDocument();
        if (configDoc == null) {
            throw new AppError(
                "InitializationInformation.getInitDoc() " +
                "returned null value.",
                "Internal XML error encountered.  " +
                "Please contact technical support.");
        }

        // retrieve the save directory from the document
        try {
            // A missing <saveDirectory> tag is not an error.
            directoryName = configDoc.getRootChildText("saveDirectory");
        } catch (NullPointerException ne) {
            // default to the output directory when the tag is missing
            directoryName = OUTPUT_DIR_NAME;
        }
        File directory = new File(directoryName);

        // ensure the directory exists
        boolean exists = false;
        try {
            exists = directory.exists();
        }
        catch (SecurityException se) {
            throw new AppError(se, "Required directory (" +
                directory.getName() + ") is not accessible.  " +
                "\nPlease ensure that sufficient user privileges are in " +
                "effect.");
        }

        // A configured directory that does not exist falls back to "./output".
        if (!exists) {
            directory = new File(new StringBuffer("." + File.separator).
                append(OUTPUT_DIR_NAME).toString());
        }

        return directory;
    }


    /**
    * Replaces the existing data directory with the argument
    *
    * @param inDataDir File
    */
    public void setDataDirectory(File inDataDir) throws AppError {
        // load the initialization document
        XmlDom configDoc = loadConfigDocument();
        if (configDoc == null) {
            throw new AppError(
                "InitializationInformation.getInitDoc() returned null value.",
                "Internal XML error encountered.  Please contact technical support.");
        }

        // update the <dataDirectory> XML tag
        try {
            // The absolute path is stored, so a relative choice still resolves the same after the
            // working directory changes.
            configDoc.setElementValue("dataDirectory",
                inDataDir.getAbsolutePath());
        } catch (SecurityException se) {
            throw new AppError(se,
                "Security exception encountered while accessing parent file " +
                "during <dataDirectory> XML tag update.", "Required directory (" +
                inDataDir.getParentFile().getName() + ") is not accessible.  " +
                "\nPlease ensure that sufficient user privileges are in " +
                "effect."
                );
        } catch (NullPointerException npe) {
            throw new AppError(npe, "<dataDirectory> XML tag does not exist",
                "Internal XML error encountered.  Please contact technical support.");
        }

        writeConfig(configDoc);
    }


    /**
    * Replaces the existing save directory with the argument
    *
    * @param inSaveDir File
    */
    public void setSaveDirectory(File inSaveDir) throws AppError {
        // load the initialization document
        XmlDom configDoc = loadConfigDocument();
        if (configDoc == null) {
            throw new AppError(
                "InitializationInformation.getInitDoc() returned null value.",
                "Internal XML error encountered.  Please contact technical support."
                );
        }

        // update the <saveDirectory> XML tag
        try {
            String saveDirectory = inSaveDir.getAbsolutePath();
            try {
                configDoc.setElementValue("saveDirectory",
                    saveDirectory);
            } catch (NullPointerException npe) {
                // A missing <saveDirectory> element is created, with plotInfo passed as the
                // reference element. The value is then set again.
                try {
                    configDoc.insertRootElement("saveDirectory", "plotInfo");
                    configDoc.setElementValue("saveDirectory", saveDirectory);
                } catch (DOMException de) {
                    throw new AppError(de, "Problem creating <saveDirectory> " +
                         "XML tag.",
                        "Internal XML error encountered.  " +
                        "Please contact technical support."
                        );
                }
            }
        } catch (NullPointerException npe) {
            throw new AppError(npe, "Problem creating <plotInfo>, <labelSize> " +
                 "or <markSize> XML tag.",
                "Internal XML error encountered.  Please contact technical support."
                );
        } catch (SecurityException se) {
            throw new AppError(se, "Security exception encountered while accessing " +
                "parent file during <saveDirectory> XML tag update.",
                "Required directory (" +
                    inSaveDir.getParentFile().getName() + ") is not accessible.  " +
                "\nPlease ensure that sufficient user privileges are in effect."
                );
        }

        // write the document
        writeConfig(configDoc);
    }


    /**
    * returns the plot attribute specified in a Document object
    *
    * @return int
    *
    * @throws AppError
    */
    public int getLabelSize()
    throws AppError {
        int labelSize = 0;
        String labelSizeStr = null;

        // load the initialization document
        XmlDom configDoc = loadConfigDocument();
        if (configDoc == null) {
            throw new AppError(
                "InitializationInformation.getInitDoc() " +
                "returned null value.",
                "Internal XML error encountered.  " +
                "Please contact technical support."
                );
        }

        // retrieve the label size from the document
        try {
            // A missing <plotInfo> or <labelSize> yields a size of 0. A present but non-numeric
            // value is an error.
            labelSizeStr = configDoc.getChildValue("plotInfo",
                "labelSize");
        } catch (NullPointerException ne) {
            labelSizeStr = "0";
        }

        // parse the string
        try {
            labelSize = Integer.parseInt(labelSizeStr);
        } catch (NumberFormatException nfe) {
            throw new AppError(nfe, "Problem reading XML label size (" +
                labelSizeStr + ").", "XML data error encountered.  " +
                "Please contact technical support."
                );
        }

        return labelSize;
    }


    /**
    * returns the plot attribute specified in a Document object
    *
    * @return int
    *
    * @throws AppError
    */
    public int getMarkSize()
    throws AppError {
        int markSize = 0;
        String markSizeStr = null;

        // load the initialization document
        XmlDom configDoc = loadConfigDocument();
        if (configDoc == null) {
            throw new AppError(
                "InitializationInformation.getInitDoc() " +
                "returned null value.",
                "Internal XML error encountered.  " +
                "Please contact technical support."
                );
        }

        // retrieve the mark size from the document
        try {
            markSizeStr = configDoc.getChildValue("plotInfo", "markSize");
        } catch (NullPointerException ne) {
            // A missing <plotInfo> or <markSize> yields 0.
            markSizeStr = "0";
        }

        // parse the string
        try {
            markSize = Integer.parseInt(markSizeStr);
        } catch (NumberFormatException nfe) {
            throw new AppError(nfe, "Problem reading XML labelSize (" +
                markSizeStr + ").",
                "XML data error encountered.  Please contact technical support."
                );
        }

        return markSize;
    }


    /**
    * Replaces the existing plot label and mark sizes with the arguments
    *
    * @param labelSize int
    * @param markSize int
    */
    public void setPlotSizes(int labelSize, int markSize)
    throws AppError {
        // load the initialization document
        XmlDom configDoc = loadConfigDocument();
        if (configDoc == null) {
            throw new AppError(
                "InitializationInformation.getInitDoc() returned null value.",
                "Internal XML error encountered.  Please contact technical support."
                );
        }

        // write the new plot sizes
        try {
            // If either update hits a missing node, plotInfo is added with both children and both
            // values are written again.
            try {
                configDoc.setNestedValue("plotInfo", "labelSize",
                    String.valueOf(labelSize));
                configDoc.setNestedValue("plotInfo", "markSize",
                    String.valueOf(markSize));
            } catch (NullPointerException npe) {
                try {
                    configDoc.addRootElement("plotInfo");
                    configDoc.addChildElement("plotInfo", "labelSize");
                    configDoc.addChildElement("plotInfo", "markSize");
                    configDoc.setNestedValue("plotInfo", "labelSize",
                        String.valueOf(labelSize));
                    configDoc.setNestedValue("plotInfo", "markSize",
                        String.valueOf(markSize));
                } catch (DOMException de) {
                    throw new AppError(de, "Problem creating <plotInfo>, <labelSize> " +
                         "or <markSize> XML tag.",
                        "Internal XML error encountered.  Please contact technical support.");
                }
            }
        } catch (NullPointerException npe) {
            throw new AppError(npe, "Problem creating <plotInfo>, <labelSize> or " +
                 "<markSize> XML tag.",
                "Internal XML error encountered.  Please contact technical support.");
        }

        writeConfig(configDoc);
    }


    /**
     * Order matters here. Write the temp file, delete the original, rename the temp file into
     * place, then drop the .sav copy. The delete comes first because File.renameTo does not
     * replace an existing file on every platform.
     */
    private final void writeConfig(
        XmlDom configDoc
    )
    throws AppError {
        // update the existing XML configuration file
        configDoc.saveTo(tempConfigFile);
        try {
            // If the delete fails, the original file is untouched and the .tmp file is left
            // behind.
            if (!configFile.delete()) {
                throw new AppError(
                    "Problem deleting BAMarray XML old configuration file.",
                    "Problem updating BAMarray XML configuration file.  \n" +
                    "Please ensure that the file is not already in use by " +
                    "another process."
                    );
            }
            if (!tempConfigFile.renameTo(configFile)) {
                // The original is already gone at this point, so the .sav copy from the last load
                // is moved back into place before failing.
                savedConfigFile.renameTo(configFile);
                throw new AppError(
                    "Problem renaming BAMarray XML temporary configuration file.",
                    "Problem updating BAMarray XML configuration file.  \n" +
                    "Please ensure that the file is not already in use by " +
                    "another process."
                    );
            }
            // The backup is removed only after the new file is in place.
            if (!savedConfigFile.delete()) {
                throw new AppError(
                    "Problem deleting BAMarray XML saved configuration file.",
                    "Problem updating BAMarray XML configuration file.  " +
                    "\nPlease ensure that the file is not already in use by another process.");
            }
        } catch (SecurityException se) {
            throw new AppError(se, "Problem deleting/renaming XML " +
                "old/temporary/saved configuration file.",
                "Problem updating BAMarray XML configuration file.  " +
                "\nPlease ensure that sufficient user privileges are in effect.");
        }
    }


    /**
    * returns a reference to this static class object
    *
    * @return Configuration
    */
    public static Configuration getInstance() {
        // Created on first call. The instance carries no state of its own; all fields are static.
        if (instance == null) {
            instance = new Configuration();
        }

        return instance;
    }
}

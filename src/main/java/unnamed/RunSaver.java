/*
 * Saves the current run as one zip archive holding three output files of the run plus a serialized
 * Session. The constructor picks the target: the run-state file for a live session, or a file the
 * user names in a save dialog. In the dialog case, the write goes to a worker task that updates
 * the status bar and menus. writeRunFile first writes the Session to a .obj file beside the
 * target, then copies the four files into zip entries, and last deletes the .obj file. Each
 * failure becomes an AppError, and several failure paths delete the partial files first.
 */
package unnamed;

import edu.fennotor.bam.console.Main;
import edu.fennotor.bam.io.serialization.Session;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class RunSaver
{
    /**
     * The zip archive written by writeRunFile; its name must contain a dot, as objectFileName
     * below requires.
     */
    private File runFile;

    /**
     * Start folder for the save dialog, read from Configuration.
     */
    private File directory;

    /**
     * Passed unchanged to the Session that gets serialized.
     */
    private boolean liveSession;


    //   Constructor
//----------------------------------------------------------------------

    public RunSaver(boolean fromRun)
    {
        // A live session writes to the run-state file on this thread. Otherwise the user picks a
        // target and the write runs on a background task. An AppError from either path
        // is swallowed here, so the constructor never throws it.
        liveSession = fromRun;

        if (liveSession)
        {
            try
            {
                runFile = BatchProcessing.requireInstance().getRunStateFile();
                writeRunFile();
            }
            catch (AppError exception)
            {
                // do nothing
            }
        }
        else
        {
            try
            {
                directory = Configuration.getInstance().getDataDirectory();
                Main.getInstance();
                // The single "bam" filter makes saveFile append ".bam" to a bare name, so the
                // chosen name always has the dot that writeRunFile needs.
                ExtensionFileChooser fileDialog = new ExtensionFileChooser("Save Run", Main.frame, directory, new String[] {"bam"}, new String[] {"BAMarray Run Files (*.bam)"});
                StatusBar.getInstance().setStatus("Please select a file.");
                runFile = fileDialog.saveFile();
                if (runFile != null)
                {
                    // Remembers the chosen folder so the next dialog opens there.
                    Configuration.getInstance().setDataDirectory(runFile.getParentFile());
                    AppError.getInstance().log("\nSave session file:  " + runFile.getAbsolutePath());
                    BushSucksWorker task = new BushSucksWorker()
                    {
                        public Object construct()
                        {
                            try
                            {
                                BushSucksRunner.getInstance().disableMenus();
                                StatusBar.getInstance().setIndeterminate(true);
                                StatusBar.getInstance().setStatus("Saving run ...");
                                // Goes through the static writeRunFileFor to reach this saver's
                                // private writeRunFile from inside the worker.
                                writeRunFileFor(RunSaver.this);
                                StatusBar.getInstance().setStatus("Save run successful.");
                            }
                            catch (AppError exception)
                            {
                                StatusBar.getInstance().setStatus("Save run unsuccessful.");
                            }
                            finally
                            {
                                StatusBar.getInstance().setIndeterminate(false);
                                // Runs on success and failure alike, after the indeterminate bar
                                // is stopped.
                                BushSucksRunner.getInstance().finishRun(true);
                            }

                            return null;
                        }
                    };
                    task.start();
                }
                else
                {
                    StatusBar.getInstance().setStatus("Run not saved.");
                }
            }
            catch (AppError exception)
            {
                // do nothing
            }
        }
    }

    //   Utility Methods
//----------------------------------------------------------------------

    private final void writeRunFile() throws AppError
    {
        StatusBar.getInstance().setStatus("Saving run, beginning state initialization ...");

        // Four zip entries: the cluster, data and bam output files, then the object file.
        final int SEGMENT_COUNT = 4;

        FileHandle[] segment = new FileHandle[SEGMENT_COUNT];
        segment[0] = new FileHandle(BushSucksRunner.getInstance().getClusterOutputFile());
        segment[1] = new FileHandle(BushSucksRunner.getInstance().getDataOutputFile());
        segment[2] = new FileHandle(BushSucksRunner.getInstance().getBamOutputFile());

        String runFileName = runFile.getName();
        // Swaps the extension for .obj in the same folder, so "run1.bam" becomes "run1.obj". A
        // name with no dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String objectFileName = runFileName.substring(0, runFileName.lastIndexOf('.')) + ".obj";
        FileHandle fileSegment = new FileHandle(new File(runFile.getParentFile(), objectFileName));
        // A second handle on the object file, so the zip loop opens its own input streams while
        // fileSegment keeps the output ones.
        segment[3] = new FileHandle(fileSegment.file);

        fileSegment.openOutputFile();
        ObjectOutputStream oos;

        try
        {
            // Wraps the raw stream, not the buffered one, so serialized bytes go straight to the
            // file. The ObjectOutputStream constructor already writes the stream header, which is
            // why it can throw IOException.
            oos = new ObjectOutputStream(fileSegment.outputStream);
        }
        catch (IOException exception)
        {
            throw new AppError(exception,
                            "Problem with run object blob during serialization.",
                            "Problem writing to file (" + runFile.getName() + ").  \n" +
                            "Please ensure that the file is not already in use by another process."
                            );
        }
        catch (SecurityException exception)
        {
            throw new AppError(exception,
                            "Problem with run object blob during serialization.",
                            "Problem writing to file (" + runFile.getName() + ").  \n" +
                            "Please ensure that sufficient user privileges are in effect."
                            );
        }
        catch (NullPointerException exception)
        {
            throw new AppError(exception,
                            "Problem with run object blob during serialization.",
                            "Internal error encountered writing to file (" + runFile.getName() + ").  \n" +
                            "Please contact technical support."
                            );
        }

        Session session = new Session(liveSession);

        try
        {
            // InvalidClassException and NotSerializableException extend IOException, so Java
            // requires their catches to come before the IOException one.
            oos.writeObject(session);
        }
        catch (InvalidClassException exception)
        {
            // The object file is closed and removed before the error goes on.
            FileHandle.closeAll(fileSegment);
            fileSegment.file.delete();
            throw new AppError(exception,
                            "Problem with run object blob during serialization.",
                            "Internal error encountered writing to file (" + runFile.getName() + ").  \n" +
                            "Please contact technical support."
                            );
        }
        catch (NotSerializableException exception)
        {
            FileHandle.closeAll(fileSegment);
            fileSegment.file.delete();
            throw new AppError(exception,
                            "Problem with run object blob during serialization.",
                            "Internal error encountered writing to file (" + runFile.getName() + ").  \n" +
                            "Please contact technical support."
                            );
        }
        catch (IOException exception)
        {
            FileHandle.closeAll(fileSegment);
            fileSegment.file.delete();
            throw new AppError(exception,
                            "Problem with run object blob during serialization.",
                            "Problem writing to file (" + runFile.getName() + ").  \n" +
                            "Please ensure that the file is not already in use by another process."
                            );
        }

        try
        {
            oos.flush();
            // Closing oos also closes fileSegment's raw stream; closeStreams below then closes the
            // empty buffer around it.
            oos.close();
        }

        catch (IOException exception)
        {
            throw new AppError(exception,
                            "Problem with run object blob during serialization.",
                            "Problem writing to file (" + runFile.getName() + ").  \n" +
                            "Please ensure that the file is not already in use by another process."
                            );
        }

        fileSegment.closeStreams();

        FileHandle runFileSegment = new FileHandle(runFile);
        runFileSegment.openOutputFile();
        // openOutputFile truncates any existing run file before the entries are written.
        ZipOutputStream zos = new ZipOutputStream(runFileSegment.bufferedOutput);
        int bytesRead;
        // Same length as FileHandle's buffers, so each read fills at most one copy block.
        byte[] buffer = new byte[FileHandle.getBufferSize()];
        ZipEntry ze;

        for (int i = 0; i < SEGMENT_COUNT; i++)
        {
            // The status reads "segment 1 of 4" through "segment 4 of 4".
            StatusBar.getInstance().setStatus("Saving run, writing segment " + (i + 1) + " of " + SEGMENT_COUNT + " ...");
            // openInput throws AppError if a segment file cannot be opened, and that ends the
            // loop.
            segment[i].openInput();

            try
            {
                // Entries are named by file name only, so two segments with the same name make
                // putNextEntry throw ZipException, which is caught below.
                ze = new ZipEntry(segment[i].file.getName());
                zos.putNextEntry(ze);

                // read returns -1 at end of file, which stops the copy; each pass writes up to
                // 1024 bytes.
                while ((bytesRead = segment[i].bufferedInput.read(buffer, 0, FileHandle.getBufferSize())) > 0 )
                {
                    zos.write(buffer, 0, bytesRead);
                }
            }
            catch (ZipException exception)
            {
                // The open files are released, and the half-written run file and the object
                // file are removed, before the error goes on.
                FileHandle.closeAll(segment[i], runFileSegment);
                runFile.delete();
                fileSegment.file.delete();
                throw new AppError(exception,
                                "Problem with zip class during serialization.",
                                "Internal error encountered writing to file (" + runFile.getName() + ").  \n" +
                                "Please contact technical support."
                                );
            }
            catch (IOException exception)
            {
                // ZipException extends IOException, so it must be caught first; this catch takes
                // every other write failure.
                FileHandle.closeAll(segment[i], runFileSegment);
                runFile.delete();
                fileSegment.file.delete();
                throw new AppError(exception,
                                "Problem with zip class during serialization.",
                                "Problem writing to file (" + runFile.getName() + ").  \n" +
                                "Please ensure that the file is not already in use by another process."
                                );
            }

            // Releases segment i's input before the next segment is opened.
            segment[i].closeStreams();
        }

        try
        {
            // Closing the zip writes its central directory and closes runFileSegment's buffered
            // and raw streams, so that handle needs no closeStreams.
            zos.close();
        }
        catch (ZipException exception)
        {
            throw new AppError(exception,
                    "Problem with zip class during serialization.",
                    "Internal error encountered writing to file (" + runFile.getName() + ").  \n" +
                    "Please contact technical support."
                    );
        }
        catch (IOException exception)
        {
            throw new AppError(exception,
                    "Problem with zip class during serialization.",
                    "Problem writing to file (" + runFile.getName() + ").  \n" +
                    "Please ensure that the file is not already in use by another process."
                    );
        }

        // The object file's handle is closed again before the delete; its raw stream was already
        // closed through oos.
        fileSegment.closeStreams();

        try
        {
            // File.delete reports failure by returning false rather than by throwing, so the false
            // result is turned into an AppError here.
            if (!fileSegment.file.delete())
            {
                throw new AppError(
                                "Problem deleting serialized object file.",
                                "Problem writing to file (" + runFile.getName() + ").  \n" +
                                "Please ensure that the file or directory is not already in use by another process."
                                );
            }
        }
        catch (SecurityException exception)
        {
            throw new AppError(exception,
                            "Problem deleting serialized object file.",
                            "Problem writing to file (" + runFile.getName() + ").  \n" +
                            "Please ensure that sufficient user privileges are in effect."
                            );
        }
    }

    /**
     * Static route to writeRunFile for a given saver, used by the worker built in the constructor.
     */
    public static void writeRunFileFor(RunSaver saver) throws AppError
    {
        saver.writeRunFile();
    }
}

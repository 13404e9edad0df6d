/*
 * Holds one file and the streams opened on it, kept in public fields that callers read and write
 * through directly. Each open method makes the raw file stream and wraps it in a buffered one of
 * BUFFER_SIZE bytes. Open failures become AppErrors carrying a message for the user. closeStreams
 * closes whatever was opened, and closeAll does the same for several handles while dropping close
 * failures, for use during error cleanup.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHandle
{
    //   Instance Variables
//----------------------------------------------------------------------

    public File file;
    /**
     * Each stream field stays null until its open method runs; an open assigns the field without
     * closing a stream already held in it.
     */
    public FileInputStream inputStream;
    public BufferedInputStream bufferedInput;
    public FileOutputStream outputStream;
    public BufferedOutputStream bufferedOutput;


    //   Final Variables
//----------------------------------------------------------------------

    private final static int BUFFER_SIZE = 1024;

    //   Constructor
//----------------------------------------------------------------------

    public FileHandle(File file)
    {
        this.file = file;
    }


    //   Utility Methods
//----------------------------------------------------------------------

    public void openInput() throws AppError
    {
        try
        {
            // FileInputStream also throws FileNotFoundException when the path is a directory or
            // cannot be opened for reading.
            inputStream = new FileInputStream(file);
        }
        catch (FileNotFoundException exception)
        {
            throw new AppError(exception,
                            "Required file (" + file.getName() + ") not found.  \n" +
                            "Please ensure that it is not already in use by another process."
                            );
        }
        catch (SecurityException exception)
        {
            throw new AppError(exception,
                            "Problem reading to file (" + file.getName() + ").  \n" +
                            "Please ensure that sufficient user privileges are in effect."
                            );
        }

        bufferedInput = new BufferedInputStream(inputStream, BUFFER_SIZE);
    }

    public void openOutputFile() throws AppError
    {
        try
        {
            // Creates the file if it is missing and truncates an existing one to zero length.
            outputStream = new FileOutputStream(file);
        }
        catch (FileNotFoundException exception)
        {
            throw new AppError(exception,
                            "Required file (" + file.getName() + ") not found.  \n" +
                            "Please ensure that it is not already in use by another process."
                            );
        }
        catch (SecurityException exception)
        {
            throw new AppError(exception,
                            "Problem writing to file (" + file.getName() + ").  \n" +
                            "Please ensure that sufficient user privileges are in effect."
                            );
        }

        bufferedOutput = new BufferedOutputStream(outputStream, BUFFER_SIZE);
    }

    public void openOutput(boolean append) throws AppError
    {
        try
        {
            // With append true, bytes are added after the existing ones; with false, this behaves
            // like openOutputFile and truncates the file.
            outputStream = new FileOutputStream(file, append);
        }
        catch (FileNotFoundException exception)
        {
            throw new AppError(exception,
                            "Required file (" + file.getName() + ") not found.  \n" +
                            "Please ensure that it is not already in use by another process."
                            );
        }
        catch (SecurityException exception)
        {
            throw new AppError(exception,
                            "Problem writing to file (" + file.getName() + ").  \n" +
                            "Please ensure that sufficient user privileges are in effect."
                            );
        }

        bufferedOutput = new BufferedOutputStream(outputStream, BUFFER_SIZE);
    }

    public void closeStreams() throws AppError
    {
        // The input side closes only the raw stream: the buffered reader holds no pending data,
        // and the raw stream is what holds the file.
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException exception)
            {
                // A throw here returns before the output check below runs.
                throw new AppError(exception,
                                "Problem closing file (" + file.getName() + ").  \n" +
                                "Please ensure that it is not already in use by another process."
                                );
            }
        }

        // outputStream and bufferedOutput are assigned together by the open methods, so testing
        // one guards the other.
        if (outputStream != null)
        {
            try
            {
                // Closing the buffer sends the bytes still in it to the file, then closes the raw
                // stream, even when that flush fails.
                bufferedOutput.close();
            }
            catch (IOException exception)
            {
                throw new AppError(exception,
                                "Problem closing file (" + file.getName() + ").  \n" +
                                "Please ensure that it is not already in use by another process."
                                );
            }
        }
    }


    /**
     * Closes the streams of each handle after a failed read or write; null handles are skipped. A
     * failure to close is reported by the AppError itself, and the failure being handled goes on.
     */
    public static void closeAll(FileHandle... handles)
    {
        for (FileHandle handle : handles)
        {
            try
            {
                if (handle != null)
                {
                    handle.closeStreams();
                }
            }
            catch (AppError error)
            {
                // reported when it was made
            }
        }
    }


    //   Static Getter Methods
//----------------------------------------------------------------------

    public static int getBufferSize()
    {
        // RunSaver sizes its zip copy buffer with this value.
        return BUFFER_SIZE;
    }
}

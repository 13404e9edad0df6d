package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Text file handle with a line reader or writer. Open it in one mode, use the public reader or
 * writer, then call close().
 */
public class TextFile
{
	//----------------------------------------------------------------------------//	
	public  File                  file;
	public  BufferedReader        reader;
	public  BufferedWriter        writer;

	private InputStreamReader     inputStreamReader; 
	private FileInputStream       fileInputStream;
	private FileOutputStream      fileOutputStream;
	private OutputStreamWriter    outputStreamWriter;
	
	//----------------------------------------------------------------------------//	

	public TextFile(File newFile)
	{
		file = newFile;
	}
	//----------------------------------------------------------------------------//	

	public void openForReading()throws AppError
	{
		try
		{
			fileInputStream = new FileInputStream(file);
		}
		catch (FileNotFoundException e)
		{
			throw new AppError(e, 
					"Required file (" + file.getName() + ") not found.  \n" +
					"Please ensure that it is not already in use by another process.");
		}
		catch (SecurityException e)
		{
			throw new AppError(e,
					"Problem reading to file (" + file.getName() + ").  \n" +
					"Please ensure that sufficient user privileges are in effect.");
		}

		// No charset is given, so the platform default encoding is used; the same holds for both
		// writer methods.
		inputStreamReader = new InputStreamReader(fileInputStream);
		reader = new BufferedReader(inputStreamReader);
		}
	//----------------------------------------------------------------------------//	

	public void openForWriting()throws AppError
	{
		try
		{
			// This truncates an existing file; openForAppend(true) keeps its contents.
			fileOutputStream = new FileOutputStream(file);
		}
		catch (FileNotFoundException e)
		{
			throw new AppError(e, 
					"Required file (" + file.getName() + ") not found.  \n" +
					"Please ensure that it is not already in use by another process.");
		}
		catch (SecurityException e)
		{
			throw new AppError(e,
					"Problem writing to file (" + file.getName() + ").  \n" +
					"Please ensure that sufficient user privileges are in effect.");
		}

		outputStreamWriter = new OutputStreamWriter(fileOutputStream);
		writer = new BufferedWriter(outputStreamWriter);
	}
	//----------------------------------------------------------------------------//	

	public void openForAppend(boolean append)throws AppError
	{
		try
		{
			// With append false this behaves like openForWriting and truncates the file.
			fileOutputStream = new FileOutputStream(file, append);
		}
		catch (FileNotFoundException e)
		{
			throw new AppError(e, 
					"Required file (" + file.getName() + ") not found.  \n" +
					"Please ensure that it is not already in use by another process.");
		}
		catch (SecurityException e)
		{
			throw new AppError(e,
					"Problem writing to file (" + file.getName() + ").  \n" +
					"Please ensure that sufficient user privileges are in effect.");
		}

		outputStreamWriter = new OutputStreamWriter(fileOutputStream);
		writer = new BufferedWriter(outputStreamWriter);
	}
	//----------------------------------------------------------------------------//	

	public void close()throws AppError
	{
		// Only streams that were actually opened are closed, so each side is skipped when its open
		// failed or was never called.
		if(fileInputStream != null) 
		{
			try
			{ //Close the file in the reverse order in which it was opened!
				inputStreamReader.close(); 
				fileInputStream.close();
			}
			catch (IOException e)
			{
				throw new AppError(e,
						"Problem closing file (" + file.getName() + ").  \n" +
						"Please ensure that it is not already in use by another process.");
			}
		}
		if (fileOutputStream != null) 
		{
			try
			{
				// Flushing each layer from the outside in pushes buffered text down to the file
				// before anything is closed.
				writer.flush(); //write any accumulated bufferedWriter data
					
				outputStreamWriter.flush();
				fileOutputStream.flush();
				
				writer.close();
				outputStreamWriter.close();
				fileOutputStream.close();
			}
			catch (IOException e)
			{
				throw new AppError(e,
						"Problem closing file (" + file.getName() + ").  \n" +
						"Please ensure that it is not already in use by another process.");
			}
			finally
			{
				// The file is released even when a flush above failed; closing it again does
				// nothing.
				try
				{
					fileOutputStream.close();
				}
				catch (IOException e)
				{
					// the failure above, if any, is the one reported
				}
			}
		}
	}
}

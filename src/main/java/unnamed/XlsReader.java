package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.hssf.eventusermodel.HSSFUserException;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.RowRecord;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Reads an Excel workbook through the POI event API. Call open() before any read method, because
 * those use the file system built there. Call close() when done.
 */
public class XlsReader
{
	//----------------------------------------------------------------------------//
	private FileInputStream inputStream; 
	public File file;
	
	private POIFSFileSystem poiFileSystem;
	
	public HSSFRequest request ;
	public HSSFEventFactory eventFactory ;
	
	//----------------------------------------------------------------------------//

	public XlsReader(File newFile)
	{
		file = newFile;
	}
	//----------------------------------------------------------------------------//

	public void open() throws AppError
	{
		// Opening has two stages: the raw stream, then the POI file system over it. If the second
		// stage fails, inputStream is still set, so close() still closes it.
		try
		{
			inputStream = new FileInputStream(file);
		}
		catch ( FileNotFoundException e )
		{
			throw new AppError(e,
					"Required file (" + file.getName() + ") not found.  \n" +
					"Please ensure that it is not already in use by another process.");
		}
		catch ( SecurityException e )
		{
			throw new AppError(e,
					"Problem reading file (" + file.getName() + ").  \n" +
					"Please ensure that sufficient user privileges are in effect.");
		}
		try
		{
			poiFileSystem = new POIFSFileSystem(inputStream);
		}
		catch (IOException e)
        {
			throw new AppError(e,
					"Problem opening file  (" + file.getName() + ").  \n" +
					"Please ensure that it is not already in use by another process.");
        }
	}
	//----------------------------------------------------------------------------//
	
	public void readRows(HSSFListener listener) throws IOException, HSSFUserException
    {
		// Each read method builds a new request and factory and walks the whole workbook again.
		// Only records of the one registered type reach the listener, so passes are independent
		// and may run in any order.
		request = new HSSFRequest();
		eventFactory = new HSSFEventFactory();
    	request.addListener(listener, RowRecord.sid);
		// Errors from reading or from the listener propagate as IOException or HSSFUserException;
		// unlike open(), nothing here is wrapped in AppError.
		eventFactory.abortableProcessWorkbookEvents(request, poiFileSystem);
    }
//----------------------------------------------------------------------------//
	
	public void readSharedStrings(HSSFListener listener) throws IOException, HSSFUserException
    {
		request = new HSSFRequest();
		eventFactory = new HSSFEventFactory();
    	request.addListener(listener, SSTRecord.sid);
		eventFactory.abortableProcessWorkbookEvents(request, poiFileSystem);
    }
//----------------------------------------------------------------------------//
	
	public void readLabelSstRecords(HSSFListener listener) throws IOException, HSSFUserException
    {
		request = new HSSFRequest();
		eventFactory = new HSSFEventFactory();
    	request.addListener(listener, LabelSSTRecord.sid);
		eventFactory.abortableProcessWorkbookEvents(request, poiFileSystem);
    }
//----------------------------------------------------------------------------//
	
	public void readNumbers(HSSFListener listener) throws IOException, HSSFUserException
    {
		request = new HSSFRequest();
		eventFactory = new HSSFEventFactory();
    	request.addListener(listener, NumberRecord.sid);
		eventFactory.abortableProcessWorkbookEvents(request, poiFileSystem);
    }
//----------------------------------------------------------------------------//

	public void readAllRecords(HSSFListener listener) throws IOException, HSSFUserException
    {
		request = new HSSFRequest();
		eventFactory = new HSSFEventFactory();
    	// Every record type reaches the listener, in file order.
    	request.addListenerForAllRecords(listener);
		eventFactory.abortableProcessWorkbookEvents(request, poiFileSystem);
    }
//----------------------------------------------------------------------------//
	
	public void close() throws AppError 
	{
		// This is null when open() was never called or failed at the first stage, and there is
		// nothing to close then.
		if (inputStream != null) 
		{
		try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
				throw new AppError(e,
						"Problem closing file (" + file.getName() + ").  \n" +
						"Please ensure that it is not already in use by another process.");
			}
		}
	}
	
}

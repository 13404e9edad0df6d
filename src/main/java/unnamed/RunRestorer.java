/*
 * Restores a saved run from a zip file the user picks. The constructor asks for a file, makes its
 * folder the new data directory and starts a worker whose construct method calls disableMenus on
 * the runner and then restoreRun, reporting success or failure on the status bar. restoreRun
 * copies four zip entries into the log directory, reads the last one back as a serialized Session
 * and deletes that file. It then pushes the session's values into the file menu, graph menu,
 * runner and settings panels. Any problem is turned into an AppError, which logs and shows its
 * message as it is built.
 */
package unnamed;

import edu.fennotor.bam.console.Main;
import edu.fennotor.bam.io.serialization.Session;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class RunRestorer
	{
	/**
	 * Set once by the chooser; restoreRun reads it and uses its name in every user message.
	 */
	private File        selectedFile;
	private File        defaultDirectory;
	/**
	 * Filled by restoreRun from the last extracted entry; it stays null until a read succeeds, and
	 * the cleanup in restoreRun tests for that.
	 */
	private Session     session;

	public RunRestorer()
		{

		try
			{
			defaultDirectory =
					Configuration.getInstance().getDataDirectory();
			Main.getInstance();
			ExtensionFileChooser chooser =
					new ExtensionFileChooser("Restore Run", Main.frame,
					defaultDirectory, new String[]
					{
						"bam"
					},
							new String[]
							{
								"BAMarray Run Files (*.bam)"
					});

			StatusBar.getInstance().setStatus("Please select a file.");
			// A null result is treated as no choice and only updates the status bar.
			selectedFile = chooser.openFile();

			// The folder of the chosen file becomes the default data directory before the restore
			// starts, so it sticks even if the restore fails.
			if (selectedFile != null)
				{

				// set new default directory
				Configuration.getInstance().setDataDirectory(selectedFile
						.getParentFile());

				AppError.getInstance().log("\nRestore session file:  " + selectedFile.getAbsolutePath());

				// Any AppError from restoreRun has already been logged and shown when built, so
				// the catch only updates the status; finally re-enables the session items however
				// the restore ends.
				new BushSucksWorker()
					{

					@Override
					public Object construct()
						{

						try
							{
							BushSucksRunner.getInstance().disableMenus();

							StatusBar.getInstance().setIndeterminate(true);
							StatusBar.getInstance().setStatus(
									"Restoring run ...");
							restoreRun();
							StatusBar.getInstance().setStatus(
									"Restore run successful.");
							}
						catch (AppError error)
							{
							StatusBar.getInstance().setStatus(
									"Restore run unsuccessful.");
							}

						finally
							{
							BushSucksFileMenu.setSessionItemsEnabled(true);
							StatusBar.getInstance().setIndeterminate(false);
							}

						return null;
						}

					}.start();
				}
			else
				{
				StatusBar.getInstance().setStatus("Run not restored.");
				}

			}
		catch (AppError error)
			{
			// An AppError reaching here was already reported as it was built, so the constructor
			// simply returns.
			return;
			}

		}

	private final void restoreRun() throws AppError
		{
		FileHandle      bufferFile = null;
		FileHandle      inputFile;
		ZipInputStream    zipFile;
		// The file must hold at least four entries, all regular files; a missing entry or a
		// directory stops the restore with an error.
		int               numberOfEntries = 4;
		ZipEntry          zipEntry;
		String            filename;
		// The copy buffer matches FileHandle's buffer size, and each read asks for at most that
		// many bytes.
		byte[]            buffer = new byte[FileHandle.getBufferSize()];
		int               size;
		int               i;

		// instantiate a FileHandle object referencing the specified file
		inputFile = new FileHandle(selectedFile);

		inputFile.openInput();

		// The zip stream wraps the FileHandle's buffered input, so closing it later also closes
		// that input.
		zipFile = new ZipInputStream(inputFile.bufferedInput);

		for (i = 0; i < numberOfEntries; i++)
			{

			// The status counts segments from 1; for example, the first pass shows segment 1 of 4.
			StatusBar.getInstance().setStatus(
					"Restoring run, reading segment " + (i + 1) + " of "
					+ numberOfEntries + " ...");

			try
				{

				if ((zipEntry = zipFile.getNextEntry()) != null)
					{

					if (!zipEntry.isDirectory())
						{

						// get (segment) file name from entry
						filename = zipEntry.getName();
						// Entry names are resolved to canonical paths and must stay inside the log
						// directory; with a log directory of /tmp/logs, entry a.seg becomes
						// /tmp/logs/a.seg and passes, while ../a.seg becomes /tmp/a.seg and is
						// refused.
						File segmentFile = new File(Configuration.getLogDirectory(),
								filename).getCanonicalFile();
						String logDirectoryPath = new File(Configuration.getLogDirectory(),
								".").getCanonicalPath();

						// The trailing separator stops a sibling such as /tmp/logs2 from matching
						// the prefix /tmp/logs.
						if (!logDirectoryPath.endsWith(File.separator))
							{
							logDirectoryPath = logDirectoryPath + File.separator;
							}

						if (!segmentFile.getPath().startsWith(logDirectoryPath))
							{
							throw new AppError(
									"Invalid entry name encountered in zip file.",
									"Internal error encountered reading from file ("
									+ selectedFile.getName() + ").  \n"
									+ "Please contact technical support.");
							}

						// bufferFile is replaced for every entry, so after the loop it refers to
						// the last one extracted.
						bufferFile =
								new FileHandle(segmentFile);

						bufferFile.openOutputFile();

						// read returns -1 at the end of the current entry, which ends the copy for
						// this segment.
						while ((size = zipFile.read(buffer, 0,
								FileHandle.getBufferSize())) > 0)
							{
							bufferFile.bufferedOutput.write(buffer, 0,
									size);
							}

						bufferFile.closeStreams();

						}

					else
						{
						throw new AppError(
								"Directory encountered in zip file.",
								"Internal error encountered reading from file ("
								+ selectedFile.getName() + ").  \n"
								+ "Please contact technical support.");
						}

					}
				else
					{
					throw new AppError(
							"Null entry encountered in zip file.",
							"Internal error encountered reading from file (" + selectedFile.getName() + ").  \n"
							+ "Please contact technical support.");
					}

				}
			catch (AppError error)
				{
				// The run file and the segment being copied are released before the error goes on,
				// here and in the two catches below.
				FileHandle.closeAll(inputFile, bufferFile);
				throw error;
				}
			catch (java.util.zip.ZipException exception)
				{
				FileHandle.closeAll(inputFile, bufferFile);
				throw new AppError(
						exception,
								"Problem with zip class during de-serialization.",
								"Internal error encountered reading from file (" + selectedFile.getName() + ").  \n"
								+ "Please contact technical support.");
				}
			catch (IOException exception)
				{
				FileHandle.closeAll(inputFile, bufferFile);
				throw new AppError(
						exception,
								"Problem with zip class during de-serialization.",

						"Problem reading from file ("
						+ selectedFile.getName()
						+ ").  \n"
						+ "Please ensure that the file is not already in use "
						+ "by another process.");
					}
				}

			try
				{
				// Closing the zip stream also closes the run file it reads from.
				zipFile.close();
				}
			catch (java.util.zip.ZipException exception)
				{
				throw new AppError(
						exception,
								"Problem with zip class during de-serialization.",
						"Internal error encountered reading from file ("
						+ selectedFile.getName() + ").  \n"
						+ "Please contact technical support.");
					}
				catch (IOException exception)
					{

					throw new AppError(exception,
							"Problem with zip class during de-serialization.",
							"Problem reading from file ("
							+ selectedFile.getName()
							+ ").  \n"
							+ "Please ensure that the file is not already in use " +
									"by another process.");
					}

				// Only the last extracted entry is read back as the object stream; this method
				// deletes only that file, and the other extracted files are left in the log
				// directory.
				inputFile = bufferFile;
				inputFile.openInput();

				StatusBar.getInstance().setStatus(
						"Restoring run, finalizing state initialization ...");

				ObjectInputStream in = null;

				try
					{
					in = new ObjectInputStream(inputFile.inputStream);
					// Only the classes a saved session is made of may be read back; any other class
					// in the file is refused as an InvalidClassException.
					in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
							"edu.fennotor.bam.io.serialization.*;java.io.File;java.util.ArrayList;"
							+ "java.util.TreeSet;java.lang.String;java.lang.Object;!*"));
					}
				catch (StreamCorruptedException exception)
					{

					throw new AppError(exception,
							"Problem with run object blob during de-serialization.",
							"Internal error encountered reading from file ("
							+ selectedFile.getName() + ").  \n"
							+ "Please contact technical support.");
					}
				catch (IOException exception)
					{
					throw new AppError(exception,
							"Problem with run object blob during de-serialization.",
							"Problem reading from file (" + selectedFile.getName() + ").  \n"
							+ "Please ensure that the file or directory is not already in use "
							+ "by another process.");
					}
				catch (SecurityException exception)
					{
					throw new AppError(exception,
							"Problem with run object blob during de-serialization.",
							"Problem reading from file (" + selectedFile.getName() + ").  \n" +
									"Please ensure that sufficient user privileges are in effect.");
					}
				catch (NullPointerException exception)
					{
					throw new AppError(exception,
							"Problem with run object blob during de-serialization.",
							"Internal error encountered reading from file ("
							+ selectedFile.getName() + ").  \n" +
									"Please contact technical support.");
					}
				finally
					{
					// A file that cannot be read as objects is closed and removed as well.
					if (in == null)
						{
						FileHandle.closeAll(inputFile);
						inputFile.file.delete();
						}
					}

				try
					{
					session = (Session) in.readObject();
					}
				catch (ClassNotFoundException exception)
					{
					throw new AppError(exception,
							"Problem with run object during de-serialization.",
							"Internal error encountered reading from file ("
							+ selectedFile.getName() + ").  \n"
							+ "Please contact technical support.");
					}
				catch (InvalidClassException exception)
					{
					throw new AppError(exception,
							"Problem with run object during de-serialization.",
							"Internal error encountered reading from file ("
							+ selectedFile.getName() + ").  \n"
							+ "Please contact technical support.");
					}
				catch (StreamCorruptedException exception)
					{
					throw new AppError(exception,
							"Problem with run object during de-serialization.",
							"Internal error encountered reading from file ("
							+ selectedFile.getName() + ").  \n"
							+ "Please contact technical support.");
					}
				catch (OptionalDataException exception)
					{
					throw new AppError(exception,
							"Problem with run object during de-serialization.",
							"Internal error encountered reading from file ("
							+ selectedFile.getName() + ").  \n"
							+ "Please contact technical support.");
					}
				catch (IOException exception)
					{
					throw new AppError(exception,
							"Problem with run object during de-serialization.",
							"Problem reading from file ("
							+ selectedFile.getName()
							+ ").  \n"
							+ "Please ensure that the file is not already in use " +
									"by another process.");
					}
				catch (NullPointerException exception)
					{
					throw new AppError(exception,
							"Problem with run object during de-serialization.",
							"Internal error encountered reading from file ("
							+ selectedFile.getName() + ").  \n"
							+ "Please contact technical support.");
					}
				finally
					{
					// A failed read still closes the extracted object file and removes it.
					if (session == null)
						{
						FileHandle.closeAll(inputFile);
						inputFile.file.delete();
						}
					}

				try
					{
					// The object stream and then the FileHandle's streams are closed before the
					// file is deleted below.
					in.close();
					}
				catch (IOException exception)
					{
					throw new AppError(exception,
							"Problem with run object blob during de-serialization.",
							"Problem reading from file ("
							+ selectedFile.getName()
							+ ").  \n"
							+ "Please ensure that the file is not already in use " +
									"by another process.");
					}

				inputFile.closeStreams();

				try
					{

					// delete returns false rather than throwing when it fails, and that is turned
					// into an AppError here; a SecurityException from the check is caught
					// separately.
					if (!inputFile.file.delete())
						{
						throw new AppError(
								"Problem deleting serialized object file.",
								"Problem reading from file ("
								+ selectedFile.getName() + ").  \n"
								+ "Please ensure that the file or directory is not already in use "
								+ "by another process.");
						}

					}
				catch (SecurityException exception)
					{
					throw new AppError(exception,
							"Problem deleting serialized object file.",
							"Problem reading from file ("
							+ selectedFile.getName() + ").  \n"
							+ "Please ensure that sufficient user privileges are in effect.");
					}

				// state reconstructed from the run file

				// now initiate an analysis run, assigning all the retained
				// object references to the appropriate class static fields

				try
					{

					// openSession runs first; the runner below is then initialized from
					// BushSucksFileMenu.currentSession rather than from the local session, and
					// finishRun(true) is called on it.
					BushSucksFileMenu.openSession(
					session);

					BaselinePanel.selectIndex(session.baselinePanel
							.baselineValue);

					BushSucksGraphMenu.getInstance().setSelectedSet(
							session.menuGraph.trackerSet);

					BushSucksRunner.initialize(false, BushSucksFileMenu.currentSession, session.run.kHat).finishRun(true);

					// The settings panels are then set from the saved run's color, variance,
					// accuracy, cluster and seed values.
					ColorUpregPanel.getInstance().select(session.run.colorSet);

					VariancePanel.getInstance().setSelectedIndex(session.run.varianceSet);

					BushSucksAccuracyPanel.getInstance().setSelectedLevel(session.run.accuracySet);

					ClusteringPanel.getInstance().setClusterValue(session.run.clusterSet);

					BushSucksSeedPanel.getInstance().setSeed(session.run.randomSet);
					}
				catch (NullPointerException exception)
					{
					// A session missing any of the parts read above shows up as a
					// NullPointerException and is reported as an internal error.
					throw new AppError(exception,
							"Problem with run object during de-serialization.",
							"Internal error encountered reading from file ("
							+ selectedFile.getName() + ").  \n" +
									"Please contact technical support.");
					}
				catch (ClassCastException exception)
					{
					throw new AppError(exception,
							"Problem with run object during de-serialization.",
							"Internal error encountered reading from file ("
							+ selectedFile.getName() + ").  \n" +
									"Please contact technical support.");
					}
				}

			/**
			 * Static entry point that runs the restore on a given instance; that instance's
			 * selectedFile must already be set, since every step reads it.
			 */
			public static void restoreRun(RunRestorer r) throws AppError
				{
				r.restoreRun();
				}
	}

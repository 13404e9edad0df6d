/*
 * Reports application errors and warnings by writing them to one shared log file and, unless
 * silenced, showing a Swing dialog. getInstance or open must run first: they set logFile and build
 * the private instance, whose constructor opens the PrintWriter that every logging method shares
 * through static fields. Without that writer, log and logException print a notice to standard
 * error instead. Every public constructor reports its message as it is built, so creating an
 * AppError already logs it and may show a dialog before anyone throws it. The silent flag controls
 * error and warning dialogs but not confirmations.
 */
package unnamed;

import edu.fennotor.bam.console.Main;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * The <CODE>AppError</CODE> class is essentially a Throwable that is used to report application errors
 * throughout the application.<br><br>  AppError also provides a GUI interface for
 * outputting messages via Swing.<br><br>  AppError also logs specific exceptions directly to the log
 * file, as well as general execution messages.
 */
public class AppError extends Throwable {

	/**
	 * Only getInstance and open create this through the private constructor; the public
	 * constructors build separate throwables that share the static writer below.
	 */
	private static AppError instance;
	/**
	 * logStream and logWriter are replaced by each successful private construction; the log
	 * methods test logWriter for null before writing.
	 */
	private static FileOutputStream logStream;
	private static PrintWriter logWriter;
	private static File logFile;
	/**
	 * Set true by open, set false by getInstance when it finds no instance, and also changed by
	 * setSilent; error and warning dialogs are skipped while it is true.
	 */
	private static boolean silent;

	/**
	 * Returns the static instance, creating it with the default log file if necessary.
	 * @return AppError static instance
	 */
	public static AppError getInstance() {

		// When construction fails, the exception is printed, instance stays null and null is
		// returned, so the next call tries again; silent is reset in either case.
		if (instance == null) {
		
			try {
				logFile = Configuration.getLogFile();
				instance = new AppError();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			
			silent = false;
		}

		return instance;
	}

	/**
	 * Opens a log file.  If an instance currently exists, the current log file is closed
	 * once the new log file is open.  Dialogs are suppressed afterwards.
	 * @param log File
	 * @return AppError static instance
	 */
	public static AppError open(File log) {

		if (instance == null) {
		
			try {
				logFile = log;
				instance = new AppError();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		else {
			// A new log that cannot be opened leaves the old one in use.
			PrintWriter oldWriter = logWriter;
			
			try {
				logFile = log;
				instance = new AppError();
				oldWriter.close();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
			
		// Applies even when the new log could not be opened, so dialogs stay suppressed after a
		// failed open.
		silent = true;
		return instance;
	}

	/**
	 * Requires logFile to be set first; each failure prints a reason to standard error and throws
	 * a bare Throwable, which getInstance and open catch.
	 */
	private AppError() throws Throwable {
		FileOutputStream fileStream;
		File logDirectory;
		File file;
		boolean exists;

		// verify existence of log directory, creating if necessary
		logDirectory = logFile.getParentFile();

		try {
			exists = logDirectory.exists();
		} catch (SecurityException exception) {
			System.err.println("Internal error, unable to access directory for log file");
			System.err.println(exception.toString());
			throw new Throwable();
		}

		if (!exists) {
			// mkdir creates only the last directory level, so a log path whose grandparent is
			// missing fails here.
			if (!logDirectory.mkdir()) {
				System.err.println(
					"Internal error, unable to create directory for log file.");
				throw new Throwable();
			}
		}

		file = new File(logDirectory, logFile.getName());

		try {
			// Passing false truncates an existing log, so every successful open starts the file
			// empty.
			logStream = new FileOutputStream(file, false);
		} catch (FileNotFoundException exception) {
			System.err.println("Internal error, unable to create or open log file.");
			System.err.println(exception.toString());
			throw new Throwable();
		} catch (SecurityException exception) {
			System.err.println("Internal error, unable to write to log file.");
			System.err.println(exception.toString());
			throw new Throwable();
		}

		logWriter = new PrintWriter(logStream);

		// checkError flushes the new writer and reports whether it has recorded any error.
		if (logWriter.checkError()) {
			System.err.println("Internal error, PrintWriter failed during instantiation.");
			throw new Throwable();
		}

	}
	/**
	 * Calls {@link #AppError(Component, String, String)} and then writes the exception trace
	 * to the log, and flushes the PrintWriter stream.
	 * @param c Component
	 * @param appErrorThrowable Throwable
	 * @param logMessage String
	 * @param userMessage String
	 */
	public AppError(Component c, Throwable appErrorThrowable,
			String logMessage, String userMessage) {

		this(c, logMessage, userMessage);
		appErrorThrowable.printStackTrace(logWriter);
		logWriter.flush();
	}

	/**
	 * Calls {@link #AppError(String, String)} and then writes the exception trace to the log,
	 * and flushes the PrintWriter stream.
	 * @param appErrorThrowable Throwable
	 * @param logMessage String
	 * @param userMessage String
	 */
	public AppError(Throwable appErrorThrowable, String logMessage,
			String userMessage) {

		// The delegated constructor logs the user message first, so new AppError(e, "A", "B")
		// writes B, then A, then the stack trace of e.
		this(logMessage, userMessage);
		appErrorThrowable.printStackTrace(logWriter);
		logWriter.flush();
	}

	/**
	 * Calls {@link #AppError(Component, String)} and then writes
	 * the exception trace to the log, and flushes the PrintWriter stream.
	 * @param c Component
	 * @param appErrorThrowable Throwable
	 * @param output String
	 */
	public AppError(Component c, Throwable appErrorThrowable,
			String output) {

		this(c, output);
		appErrorThrowable.printStackTrace(logWriter);
		logWriter.flush();
	}

	/**
	 * Calls {@link #AppError(String)} and then writes
	 * the exception trace to the log, and flushes the PrintWriter stream.
	 * @param appErrorThrowable Throwable
	 * @param output String
	 */
	public AppError(Throwable appErrorThrowable, String output) {

		this(output);
		appErrorThrowable.printStackTrace(logWriter);
		logWriter.flush();
	}

	/**
	 * Delegates to the dialog-showing constructor, so the user message is logged and shown before
	 * logMessage is logged.
	 */
	public AppError(Component c, String logMessage,
			String userMessage) {

		this(c, userMessage);
		log(logMessage);
	}

	public AppError(String logMessage, String userMessage) {

		this(userMessage);
		log(logMessage);
	}

	/**
	 * Constructs an
	 * <CODE>AppError</CODE> that logs the argument and, unless
	 * <CODE>silent</CODE> is set, displays it in a pop-up error dialog over the given Component.
	 * Dialogs can be turned off by calling <CODE>setSilent()</CODE> and passing true in.
	 * @param c Component
	 * @param output String
	 */
	public AppError(Component c, String output) {

		reportError(c, output);
	}

	public AppError(String output) {

		reportError(output);
	}

	/**
	 * Responsible for calling {@link #log(String)} and generating a pop-up error dialog with argument <CODE>string</CODE> passed in.
	 * @param c Component
	 * @param string String
	 */
	private final void reportError(Component c, String string) {

		log(string);
	
		// showMessageDialog is modal, so constructing an AppError blocks the caller until the
		// dialog is dismissed.
		if (!silent) {
			JOptionPane.showMessageDialog(c, string,
				"BAMarray Error Message", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * A shortcut method that uses the main application frame as the parent component.
	 * @param string String
	 * @see #reportError(Component, String)
	 */
	private final void reportError(String string) {

		log(string);

		if (!silent) {
			// Called only for its effect before Main.frame is read; its return value is discarded.
			Main.getInstance();
			JOptionPane.showMessageDialog(Main.frame, string,
				"BAMarray Error Message", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Logs the message passed in, and displays it in a pop-up dialog.  Error is
	 * of type
	 * <CODE>JOptionPane.WARNING_MESSAGE</CODE>.
	 * @param c Component
	 * @param string String
	 */
	public static void showWarning(Component c, String string) {
		// getInstance opens the default log on first use, so warnings can be logged before any
		// error has been built.
		getInstance().log(string);
	
		if (!silent) {
			JOptionPane.showMessageDialog(c, string,
				"BAMarray Warning Message", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Shortcut method that uses the main application frame as the parent component.
	 * @see #showWarning(Component, String)
	 * @param string String
	 */
	public static void showWarning(String string) {
		getInstance().log(string);

		if (!silent) {
			Main.getInstance();
			JOptionPane.showMessageDialog(Main.frame, string,
				"BAMarray Warning Message", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/**
	 * Logs the message and shows a yes/no warning confirmation dialog with the given title.
	 * The <CODE>type</CODE> parameter is not used.
	 * @param c Component
	 * @param string String
	 * @param title String
	 * @param type int
	 * @return Returns
	 * <CODE>JOptionPane.showConfirmDialog()</CODE> integer.
	 */
	public static int showConfirm(Component c, String string, String title, int type) {
		getInstance().log(string);
	
		// Unlike showWarning, confirmation dialogs ignore the silent flag and are always shown.
		return JOptionPane.showConfirmDialog(c, string, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Logs the message and shows an OK/Cancel warning confirmation dialog.
	 * @param c Component
	 * @param string String
	 * @return <CODE>JOptionPane.showConfirmDialog()</CODE> integer
	 */
	public static int confirmWarning(Component c, String string) {

		getInstance().log(string);
		return JOptionPane.showConfirmDialog(c, string,
			"BAMarray Warning Message", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shortcut method that uses the main application frame as the parent component.  The dialog box's
	 * title is "BAMarray Warning Message".
	 * @param string String
	 * @return <CODE>JOptionPane.showConfirmDialog()</CODE> integer
	 */
	public static int confirmWarning(String string) {

		getInstance().log(string);
		Main.getInstance();
		return JOptionPane.showConfirmDialog(Main.frame, string,
			"BAMarray Warning Message", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Besides being used internally, this method is used throughout the BAMarray program to print messages to the log file.
	 * It is static, so a call through a null getInstance(), when the log could not be opened, still
	 * reports to standard error instead of throwing.
	 * @param string String
	 */
	public static void log(String string) {

		// Each message ends with a line break and a flush, so the file holds every logged line
		// even if the program stops afterwards.
		if(logWriter!=null) {
			logWriter.write(string);
			logWriter.println();
			logWriter.flush();
		
			// The PrintWriter error flag stays set once raised, so after one failed write every
			// later call prints this notice as well.
			if (logWriter.checkError()) {
				System.err.println("Internal error, PrintWriter failed during write.");
			}
		}
		else {
			System.err.println("Internal error, PrintWriter not instantiated during write.");
		}
	}

	public static void logException(Throwable throwable) {

		if(logWriter!=null) {
			// The stack trace is flushed, then a blank line separates it from the next entry.
			throwable.printStackTrace(logWriter);
			logWriter.flush();
			logWriter.println();
			logWriter.flush();
		
			if (logWriter.checkError()) {
				System.err.println("Internal error, PrintWriter failed during write.");
			}
		}
		else {
			System.err.println("Internal error, PrintWriter not instantiated during write.");
		}
	}


	/**
	 * logWriter is left pointing at the closed writer, so later log calls fail the write check and
	 * print the failure notice to standard error.
	 */
	public void closeLog() {

		if(logWriter!=null) {
			logWriter.flush();
			logWriter.close();
			
			if (logWriter.checkError()) {
				System.err.println("Internal error, PrintWriter failed during close.");
			}
		}
	}

	/**
	 * Although called on an instance, it changes the static flag and so affects dialogs from every
	 * AppError.
	 */
	public void setSilent(boolean state) {
		silent = state;
	}
}

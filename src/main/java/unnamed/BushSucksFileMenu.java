/*
 * A singleton Swing "File" menu that starts, replaces and ends the one analysis session the
 * program holds at a time. The input file, the output directory and the loaded InputFileManager
 * live in static fields, so every listener and any other class reach the same session through
 * them. Each action that would replace a session asks for confirmation only when an input file is
 * set, then calls closeSession before going on. "New" loads the chosen file on a BushSucksWorker
 * and keeps New, Close and Restore disabled until loading ends. The save items start disabled and
 * are switched on only through setSaveItemsEnabled.
 */
package unnamed;

import edu.fennotor.bam.console.Main;
import edu.fennotor.bam.io.serialization.Session;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class BushSucksFileMenu extends JMenu {

	/**
	 * Static, so every part of the program shares one current session; closeSession nulls
	 * inputFile and currentSession but leaves outputFile as it was.
	 */
	private static File inputFile;
	private static File outputFile;
	/**
	 * Written by the loading worker thread and by openSession, and read by the save listeners,
	 * which pass it to the exporter as it stands.
	 */
	public static InputFileManager currentSession;
	private static BushSucksFileMenu instance;

	private JMenuItem newItem;
	private JMenuItem saveSigItem;
	private JMenuItem saveAllItem;
	private JMenuItem closeItem;
	private JMenuItem saveRunItem;
	private JMenuItem restoreItem;
	private JMenuItem exitItem;

	private BushSucksFileMenu(){

		super("File");
		setMnemonic('F');
		// The fields are static, so building the menu also clears any session state; getInstance
		// makes this happen once.
		currentSession = null;
		inputFile = null;
		outputFile = null;

		newItem = new JMenuItem("New...", 'N');
		closeItem = new JMenuItem("Close", 'C');
		saveSigItem = new JMenuItem("Save Sig Genes...", 'G');
		saveAllItem = new JMenuItem("Save All Genes...", 'A');
		// With mnemonic 'A', Swing would underline the first matching letter, the "a" of "Save";
		// index 5 moves the underline to the "A" of "All".
		saveAllItem.setDisplayedMnemonicIndex(5);
		saveRunItem = new JMenuItem("Save Run...",'S');		
		restoreItem = new JMenuItem("Restore Run...", 'R');
		exitItem = new JMenuItem("Exit", 'X');

		add(newItem);
		add(closeItem);
		addSeparator();
		add(saveSigItem);
		add(saveAllItem);
		addSeparator();
		add(saveRunItem);
		add(restoreItem);
		addSeparator();
		add(exitItem);

		// listeners

		newItem.addActionListener(new NewFileListener());

		closeItem.addActionListener(new CloseListener());

		saveSigItem.addActionListener(new SaveSigGenesListener());
		// Saving needs loaded results, so these stay off until setSaveItemsEnabled(true) is
		// called.
		saveSigItem.setEnabled(false);
		saveAllItem.addActionListener(new SaveAllGenesListener());
		saveAllItem.setEnabled(false);
		saveRunItem.addActionListener(new SaveRunListener());
		saveRunItem.setEnabled(false);

		restoreItem.addActionListener(new RestoreListener());
		// Restoring needs no open session, so it is available from the start.
		restoreItem.setEnabled(true);

		exitItem.addActionListener(new ExitListener());

	}

	public File getInputFile(){
		return inputFile;
	}
	
	public File getOutputFile(){
		return outputFile;
	}

	/**
	 * Lazy and unsynchronized, so the first call must come from one thread, normally the event
	 * thread.
	 */
	public static BushSucksFileMenu getInstance(){

		if (instance == null){
			instance = new BushSucksFileMenu();
		}

		return instance;

	}
	
	/**
	 * The loading worker turns these three off while a file loads, which stops a second session
	 * from starting or closing mid-load.
	 */
	public static void setSessionItemsEnabled(boolean state){
		getInstance().newItem.setEnabled(state);
		getInstance().closeItem.setEnabled(state);
		getInstance().restoreItem.setEnabled(state);
	}
	
	public static void setSaveItemsEnabled(boolean state){
		getInstance().saveSigItem.setEnabled(state);
		getInstance().saveAllItem.setEnabled(state);
		getInstance().saveRunItem.setEnabled(state);
	}

	private class NewFileListener implements ActionListener {

		public void actionPerformed(ActionEvent e){

			int option;
			
			// With no file open there is nothing to lose, so the dialog is skipped and the choice
			// counts as Yes.
			if (BushSucksFileMenu.getCurrentFile() != null){
				option = AppError.confirmWarning("Your current session will be closed.");
			}else{
				option = JOptionPane.YES_OPTION;
			}
			
			if (option == JOptionPane.YES_OPTION){
				
				// The old session is closed before the chooser opens, so confirming and then
				// cancelling the chooser still leaves no session.
				BushSucksFileMenu.closeSession();

				try{

					// The chooser opens in the configured data directory, which is stored as the
					// output file and then read back for the chooser.
					BushSucksFileMenu.setOutputFile(Configuration.getInstance().getDataDirectory());
					Main.getInstance();
					ExtensionFileChooser jfc = new ExtensionFileChooser("Open File", Main.frame, BushSucksFileMenu.getOutputFileStatic(),
							new String[] {"xls", "txt"}, new String[] {"Excel Files (*.xls)", "Text Files (*.txt)"});
					BushSucksFileMenu.setInputFile(jfc.openFile());
					
					if (BushSucksFileMenu.getCurrentFile() != null){
						
						// Remembers the folder of the chosen file so the next chooser opens there.
						Configuration.getInstance().setDataDirectory(BushSucksFileMenu.getCurrentFile().getParentFile());

						AppError.getInstance().log("\nInput file:  " + BushSucksFileMenu.getCurrentFile().getAbsolutePath());

						// Loading runs off the event thread; construct's result is not used by
						// this listener.
						BushSucksWorker worker = new BushSucksWorker(){
							public Object construct(){

								try{

									BushSucksFileMenu.setSessionItemsEnabled(false);
									// Published to the static field before polling, so other code
									// can see the session while it is still loading.
									currentSession = new InputFileManager(BushSucksFileMenu.getCurrentFile(), false);
									GroupListFrame.getInstance();
									
									// poll while the data set is in state 2
									while (currentSession.getState() == 2){

										try{
											// An interrupt is swallowed here, so polling goes on
											// until the state changes.
											Thread.sleep(500);
										}catch (InterruptedException e){
											
										}

									}
									
									// Only state 0 leads to readFile; any other state reached
									// after polling discards the session.
									if (currentSession.getState() == 0){

										currentSession.readFile();

									}else{

										BushSucksFileMenu.closeSession();
										return null;

									}

								}catch (AppError x){

									// A failure while building or reading the session leaves no
									// half-loaded session behind.
									BushSucksFileMenu.closeSession();
									return null;

								}finally{

									// Runs on every exit, including the early returns, so the
									// session items are never left disabled.
									BushSucksFileMenu.setSessionItemsEnabled(true);

								}

								return null;

							}

						};

						worker.start();

					}

				}catch (AppError x){
					// don't do anything
				}catch (NullPointerException x){
					
					// A null reached anywhere in the setup above lands here as a warning plus a
					// logged stack trace, and the session stays closed.
					AppError.showWarning("Internal XML error encountered.  Please contact technical support.");
					AppError.getInstance().logException(x);

				}

			}

		}

	}

	private class CloseListener implements ActionListener {

		public void actionPerformed(ActionEvent e){

			int option;
			
			// Same rule as New: confirm only when a file is open.
			if (BushSucksFileMenu.getCurrentFile() != null){
				
				option = AppError.confirmWarning("Your current session will be closed.");
				
			}else{
				
				option = JOptionPane.YES_OPTION;
				
			}
			
			if (option == JOptionPane.YES_OPTION){
			
				BushSucksFileMenu.closeSession();
				
			}
			
		}

	}

	private class SaveSigGenesListener implements ActionListener {

		public void actionPerformed(ActionEvent e){

			try{

				// The exporter does its work in its constructor; with loading false it opens its
				// own chooser and saves on a worker, and an AppError is dropped here without a
				// message.
				new BushSucksGeneExport(currentSession, BushSucksGeneExport.MODE_SIGNIFICANT, false);

			}catch (AppError x){
				// don't do anything
			}

		}

	}

	private class SaveAllGenesListener implements ActionListener {

		public void actionPerformed(ActionEvent e){

			try{
		
				new BushSucksGeneExport(currentSession, BushSucksGeneExport.MODE_ALL, false);
		
			}catch (AppError x){
				// don't do anything
			}

		}

	}

	private class SaveRunListener implements ActionListener {

		public void actionPerformed(ActionEvent e){

			// Any error handling is left to RunSaver.
			new RunSaver(false);

		}

	}

	private class RestoreListener implements ActionListener {

		public void actionPerformed(ActionEvent e){

			int option;
			
			if (BushSucksFileMenu.getCurrentFile() != null){
				
				option = AppError.confirmWarning("Your current session will be closed.");
				
			}else{
				
				option = JOptionPane.YES_OPTION;
				
			}
			
			if (option == JOptionPane.YES_OPTION){
				
				// The old session is closed before the restorer runs, so a failed restore also
				// leaves no session.
				BushSucksFileMenu.closeSession();

				new RunRestorer();

			}else{

				// Declining the dialog keeps the session and only updates the status bar.
				StatusBar.getInstance().setStatus("Run not restored.");

			}
			
		}

	}

	private class ExitListener implements ActionListener {

		public void actionPerformed(ActionEvent e){

			int option;
			
			if (BushSucksFileMenu.getCurrentFile() != null){
				option = AppError.confirmWarning("Your current session will be closed.");
			}else{
				option = JOptionPane.YES_OPTION;
			}

			if (option == JOptionPane.YES_OPTION){
						
				// Only the main frame is disposed, later on the event thread; System.exit is not
				// called here.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						Main.frame.dispose();
					}
				});
			
			}

		}

	}

	/**
	 * The parameter hides the static field, so the field is reached through the class name; the
	 * input file is read from the saved menu state first, because the new InputFileManager takes
	 * both it and the saved session.
	 */
	public static void openSession(Session currentSession){
		
		inputFile = currentSession.menuFile.inputFile;
		BushSucksFileMenu.currentSession = new InputFileManager(inputFile, currentSession);
		
	}
	
	/**
	 * Resets the graph menu, baseline panel, file information panel and tools menu, and turns the
	 * save items off before dropping the session, so no view is left pointing at stale data.
	 */
	public static void closeSession(){
		
		BushSucksGraphMenu.refresh();
		BaselinePanel.reset();
		FileInformationPanel.clear();
		BushSucksGraphMenu.clearSelection();
		BushSucksToolsMenu.setBaselineEnabled(false);
		BushSucksFileMenu.setSaveItemsEnabled(false);
		BushSucksFileMenu.currentSession = null;
		inputFile = null;
		StatusBar.getInstance().setStatus("Please select a file.");
		
	}

	public static File getCurrentFile(){
		return inputFile;
	}
	
	/**
	 * Returns the file just stored, so callers can set and use it in one expression.
	 */
	public static File setOutputFile(File file){
	
		outputFile = file;
		
		return outputFile;
		
	}
	
	public static File getOutputFileStatic(){
		return outputFile;
	}
	
	public static File setInputFile(File file){
		
		inputFile = file;
		
		return inputFile;
		
	}

}

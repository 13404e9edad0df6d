package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Defines the Tools menu.
 * <p>
 * Provides menu items to run the BAMarray analysis, set the baseline option and refresh the license.
 *
 */
public class BushSucksToolsMenu extends JMenu {
	  /**
	   * Reference to the static instance handle.
	   */
	  private static BushSucksToolsMenu instance;
	
	  /**
	   * Items of the Tools menu.
	   */
	  private JMenuItem runItem, baselineItem, licenseItem;
	
	  /**
	   * Creates and initializes the Tools menu.
	   */
	  private BushSucksToolsMenu() {
	    super("Tools");
	    this.setMnemonic(KeyEvent.VK_T);
	
	    // Run and Baseline start disabled. Run is enabled through setRunEnabled; the Baseline item
	    // is enabled through setBaselineEnabled.
	    runItem = new JMenuItem("Run", KeyEvent.VK_R);
	    baselineItem = new JMenuItem("Baseline Option...", KeyEvent.VK_B);
	    licenseItem = new JMenuItem("Refresh License...", KeyEvent.VK_R);
	
	    this.add(runItem);
	    this.add(baselineItem);
	    this.add(licenseItem);
	
	    runItem.addActionListener(new RunItemListener());
	    runItem.setEnabled(false);
	    baselineItem.addActionListener(new BaselineItemListener());
	    baselineItem.setEnabled(false);
	    licenseItem.addActionListener(new LicenseItemListener());
	  }
	
	  /**
	   * Enabling takes effect only when the current session has more than one group, and
	   * currentSession must be non-null at that point. Disabling always applies.
	   */
	  public static void setBaselineEnabled(boolean flag) {
	    if (flag)
	      getInstance().baselineItem.setEnabled(BushSucksFileMenu.currentSession.getBaselineCount() > 1);
	    else
	      getInstance().baselineItem.setEnabled(false);
	  }
	
	  public static void setRunEnabled(boolean flag) {
	    getInstance().runItem.setEnabled(flag);
	  }
	
	  public static BushSucksToolsMenu getInstance() {
	    if (instance == null)
	      instance = new BushSucksToolsMenu();
	    return instance;
	  }
	
	  private class LicenseItemListener implements ActionListener {
	    public void actionPerformed(ActionEvent ae) {
	      LicenseInfo.refresh();
	    }
	  }
	
	  private class BaselineItemListener implements ActionListener {
	    public void actionPerformed(ActionEvent ae) {
	      // Makes sure the baseline instance exists before isNoBaseline is read.
	      BaselinePanel.getInstance();
	      MenuBaselineOption.open(BaselinePanel.isNoBaseline());
	    }
	  }
	
	  private class RunItemListener implements ActionListener {
	    public void actionPerformed(ActionEvent ae) {
	      /* the run item takes the current session */
	      BushSucksRunner.getInstance().verifyAndRun(BushSucksFileMenu.currentSession);
	    }
	  }
	
	}

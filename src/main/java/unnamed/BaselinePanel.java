/*
 * Keeps one combo box of baseline groups that the rest of the program drives through static
 * methods, and enables running once a usable choice exists. refresh() rebuilds the list from
 * BushSucksFileMenu.currentSession, reset() returns it to the prompt alone, and setNoBaseline()
 * inserts or removes a locked placeholder in front of the prompt. Every selection change, whether
 * from the user or from these methods, reaches actionPerformed. That handler may ask for
 * confirmation, resets the run state through BushSucksRunner, and then either enables the run
 * controls or restores the previous selection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Baseline chooser. The combo and the no-baseline flag are static, so the static methods need
 * getInstance() to have run first. Index 0 holds the select prompt, or NO_BASELINE_TEXT while
 * there is no baseline.
 */
public class BaselinePanel extends JPanel implements ActionListener
{
	/**
	 * Never cleared in this class, so the combo built by the first getInstance() call lasts for
	 * the rest of the run.
	 */
	private static BaselinePanel instance;
	private static JComboBox baselineCombo;
	//true while the no-baseline placeholder is shown in the combo box.
	private static boolean noBaseline;
	/**
	 * Starts at 0, the prompt, and changes only when a selection leaves the run ready, so a
	 * declined change returns to the last ready choice or to the prompt.
	 */
	private int lastSelectedIndex = 0;
	
	private static final String SELECT_PROMPT = "   --  select  group  --   ";
	
	private static final String NO_BASELINE_TEXT =
		"   --   no baseline   --   ";
	
	//=========================================================================
	private BaselinePanel()
	{
		noBaseline = false;
		
		baselineCombo = new JComboBox();
		//Set the fixed display size.
		baselineCombo.setPrototypeDisplayValue(SELECT_PROMPT);
		
		// The prompt is added while the combo is empty, so it becomes selected, and the listener
		// is not attached yet, so building the panel never reaches actionPerformed.
		baselineCombo.addItem(SELECT_PROMPT);
		
		// Selection changes made in code, such as in reset() and setNoBaseline(), also reach
		// actionPerformed.
		baselineCombo.addActionListener(this);
		
		this.add(baselineCombo);
		this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Baseline"));

	}
	//======================================================================================
	public static void reset()
	{
		//Clear any previous identification of no baseline.
		noBaseline = false;

		//Reset run global run state
		BushSucksRunner.getInstance().resetRunState();
		
		// noBaseline is cleared above first, so the selection events raised while emptying and
		// refilling find index 0 outside the placeholder state and do not enable the run controls.
		baselineCombo.removeAllItems();
		
		baselineCombo.addItem(SELECT_PROMPT);
		
		// Unlocks a combo that setNoBaseline(true) may have disabled; the placeholder itself went
		// with removeAllItems, since the flag was cleared directly rather than through
		// setNoBaseline.
		baselineCombo.setEnabled(true);
	}
	//======================================================================================
	/**
	 * Lists the current session's groups after the prompt (and the no-baseline placeholder,
	 * while that state holds), dropping whatever an earlier session left.
	 */
	public static void refresh()
	{
		// While noBaseline holds, the placeholder takes index 0 and the prompt index 1, so session
		// groups start at index 2; otherwise they start at 1.
		baselineCombo.removeAllItems();
		if (noBaseline)
			baselineCombo.addItem(NO_BASELINE_TEXT);
		baselineCombo.addItem(SELECT_PROMPT);
		// Session baselines are numbered from 1 to getBaselineCount(), and addBaseline skips names
		// already listed, so a repeated name appears once.
		for (int i = 1; i <= BushSucksFileMenu.currentSession.getBaselineCount(); i++)
			addBaseline(BushSucksFileMenu.currentSession.getBaselineName(i));
	}
	//======================================================================================
	public static void setBaselineEnabled(boolean isEnabled)
	{
		// Going through getInstance() makes sure the static combo exists before it is enabled or
		// disabled.
		getInstance().baselineCombo.setEnabled(isEnabled);
		
	}
	//======================================================================================
	public static boolean addBaseline(String baseline)
	{
		// Always reports success; a group already listed is not added again.
		if (((javax.swing.DefaultComboBoxModel) baselineCombo.getModel()).getIndexOf(baseline) < 0)
			baselineCombo.addItem(baseline);

		return true;
	}
	//======================================================================================
	public static int getSelectedIndex()
	{
		// Index 0 may be the prompt or the placeholder, and isNoBaseline() tells them apart; -1
		// means nothing is selected.
		return baselineCombo.getSelectedIndex();
	}
	//====================================================================================
	public static void selectIndex(int selectedIndex)
	{
		// This fires actionPerformed before the flag changes below. Choosing 0 with noBaseline
		// false therefore first leaves the run controls off; setNoBaseline(true) then selects the
		// placeholder, which fires again with the flag set and enables them.
		baselineCombo.setSelectedIndex(selectedIndex);

		// Index 0 is the prompt, so choosing it means running with no baseline.
		if ( selectedIndex == 0 )
			BaselinePanel.setNoBaseline(true);

		else
			BaselinePanel.setNoBaseline(false);

	}
	//Distinguished from the normal case of item 0 selected.
	public static boolean isNoBaseline()
	{
		return noBaseline;
	}
	//======================================================================================
	public static void setNoBaseline(boolean isNoBaseline)
	{
		if (isNoBaseline == BaselinePanel.noBaseline)//Avoid redundancy and limit to valid transitions 
		{
		}
		//Only act on an actual change of state.
		else
		{
			//Record the new state.
			BaselinePanel.noBaseline = isNoBaseline;
			
			// The placeholder goes in front of the prompt, and the combo stays locked until this
			// state is cleared. Clearing deselects before removing the placeholder so the model
			// does not select a neighbour itself; the prompt is then back at index 0.
			if (noBaseline)
			{
				//Reset run global run state
				BushSucksRunner.getInstance().resetRunState();
				
				//Insert placeholder for no baseline.
				baselineCombo.insertItemAt(NO_BASELINE_TEXT, 0);
				//Make it active.
				baselineCombo.setSelectedIndex(0);
				// Locked so that no group can be picked while the placeholder is in force;
				// setNoBaseline(false), reset() or setBaselineEnabled(true) unlock it.
				baselineCombo.setEnabled(false);
			}
			else
			{
				//Reset run global run state
				BushSucksRunner.getInstance().resetRunState();
				
				//Deselect the  NO_BASELINE_TEXT.
				baselineCombo.setSelectedIndex(-1);
				//Remove the NO_BASELINE_TEXT item at location 0.
				baselineCombo.removeItemAt(0);
				//Make the select prompt active.
				baselineCombo.setSelectedIndex(0);
				baselineCombo.setEnabled(true);
			}
		}

	}
	//============================================================================
	public static BaselinePanel getInstance() {
		if ( instance == null )
			instance = new BaselinePanel();

		return instance;
	}
	//==============================================================================
	public void actionPerformed(ActionEvent ae)
	{
		//Ask for confirmation before resetting a succeeded run.
		boolean declined = false;
		
		// A confirmWarning result other than 0 counts as declined. The reset is then skipped and
		// the previous selection is restored.
		if (BushSucksRunner.getInstance().isSucceeded())
		{
			declined = AppError.confirmWarning("Your current session will be reset.") != JOptionPane.OK_OPTION;
		}
		
		if (!declined) 
		{
			//Reset run global run state
			BushSucksRunner.getInstance().resetRunState();
			
			// The run is ready only with a real baseline past the prompt, or in the no-baseline
			// state.
			if (getSelectedIndex() > 0 || noBaseline)
			{
				// Both the runner's button and the Tools menu entry are enabled, so either one can
				// start the run.
				BushSucksRunner.getInstance().runButton.setEnabled(true);
				//Indicate that we are ready to run.
				BushSucksToolsMenu.setRunEnabled(true);
				
				// Remembered so that a declined reset can restore it.
				this.lastSelectedIndex = getSelectedIndex();

				//clear the status display
				StatusBar.getInstance().setStatus("");
			}
		}
		else
		{
			baselineCombo.setSelectedIndex(this.lastSelectedIndex);
		}

	}
	//========================================================================
}

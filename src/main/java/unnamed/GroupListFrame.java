/*
 * Builds and shows a single window with two lists whose contents drive the button states. Add
 * moves a contiguous block from the session's available model into the group list when the
 * session's group limit allows, and Remove moves a block back. Selection listeners enable Add or
 * Remove only while their list has a selection, and each move turns OK on or off by whether the
 * group list is empty. OK hands the group-list model to selectBamGroups and disposes the window
 * only if that call succeeds; Cancel and the close box dispose it and call setStateReady. The
 * inner classes reach the frame's parts through the static accessors at the end.
 */
package unnamed;

import edu.fennotor.bam.console.Main;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Window for moving groups between the session's available list and a group list of limited size.
 * OK passes the group list to openSession. Use getInstance() so that only one window is open at a
 * time.
 */
public class GroupListFrame extends JFrame implements WindowListener
{
	private JList availableList;
	private JList selectedList;
	private DefaultListModel availableModel;
	/**
	 * Built fresh for each window and handed as it is to selectBamGroups when OK is pressed.
	 */
	private DefaultListModel selectedModel;
	private JButton addButton;
	private JButton removeButton;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Cleared in windowClosed, so the next getInstance() builds a fresh window.
	 */
	private static GroupListFrame instance;
	
	/**
	 * Used only as the two lists' prototype cell value, so its length sets their cell width.
	 */
	private static final String PLACEHOLDER_TEXT = " --  select  group  -- ";
	/**
	 * The group list always shows this many rows; the available list shows at most this many.
	 */
	private static final int VISIBLE_ROWS = 5;

	//=============================================================================
	public GroupListFrame()
	{
		super(" Group List");
		
		Main.getInstance();
		setIconImage(Main.frame.getIconImage());
		
		Container contentPane = this.getContentPane();
		GridBagLayout gbl = new GridBagLayout();
		contentPane.setLayout(gbl);
		// This one constraints object is reused for every add. GridBagLayout copies constraints
		// when a component is added, so later changes do not affect components already placed.
		GridBagConstraints gbc = new GridBagConstraints();
		
		JPanel topPane = new JPanel();
		topPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Create group list"));
		topPane.setLayout(gbl);
		// Row 0 holds the two captions over columns 0 and 2; column 1 is left for the Add and
		// Remove buttons, which go in row 1.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 20, 0, 10);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		topPane.add(new JLabel("Select from:"), gbc);
		gbc.insets = new Insets(10, 10, 0, 20);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		topPane.add(new JLabel("Group list:"), gbc);
		
		// anchor and fill changed here apply only to the components added after this point.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		
		// The session's model is used directly, so Add and Remove change it in place.
		availableModel = BushSucksFileMenu.currentSession.createGroupListModel();
		availableList = new JList(availableModel);
		// Single-interval selection keeps selected indices contiguous and ascending. The removal
		// loops in AddListener and RemoveListener depend on that.
		availableList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// The prototype fixes cell width regardless of group names. With the horizontal scroll bar
		// off, longer names are clipped.
		availableList.setPrototypeCellValue(PLACEHOLDER_TEXT);
		// With a non-empty model, this lets Add work at once. On an empty model JList ignores the
		// out-of-range index, and Add then moves nothing because the selection is empty.
		availableList.setSelectedIndex(0);
		// The list shrinks to fit a short list; an empty available list gets zero visible rows.
		availableList.setVisibleRowCount(Math.min(availableModel.getSize(), VISIBLE_ROWS));
		JScrollPane availableScrollPane = new JScrollPane(availableList);
		availableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		// Starts empty in every window; nothing from an earlier window is carried over.
		selectedModel = new DefaultListModel();
		selectedList = new JList(selectedModel);
		selectedList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		selectedList.setPrototypeCellValue(PLACEHOLDER_TEXT);
		selectedList.setVisibleRowCount(VISIBLE_ROWS);
		JScrollPane selectedScrollPane = new JScrollPane(selectedList);
		selectedScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		gbc.insets = new Insets(10, 20, 10, 10);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		topPane.add(availableScrollPane, gbc);
		gbc.insets = new Insets(10, 10, 10, 20);
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		topPane.add(selectedScrollPane, gbc);

		JPanel buttonPane = new JPanel();
		// Two rows with a 10-pixel gap stack Add above Remove.
		buttonPane.setLayout(new GridLayout(2, 1, 0, 10));
		addButton = new JButton("Add ->");
		removeButton = new JButton("<- Remove");
		addButton.addActionListener(new AddListener());
		removeButton.addActionListener(new RemoveListener());
		buttonPane.add(addButton);
		buttonPane.add(removeButton);
		
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 10, 10, 10);
		// Column 1 of row 1 places the buttons between the two lists.
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		topPane.add(buttonPane, gbc);

		// topPane takes row 0 of the content pane, and OK and Cancel go in row 1 below it.
		gbc.insets = new Insets(10, 15, 5, 15);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		contentPane.add(topPane, gbc);

		JPanel bottomPane = new JPanel();
		bottomPane.setLayout(new GridLayout(1, 2, 10, 0));
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		bottomPane.add(okButton);
		bottomPane.add(cancelButton);

		// Anchored east, the OK and Cancel pair sits at the right edge under topPane.
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(5, 15, 10, 15);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		contentPane.add(bottomPane, gbc);

		// The listeners are attached only after the initial selection was made, so that selection
		// raises no event, which is why the button states are set by hand just below.
		availableList.addListSelectionListener(new AvailableListSelectionListener());
		selectedList.addListSelectionListener(new SelectedListSelectionListener());
		okButton.addActionListener(new OkListener());
		cancelButton.addActionListener(new CancelListener());
		addButton.setEnabled(true);
		// Remove and OK start disabled because the group list starts empty.
		removeButton.setEnabled(false);
		okButton.setEnabled(false);
		cancelButton.setEnabled(true);
		// pack sizes the window from the prototype widths and visible row counts, and
		// setResizable(false) below keeps that size.
		pack();
		
		this.addWindowListener(this);
		// Closing is handled in windowClosing so that the session is closed too.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setResizable(false);
		// Placed at an offset of 15, 50 from the main frame's top-left corner, not centered on it.
		Point location = new Point(Main.frame.getLocation().x + 15,
								Main.frame.getLocation().y + 50);
		this.setLocation(location.x , location.y);
		// The window is shown from the constructor, so getInstance() both builds and displays it;
		// focus is requested only once the window is visible.
		this.setVisible(true);
		addButton.requestFocusInWindow();
	}
	//=============================================================================
	//window support for the group list window
	public void windowOpened(WindowEvent e) {} 
	
	public void windowClosing(WindowEvent e)
	{
		// Dispose is queued, so it runs after this handler returns and closeSession runs first.
		// Disposing fires windowClosed, which clears the instance.
		SwingUtilities.invokeLater(new Runnable()
				{
					public void run() {GroupListFrame.this.dispose();}
				});
		BushSucksFileMenu.currentSession.setStateReady();
	}
	//=========================================================================
	public void windowClosed(WindowEvent e) 
	{
		// Since the group list lives in the window, the next window starts with an empty group
		// list and the session's available model as it stands then.
		instance = null;
	}

	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	//====================================================
	//Singleton pattern
	public static GroupListFrame getInstance()
	{
		// A call while a window is open only returns that window; nothing here brings it to the
		// front.
		if ( instance == null )
			instance = new GroupListFrame();

		return instance;

	}
	//=======================================================
	private class RemoveListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// Items are copied before removing, since each removal shifts later indices down.
			// Removing at selected[0] once per item clears the whole contiguous block: for
			// {2,3,4}, index 2 is removed three times.
			int[] selected = GroupListFrame.getSelectedList(GroupListFrame.this).getSelectedIndices();

			//First copy selected items.
			for(int ii = 0; ii < selected.length; ii++)
				GroupListFrame.getAvailableModel(GroupListFrame.this).addElement((String)GroupListFrame.getSelectedModel(GroupListFrame.this).getElementAt(selected[ii]));

			//Remove item 0 selected.length times.
			for(int jj = 0; jj < selected.length; jj++)
				GroupListFrame.getSelectedModel(GroupListFrame.this).remove(selected[0]);

			//Update selection
			if (GroupListFrame.getSelectedModel(GroupListFrame.this).getSize() != 0)
			{
				// Select the item now at the start of the removed block, or the last item if the
				// block was at the end. Removing {3,4} from five items leaves three and selects
				// index 2.
				GroupListFrame.getSelectedList(GroupListFrame.this).setSelectedIndex(Math.min(selected[0],
						GroupListFrame.getSelectedModel(GroupListFrame.this).getSize() - 1));
				// Scrolls so that the newly selected row shows when the list is longer than its
				// visible rows.
				GroupListFrame.getSelectedList(GroupListFrame.this).ensureIndexIsVisible(GroupListFrame.getSelectedList(GroupListFrame.this).getSelectedIndex());
				GroupListFrame.getRemoveButton(GroupListFrame.this).requestFocusInWindow();
			}
			else
			{
				// The available list holds at least the groups just returned, so index 0 exists,
				// and the selection and focus move there so the next Add is ready.
				GroupListFrame.getAvailableList(GroupListFrame.this).setSelectedIndex(0);
				GroupListFrame.getAddButton(GroupListFrame.this).requestFocusInWindow();
			}
			// OK needs at least one group in the list.
			if (GroupListFrame.getSelectedModel(GroupListFrame.this).getSize() < 1)
				GroupListFrame.getOkButton(GroupListFrame.this).setEnabled(false);
		}
	}
	//=======================================================
	private class SelectedListSelectionListener implements ListSelectionListener
	{
		/**
		 * getValueIsAdjusting is true while a mouse drag is still extending the selection, so the
		 * button state is set once, when the drag ends.
		 */
		public void valueChanged(ListSelectionEvent e)
		{
			//Skip temporary states
			if (e.getValueIsAdjusting())
				return;
			else
			{
				// Remove is enabled only while something in the group list is selected.
				if (GroupListFrame.getSelectedList(GroupListFrame.this).getSelectedIndex() == -1)
					GroupListFrame.getRemoveButton(GroupListFrame.this).setEnabled(false);
				else if (!GroupListFrame.getRemoveButton(GroupListFrame.this).isEnabled())
					GroupListFrame.getRemoveButton(GroupListFrame.this).setEnabled(true);
			}
		}
	}
	//=======================================================
	private class AvailableListSelectionListener implements ListSelectionListener
	{
		/**
		 * Mirrors the group list's listener, but governs Add from the available list's selection.
		 */
		public void valueChanged(ListSelectionEvent e)
		{
			//Skip temporary states
			if (e.getValueIsAdjusting())
				return;
			else
			{
				// Add is enabled only while something in the available list is selected.
				if (GroupListFrame.getAvailableList(GroupListFrame.this).getSelectedIndex() == -1)
					GroupListFrame.getAddButton(GroupListFrame.this).setEnabled(false);
				else if (!GroupListFrame.getAddButton(GroupListFrame.this).isEnabled())
					GroupListFrame.getAddButton(GroupListFrame.this).setEnabled(true);
			}
		}
	}
	//=======================================================
	private class AddListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			int[] selected = GroupListFrame.getAvailableList(GroupListFrame.this).getSelectedIndices();

			// The move happens only if the group list stays within the session's maximum group
			// count; otherwise nothing moves and a beep sounds. With a maximum of 4 and 3 listed,
			// one item can be added but not two.
			if(GroupListFrame.getSelectedModel(GroupListFrame.this).getSize()+selected.length <= BushSucksFileMenu.currentSession.getGroupLimit())
			{
				//First copy selected items.
				for(int ii = 0; ii < selected.length; ii++)
					GroupListFrame.getSelectedModel(GroupListFrame.this).addElement((String)GroupListFrame.getAvailableModel(GroupListFrame.this).getElementAt(selected[ii]));

				//Remove item 0 selected.length times.
				for(int jj = 0; jj < selected.length; jj++)
					GroupListFrame.getAvailableModel(GroupListFrame.this).remove(selected[0]);

				//Update selection
				if (GroupListFrame.getAvailableModel(GroupListFrame.this).getSize() != 0)
				{
					// Selects the item that moved into the block's place, or the new last item.
					// Taking {1,2} from six items leaves four and selects index 1, the item that
					// was at index 3.
					GroupListFrame.getAvailableList(GroupListFrame.this).setSelectedIndex(Math.min(selected[0],
							GroupListFrame.getAvailableModel(GroupListFrame.this).getSize() - 1));
					GroupListFrame.getAvailableList(GroupListFrame.this).ensureIndexIsVisible(GroupListFrame.getAvailableList(GroupListFrame.this).getSelectedIndex());
					GroupListFrame.getAddButton(GroupListFrame.this).requestFocusInWindow();
				}
				else
				{
					// Once the available list is empty, selection and focus pass to the group list
					// so that Remove is ready.
					GroupListFrame.getSelectedList(GroupListFrame.this).setSelectedIndex(0);
					GroupListFrame.getRemoveButton(GroupListFrame.this).requestFocusInWindow();
				}
				// OK stays disabled only when an empty selection moved nothing into an empty group
				// list; otherwise the group list now has a group.
				if (GroupListFrame.getSelectedModel(GroupListFrame.this).getSize() > 0)
					GroupListFrame.getOkButton(GroupListFrame.this).setEnabled(true);
			}
			else
			{
				// A request over the limit leaves both lists and their selections as they were.
				Toolkit.getDefaultToolkit().beep();
			}


		}
	}
	//=======================================================
	private class OkListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{ 
			// Dispose is queued rather than called, so it runs after this handler returns.
			final Runnable dispose = new Runnable()
			{
				public void run() {GroupListFrame.this.dispose();}
			};
			
			try {
				// On failure the window stays open with both lists unchanged, and nothing is
				// reported from this handler.
				BushSucksFileMenu.currentSession.selectBamGroups(GroupListFrame.getSelectedModel(GroupListFrame.this));
				SwingUtilities.invokeLater(dispose);
			}
			catch (AppError openException) 
			{
			}
		}
	}
	//=======================================================
	public class CancelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// Same closing sequence as windowClosing.
			SwingUtilities.invokeLater(new Runnable()
					{
						public void run() {GroupListFrame.this.dispose();}
					});
			
			// Unlike OK, Cancel never calls selectBamGroups, and it always closes the window.
			BushSucksFileMenu.currentSession.setStateReady();
		}
	}
	//=======================================================
	public static JList getAvailableList(GroupListFrame frame)
	{
		return frame.availableList;
	}
	//=========================================================
	public static JButton getAddButton(GroupListFrame frame)
	{
		return frame.addButton;
	}
	//=========================================================
	public static JList getSelectedList(GroupListFrame frame)
	{
		return frame.selectedList;
	}
	//=========================================================
	public static JButton getRemoveButton(GroupListFrame frame)
	{
		return frame.removeButton;
	}
	//===========================================================
	public static DefaultListModel getSelectedModel(GroupListFrame frame)
	{
		return frame.selectedModel;
	}
	//===========================================================
	public static DefaultListModel getAvailableModel(GroupListFrame frame)
	{
		return frame.availableModel;
	}
	//===========================================================
	public static JButton getOkButton(GroupListFrame frame)
	{
		return frame.okButton;
	}
	//===========================================================
}

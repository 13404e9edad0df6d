/*
 * Shows a single Plot Options window for a plot frame: a Preferences tab for label and mark size
 * and a Tracking tab for the genes to track, above a row of OK, Cancel and Apply buttons. open
 * builds the window only when none exists, and getInstance refuses access until then. Apply and OK
 * both send the two size indexes and the tracked genes to the graph menu's updateSelection; OK and
 * Cancel then dispose the window. Every close path ends in dispose, and windowClosed clears the
 * static instance so the next open builds a fresh window.
 */
package unnamed;

import edu.fennotor.bam.console.Main;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class OptionsFrame extends JFrame implements WindowListener
	{
	/**
	 * Holds the current window; windowClosed sets it back to null so open will build a new one.
	 */
	private static OptionsFrame      instance;
	private BushSucksPlotFrame                owner;
	private AppearancePanel  preferencesPanel;
	private GeneListPanel      trackingPanel;

	private OptionsFrame(final BushSucksPlotFrame owner)
			throws AppError
		{
		super("Plot Options");
		Main.getInstance();
		setIconImage(Main.frame.getIconImage());
		this.owner = owner;

		Container contentPane = getContentPane();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		contentPane.setLayout(layout);

		/*
		 * Construct Options Panel
		 */

		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;

		JTabbedPane optionsPanel = new JTabbedPane();

		// construct and place the Preferences panel

		preferencesPanel = new AppearancePanel(owner.getLabelSizeIndex(),
				owner.getMarkSizeIndex());
		// Tab indexes follow addTab order, so this tab is 0 and the Tracking tab below is 1 for
		// setMnemonicAt.
		optionsPanel.addTab("Preferences", preferencesPanel);
		optionsPanel.setMnemonicAt(0, KeyEvent.VK_P);

		// construct and place the Tracking panel

		trackingPanel = new GeneListPanel(owner);
		optionsPanel.addTab("Tracking", trackingPanel);
		optionsPanel.setMnemonicAt(1, KeyEvent.VK_H);

		// place the options panel in the frame

		constraints.insets = new Insets(10, 10, 5, 10);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		contentPane.add(optionsPanel, constraints);

		/*
		 * Construct panel with buttons for closing the frame
		 */

		constraints.weightx = 0.0;
		constraints.weighty = 0.0;

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 3, 10, 0));

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		JButton applyButton = new JButton("Apply");

		okButton.addActionListener(new OkListener());
		cancelButton.addActionListener(new CancelListener());
		applyButton.addActionListener(new ApplyListener());

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);

		// place the button panel in the frame

		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(5, 10, 10, 10);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		contentPane.add(buttonPanel, constraints);

		pack();

		addWindowListener(this);

		// The window manager's close is routed through windowClosing, which disposes the frame so
		// that windowClosed can clear the instance.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		// compute and set location
		Point point = new Point(owner.getLocation().x + 15,
				owner.getLocation().y + 50);
		// Places the window 15 pixels right of and 50 below the owner's corner; for example, an
		// owner at (100, 200) puts it at (115, 250).
		setLocation(point.x, point.y);
		setVisible(true);

		// focus on relevant GUI component
		if (BushSucksGraphMenu.getInstance().getPlotCount() == 0)
			{
			// With no plots yet, focus goes to the label size box; otherwise it goes to the
			// tracking name field below.
			preferencesPanel.focusLabelSizeBox();
			}
		else
			{
			trackingPanel.focusNameField();
			}

		}

	public void windowOpened(WindowEvent event)
		{
		}

	public void windowClosing(WindowEvent event)
		{
		// dispose is deferred with invokeLater so it runs after this window event has finished
		// being handled.
		SwingUtilities.invokeLater(new Runnable()
			{

			public void run()
				{
				dispose();
				}

			});
		}

	public void windowClosed(WindowEvent event)
		{
		instance = null;
		}

	public void windowIconified(WindowEvent event)
		{
		}

	public void windowDeiconified(WindowEvent event)
		{
		}

	public void windowActivated(WindowEvent event)
		{
		}

	public void windowDeactivated(WindowEvent event)
		{
		}

	public static OptionsFrame open(BushSucksPlotFrame owner)
			throws AppError
		{

		// A call while the window exists returns it unchanged, ignoring the owner passed in.
		if (instance == null)
			{
			instance = new OptionsFrame(owner);
			}

		return instance;
		}

	public static OptionsFrame getInstance()
			throws AppError
		{

		if (instance == null)
			{
			// Building this AppError already logs both messages and shows the dialog before it is
			// thrown.
			throw new AppError(
					"OptionsFrame method accessed prior to construction of static class",
					"Internal error encountered while processing plot options.  \n" +
							"Please contact technical support.");
			}

		return instance;
		}

	public static AppearancePanel getPreferencesPanel(OptionsFrame f)
		{
		return f.preferencesPanel;
		}

	public static GeneListPanel getTrackingPanel(OptionsFrame f)
		{
		return f.trackingPanel;
		}

	public class ApplyListener implements ActionListener
		{

		public void actionPerformed(ActionEvent event)
			{
			// Apply pushes the settings but leaves the window open, so changes can be tried
			// repeatedly.
			BushSucksGraphMenu.getInstance()
					.updateSelection(getPreferencesPanel(OptionsFrame.this).getLabelSizeIndex(),
							getPreferencesPanel(OptionsFrame.this).getMarkSizeIndex(),
							getTrackingPanel(OptionsFrame.this).getTrackedGenes());
			}

		}

	private class OkListener implements ActionListener
		{

		public void actionPerformed(ActionEvent event)
			{
			BushSucksGraphMenu.getInstance()
					.updateSelection(getPreferencesPanel(OptionsFrame.this).getLabelSizeIndex(),
							getPreferencesPanel(OptionsFrame.this).getMarkSizeIndex(),
							getTrackingPanel(OptionsFrame.this).getTrackedGenes());

			SwingUtilities.invokeLater(new Runnable()
				{

				public void run()
					{
					dispose();
					}

				});
			}

		}

	public class CancelListener implements ActionListener
		{

		public void actionPerformed(ActionEvent event)
			{
			// Cancel sends nothing; settings already pushed by Apply stay in effect.
			SwingUtilities.invokeLater(new Runnable()
				{

				public void run()
					{
					dispose();
					}

				});
			}

		}
	}

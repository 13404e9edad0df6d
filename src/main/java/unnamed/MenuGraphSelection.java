/*
 * Abstract frame for choosing groups of the current session through combo boxes, either as up to
 * three plots (type 0) or as X and Y axes with an optional overlay (types 2 and 3). The
 * constructor fills each combo with every group name except the baseline group and starts with OK
 * disabled. SelectionStateListener and AllPlotsListener enable OK only for a usable choice.
 * OkListener turns the chosen names back into group numbers with findGroupIndex and passes them to
 * the subclass's runSelection. Subclasses also supply windowClosed. Construction and OK both read
 * the session's group count and BaselinePanel's baseline state.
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public abstract class MenuGraphSelection extends JFrame
  implements WindowListener
{
  // constants
  private static final String SELECT_PROMPT = " --  select  group  -- ";

  /**
   * Item 0 of every combo is SELECT_PROMPT, so a selected index above 0 means a group was picked.
   */
  private JComboBox[] combos;
  private String[] labels;
  private JCheckBox allPlotsBox;
  private JButton okButton;
  private JButton cancelButton;
  private SelectionStateListener selectionListener;
  /**
   * Only 0, 2 or 3 get past the constructor; other values throw.
   */
  private int type;
  /**
   * Set only for type 0, to the number of plot slots (2 or 3); it stays 0 for the axes types.
   */
  private int count;

  /**
   * Type 0 passes group numbers for the plots, and types 2 and 3 pass a three-element axes array.
   */
  public abstract void runSelection(int[] indices);

  /**
   * type must be 0, 2 or 3. Any other value throws AppError before any combo is built.
   */
  public MenuGraphSelection(String title, int type)
    throws AppError
  {
    // super call
    super(" " + title);

    // set icon
    Main.getInstance();
    // Main.frame must be non-null; it supplies the icon and the window position.
    setIconImage(Main.frame.getIconImage());

    // set type
    this.type = type;

    // get and set content pane
    Container contentPane = getContentPane();
    GridBagLayout gridBag = new GridBagLayout();
    contentPane.setLayout(gridBag);

    // create GridBagConstraints object
    GridBagConstraints constraints = new GridBagConstraints();

      // set constraints
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;

    // create and add comboBox panel
    JPanel comboPanel = new JPanel();
    // The same gridBag also lays out the content pane; adds copy the constraints, so reusing one
    // constraints object is harmless.
    comboPanel.setLayout(gridBag);

    // set border
    if (type == 0)
      comboPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                                          "Specify plots"));
    else
      comboPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                                            "Specify axes"));

    // set labels
    switch (type)
    {
      // for plots
      case 0:

        // Counts the selectable groups and caps them at 3. With 5 groups and a baseline this is
        // min(4, 3) = 3. With 3 groups and a baseline it is 2. Under the no-baseline option every
        // group counts.
        count = Math.min((BaselinePanel.isNoBaseline() ?
                            BushSucksFileMenu.currentSession.getBaselineCount() :
                            BushSucksFileMenu.currentSession.getBaselineCount() - 1), 3);

        switch (count)
        {
          case 2:
            labels = new String[] {" Plot 1:", " Plot 2:  (optional)"};
            break;

          case 3:
            labels = new String[] {" Plot 1:", " Plot 2:  (optional)", " Plot 3:  (Optional)"};
            break;

          // A count of 0 or 1 lands here, so fewer than two selectable groups throws AppError
          // before any combo exists.
          default:
            throw new AppError("MenuGraphSelection:  Invalid argument numberOfPlots (" +
                                  count + ").",
                                  "Internal data error encountered.  \n" +
                                  "Please contact technical support.");
        }

        break;

      // for two axes
      case 2:
        labels = new String[] {" X-axis:", " Y-axis:"};
        break;

      // for two axes and an optional overlay
      case 3:
        // The third label marks the overlay combo, which the validity check lets stay at the
        // prompt.
        labels = new String[] {" X-axis:", " Y-axis:", " Overlay:  (optional)"};
        break;

      default:
        throw new AppError("MenuGraphSelection:  Invalid argument numberOfAxes (" +
                              type + ").",
                              "Internal data error encountered.  \n" +
                              "Please contact technical support.");
    }

    // initialize combos
    combos = new JComboBox[labels.length];

    // Combo i sits in column i, with its label in row 0 and the combo in row 1.
    for (int i = 0; i < combos.length; i++)
    {
        // set constraints
        constraints.insets = new Insets(10, 10, 0, 10);
        constraints.gridx = i;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;

      comboPanel.add(new JLabel(labels[i]), constraints);

      combos[i] = new JComboBox();
      // The prototype sizes every combo to the prompt text, whatever the group names are.
      combos[i].setPrototypeDisplayValue(SELECT_PROMPT);
      combos[i].addItem(SELECT_PROMPT);

        // set constraints
        constraints.insets = new Insets(10, 10, 10, 10);
        constraints.gridx = i;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;

      comboPanel.add(combos[i], constraints);
    }

    // fill combos
    for (int i = 0; i < BushSucksFileMenu.currentSession.getBaselineCount(); i++)
    {
      // if group is not baseline
      if ((i + 1) != BaselinePanel.getSelectedIndex())
      {
        // Groups are numbered from 1, and the baseline group from
        // BaselinePanel.getSelectedIndex() is left out of every box. Combo positions therefore
        // do not match group numbers, which is why OK resolves choices by name.
        for (int j = 0; j < combos.length; j++)
          combos[j].addItem(BushSucksFileMenu.currentSession.getBaselineName( i + 1 ));
      }
    }

    // if we're in plot mode
    if (type == 0)
    {
      // add text area
      {
          // set constraints
          constraints.insets = new Insets(10, 10, 5, 10);
          constraints.gridx = 0;
          constraints.gridy = 2;
          // The note spans count columns, so it stretches across every plot combo.
          constraints.gridwidth = count;
          constraints.gridheight = 1;

        JTextArea textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        // The background matches the frame so the read-only area looks like a label.
        textArea.setBackground(getBackground());
        textArea.append("Check the box below if you want to generate all plots of this type.  " +
                        "Be aware that this is highly memory and processor intensive on " +
                        "large data sets.");
        // Zero rows lets the wrapped text's preferred height decide the area's size.
        textArea.setRows(0);
        textArea.setFont(getFont());

        comboPanel.add(textArea, constraints);
      }

      // create all plot option
      allPlotsBox = new JCheckBox(" Generate All Plots.");
      allPlotsBox.setSelected(false);
      allPlotsBox.addActionListener(new AllPlotsListener());

        // set constraints
        constraints.insets = new Insets(5, 10, 10, 10);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;

      comboPanel.add(allPlotsBox, constraints);
    }

      // set constraints
      constraints.insets = new Insets(10, 15, 5, 15);
      constraints.gridx = 0;
      // The combo panel takes content-pane row 0, and the button panel below takes row 2.
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;

    // add comboPanel
    contentPane.add(comboPanel, constraints);

    // set constraints
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;

    // create button panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));

    // create buttons
    okButton = new JButton("OK");
    cancelButton = new JButton("Cancel");

    // add buttons to buttonPanel
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

      // set constraints
      constraints.anchor = GridBagConstraints.NORTHEAST;
      // NORTHEAST with no fill keeps the buttons at natural size on the right.
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(5, 15, 10, 15);
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;

    // add buttonPanel
    contentPane.add(buttonPanel, constraints);

    // add comboBox listener
    selectionListener = new SelectionStateListener();

    for (int i = 0; i < combos.length; i++)
      combos[i].addActionListener(selectionListener);

    // add listeners
    okButton.addActionListener(new OkListener());
    cancelButton.addActionListener(new CancelListener());

    // set button state
    okButton.setEnabled(false);
    cancelButton.setEnabled(true);

    // add exit adapter
    addWindowListener(this);
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    // set frame settings
    setResizable(false);

    // set location
    Point location = new Point(Main.frame.getLocation().x + 15,
                               Main.frame.getLocation().y + 50);

    setLocation(location.x, location.y);
    // The frame is shown from inside the constructor. A subclass sets its own fields after super
    // returns, and runSelection runs only later, on an OK click.
    setVisible(true);

    // pack frame
    pack();
  }

  // implements the WindowListener interface
  public void windowOpened(WindowEvent e) {}

  // implements the WindowListener interface
  public void windowClosing(WindowEvent e)
  {
    // The dispose is queued, and once it runs it triggers the subclass's windowClosed.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          MenuGraphSelection.this.dispose();
        }
      });
  }

  // implements the WindowListener interface
  public abstract void windowClosed(WindowEvent e);

  // implements the WindowListener interface
  public void windowIconified(WindowEvent e) {}

  // implements the WindowListener interface
  public void windowDeiconified(WindowEvent e) {}

  // implements the WindowListener interface
  public void windowActivated(WindowEvent e) {}

  // implements the WindowListener interface
  public void windowDeactivated(WindowEvent e) {}

  /**
   * The static accessors take the frame explicitly, and the inner listeners pass
   * MenuGraphSelection.this.
   */
  public static JCheckBox getAllPlotsBox(MenuGraphSelection instance)
  { return instance.allPlotsBox; }

  public static JButton getOkButton(MenuGraphSelection instance) { return instance.okButton; }

  public static JComboBox[] getCombos(MenuGraphSelection instance) { return instance.combos; }

  public static int getType(MenuGraphSelection instance) { return instance.type; }

  public static int getCount(MenuGraphSelection instance) { return instance.count; }

  // class to listen to the combo boxes
  private class SelectionStateListener
    implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Assigned in every branch, so OK's enabled state always reflects the latest combo change.
      boolean validIndices;
      boolean[] distinctIndices;

      // check for valid and distinct indices
      switch (MenuGraphSelection.getType(MenuGraphSelection.this))
      {
        // for plots
        case 0:

          // In plot mode only the first plot is required; the optional slots are not checked for
          // repeats.
          validIndices = (MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getSelectedIndex() > 0;

          break;

        // for two axes and an optional overlay
        case 3:

          // The product is above 0 only if both X and Y left the prompt; for example X=2 and Y=0
          // gives 0, which is invalid.
          int productOfIndices = 0;

          distinctIndices = new boolean[3];

          // the optional overlay is not part of the product
          productOfIndices = (MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getSelectedIndex() *
                             (MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex();

          distinctIndices[0] = (MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getSelectedIndex() !=
                               (MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex();

          distinctIndices[1] = (MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex() !=
                               (MenuGraphSelection.getCombos(MenuGraphSelection.this))[2].getSelectedIndex();

          distinctIndices[2] = (MenuGraphSelection.getCombos(MenuGraphSelection.this))[2].getSelectedIndex() !=
                               (MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getSelectedIndex();

          // An overlay left at the prompt (0) differs from X and Y, which are both above 0, so it
          // passes. An overlay equal to an axis fails; for example X=1, Y=2, overlay=1 makes
          // distinctIndices[2] false.
          validIndices = (productOfIndices > 0) && distinctIndices[0] && distinctIndices[1] && distinctIndices[2];

          break;

        // for two axes
        case 2:

          int productOfIndices2d = 0;

          distinctIndices = new boolean[1];

          productOfIndices2d = (MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getSelectedIndex() *
                             (MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex();

          distinctIndices[0] = (MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getSelectedIndex() !=
                               (MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex();

          // Both axes must be chosen and must differ; X=3, Y=3 gives a product of 9 but fails the
          // distinctness check.
          validIndices = (productOfIndices2d > 0) && distinctIndices[0];

          break;

        default:
          // An unknown type always keeps OK disabled.
          validIndices = false;
      }

      // set okButton state
      MenuGraphSelection.getOkButton(MenuGraphSelection.this).setEnabled(validIndices);
    }
  }

  // class to listen to the allPlots JCheckBox
  private class AllPlotsListener
    implements ActionListener
  {
    /**
     * A checked box enables OK outright. Unchecking falls back to whether the first plot combo
     * holds a group.
     */
    public void actionPerformed(ActionEvent e)
    {
      // if all plots box is selected
      if (MenuGraphSelection.getAllPlotsBox(MenuGraphSelection.this).isSelected())
        MenuGraphSelection.getOkButton(MenuGraphSelection.this).setEnabled(true);
      else if (MenuGraphSelection.getCombos(MenuGraphSelection.this)[0].getSelectedIndex() > 0)
        MenuGraphSelection.getOkButton(MenuGraphSelection.this).setEnabled(true);
      else
        MenuGraphSelection.getOkButton(MenuGraphSelection.this).setEnabled(false);
    }
  }

  // class to listen to the OK button
  private class OkListener
    implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // invoke later
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // The dispose is only queued, so the combos can still be read below before the frame
            // goes away.
            MenuGraphSelection.this.dispose();
          }
        });

      // Slots not filled stay 0; for type 2 the third entry is always 0.
      int[] axesIndices = {0, 0, 0};
      int[] plotIndices = null;

      switch (MenuGraphSelection.getType(MenuGraphSelection.this))
      {
        // for plots
        case 0:

          // if all plots are selected
          if (MenuGraphSelection.getAllPlotsBox(MenuGraphSelection.this).isSelected())
          {
            // Collects every group except the baseline in ascending order; with 4 groups and
            // baseline 2 the loop yields [1, 3, 4].
            plotIndices = new int[BaselinePanel.isNoBaseline() ?
                                    BushSucksFileMenu.currentSession.getBaselineCount() :
                                    BushSucksFileMenu.currentSession.getBaselineCount() - 1];

            int index = 0;

            for (int i = 0; i < BushSucksFileMenu.currentSession.getBaselineCount(); i++)
              if ((i + 1) != BaselinePanel.getSelectedIndex())
                plotIndices[index++] = i + 1;
          }
          // else if only a few plots are selected
          else
          {
            // add plot legends
            plotIndices = new int[] {0, 0, 0};
            // The array has a fixed length of 3, so optional plots left at the prompt stay 0.
            plotIndices[0] = BushSucksFileMenu.currentSession.findGroupIndex((String) (MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getItemAt((MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getSelectedIndex()));

            // Count 2 reads only the second combo, and count 3 reads the second and third.
            switch (MenuGraphSelection.getCount(MenuGraphSelection.this))
            {
              case 2:
                if ((MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex() != 0)
                  plotIndices[1] = BushSucksFileMenu.currentSession.findGroupIndex((String) (MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getItemAt((MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex()));
                break;

              case 3:
                if ((MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex() != 0)
                  plotIndices[1] = BushSucksFileMenu.currentSession.findGroupIndex((String) (MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getItemAt((MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex()));

                if ((MenuGraphSelection.getCombos(MenuGraphSelection.this))[2].getSelectedIndex() != 0)
                  plotIndices[2] = BushSucksFileMenu.currentSession.findGroupIndex((String) (MenuGraphSelection.getCombos(MenuGraphSelection.this))[2].getItemAt((MenuGraphSelection.getCombos(MenuGraphSelection.this))[2].getSelectedIndex()));
                break;
            }
          }

          break;

        // for two axes and an optional overlay
        case 3:
          // The overlay is looked up even when it is still at the prompt, in which case
          // findGroupIndex receives SELECT_PROMPT.
          axesIndices[0] = BushSucksFileMenu.currentSession.findGroupIndex((String) (MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getItemAt((MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getSelectedIndex()));
          axesIndices[1] = BushSucksFileMenu.currentSession.findGroupIndex((String) (MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getItemAt((MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex()));
          axesIndices[2] = BushSucksFileMenu.currentSession.findGroupIndex((String) (MenuGraphSelection.getCombos(MenuGraphSelection.this))[2].getItemAt((MenuGraphSelection.getCombos(MenuGraphSelection.this))[2].getSelectedIndex()));
          break;

        // for two axes
        case 2:
          // Both axes are guaranteed chosen and distinct, because OK is enabled only after the
          // type-2 check passes.
          axesIndices[0] = BushSucksFileMenu.currentSession.findGroupIndex((String) (MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getItemAt((MenuGraphSelection.getCombos(MenuGraphSelection.this))[0].getSelectedIndex()));
          axesIndices[1] = BushSucksFileMenu.currentSession.findGroupIndex((String) (MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getItemAt((MenuGraphSelection.getCombos(MenuGraphSelection.this))[1].getSelectedIndex()));
          break;
      }

      // invoke method in subclass
      if (MenuGraphSelection.getType(MenuGraphSelection.this) == 0)
        MenuGraphSelection.this.runSelection(plotIndices);
      else
        MenuGraphSelection.this.runSelection(axesIndices);
    }
  }

  // class to listen to the Cancel button
  public class CancelListener
    implements ActionListener
  {
    /**
     * Nothing is passed to runSelection, and the choices are dropped.
     */
    public void actionPerformed(ActionEvent e)
    {
      // invoke later
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            MenuGraphSelection.this.dispose();
          }
        });
    }
  }
}

/*
 * Lets the user choose whether runs skip baseline-group selection, with a checkbox preset to the
 * setting passed in. The constructor builds the frame, places it beside the main frame and shows
 * it. OK changes BaselinePanel only when the checkbox differs from the value given at opening, and
 * Cancel leaves BaselinePanel untouched. OK, Cancel and the close box all dispose the frame later
 * through invokeLater. windowClosed then clears the static instance, so the next open builds a new
 * frame.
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MenuBaselineOption extends JFrame
  implements WindowListener
{
  /**
   * Set by open and reset to null in windowClosed.
   */
  private static MenuBaselineOption instance;

  private JCheckBox noBaselineBox;

  /**
   * The setting at opening; OK compares the checkbox against it to decide whether anything
   * changed.
   */
  private boolean noBaseline;

  public MenuBaselineOption(boolean noBaseline)
  {
    // super call
    super(" Baseline Selection Option");

    // set icon
    Main.getInstance();
    // Main.frame must be non-null here, because both the icon and the later window position come
    // from it.
    setIconImage(Main.frame.getIconImage());

    // set no baseline option
    this.noBaseline = noBaseline;

    // get and set content pane
    Container contentPane = getContentPane();
    GridBagLayout gridBag = new GridBagLayout();
    // The same gridBag also lays out baselinePanel; each add copies the constraints, so reusing
    // one constraints object is harmless.
    contentPane.setLayout(gridBag);

    // create GridBagConstraints object
    GridBagConstraints constraints = new GridBagConstraints();

    // create and add baseline panel
    JPanel baselinePanel = new JPanel();
    baselinePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                                             "Customize selection method"));
    baselinePanel.setLayout(gridBag);

      // set constraints
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 20, 0, 20);
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;

    baselinePanel.add(new JLabel("Check the box below if you want no baseline selection for your run."),
                      constraints);

      // set constraints
      constraints.insets = new Insets(0, 20, 5, 20);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;

    baselinePanel.add(new JLabel("Leave the box unchecked if you want to select a baseline group before each run."),
                      constraints);

    noBaselineBox = new JCheckBox(" No Baseline Selection");
    // Preset to the current setting, so pressing OK without touching the box changes nothing.
    noBaselineBox.setSelected(noBaseline);

      // set constraints
      constraints.insets = new Insets(10, 20, 10, 20);
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;

    baselinePanel.add(noBaselineBox, constraints);

      // set constraints
      constraints.insets = new Insets(10, 15, 5, 15);
      constraints.gridx = 0;
      // This row refers to the content pane, not baselinePanel: the bordered panel goes in row 0
      // and the buttons in row 1.
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;

    contentPane.add(baselinePanel, constraints);

    // create button panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));

    // create buttons
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");

    // add listeners
    okButton.addActionListener(new OkListener());
    cancelButton.addActionListener(new CancelListener());

    // add buttons to buttonPanel
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

      // set constraints
      constraints.anchor = GridBagConstraints.EAST;
      // The EAST anchor with only vertical fill keeps the buttons at natural width on the right.
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(5, 15, 10, 15);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;

    // add buttonPanel
    contentPane.add(buttonPanel, constraints);

    // pack frame
    this.pack();

    // add exit adapter
    addWindowListener(this);
    // Closing goes only through windowClosing, which queues the dispose.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    // set frame settings
    setResizable(false);

    // set location
    Point location = new Point(Main.frame.getLocation().x + 15,
                               Main.frame.getLocation().y + 50);

    // The offset is from the main frame's top-left corner; a main frame at (100, 200) places this
    // frame at (115, 250).
    setLocation(location.x, location.y);
    // The frame is made visible inside the constructor, so open returns a frame already on screen.
    setVisible(true);
  }

  // implements the WindowListener interface
  public void windowOpened(WindowEvent e) {}

  // implements the WindowListener interface
  public void windowClosing(WindowEvent e)
  {
    // Deferring dispose lets the current window event finish first. The dispose then triggers
    // windowClosed.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          MenuBaselineOption.this.dispose();
        }
      });
  }

  // implements the WindowListener interface
  public void windowClosed(WindowEvent e)
  {
    // Clearing the instance lets the next open construct a fresh frame with the new setting.
    MenuBaselineOption.instance = null;
  }

  // implements the WindowListener interface
  public void windowIconified(WindowEvent e) {}

  // implements the WindowListener interface
  public void windowDeiconified(WindowEvent e) {}

  // implements the WindowListener interface
  public void windowActivated(WindowEvent e) {}

  // implements the WindowListener interface
  public void windowDeactivated(WindowEvent e) {}

  // method that guarantees that only one instance of this dialog is open
  public static MenuBaselineOption open(boolean noBaseline)
  {
    // While a frame is open, this returns it unchanged and ignores the noBaseline argument.
    if (MenuBaselineOption.instance == null)
      MenuBaselineOption.instance = new MenuBaselineOption(noBaseline);

    return MenuBaselineOption.instance;
  }

  public static MenuBaselineOption getInstance()
  {
    return MenuBaselineOption.instance;
  }

  /**
   * The static accessors take the frame explicitly, and the inner listeners pass
   * MenuBaselineOption.this.
   */
  public static JCheckBox getCheckBox(MenuBaselineOption instance)
  {
    return instance.noBaselineBox;
  }

  public static boolean wasNoBaseline(MenuBaselineOption instance)
  {
    return instance.noBaseline;
  }

  // class to listen to the OK button
  private class OkListener
    implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // check state
      if (MenuBaselineOption.getCheckBox(MenuBaselineOption.this).isSelected() != MenuBaselineOption.wasNoBaseline(MenuBaselineOption.this))
      {
        // Runs only on a real change; for example, opened with true and still checked means
        // nothing happens. The panel is reset and refreshed before the new flag is stored.
        BaselinePanel.reset();
        BaselinePanel.refresh();
        BaselinePanel.setNoBaseline(MenuBaselineOption.getCheckBox(MenuBaselineOption.this).isSelected());
      }

      // invoke later
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // The frame is disposed whether or not the setting changed.
            MenuBaselineOption.this.dispose();
          }
        });
    }
  }

  // class to listen to the Cancel button
  public class CancelListener
    implements ActionListener
  {
    /**
     * The checkbox state is simply dropped.
     */
    public void actionPerformed(ActionEvent e)
    {
      // invoke later
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // Cancel never touches BaselinePanel.
            MenuBaselineOption.this.dispose();
          }
        });
    }
  }
}

/*
 * Keeps a single panel with two mutually exclusive colour radio buttons and records the chosen
 * button's position in a static index. The constructor builds the buttons and selects the first.
 * Clicks update the index through actionPerformed, and select sets it from code and moves focus to
 * the chosen button. getInstance creates the panel on its first call.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ColorUpregPanel
  extends JPanel
  implements ActionListener
{
  private static ColorUpregPanel instance;

  // constants
  private static final int COUNT = 2;

  /**
   * Entry i labels buttons[i], so index 0 means "Red" and 1 means "Green"; the array needs at
   * least COUNT entries or the constructor loop throws.
   */
  private String[] colorNames = {"Red", "Green"};

  private JRadioButton[] buttons = new JRadioButton[COUNT];

  // fields
  private ButtonGroup buttonGroup;

  /**
   * Stays -1 until the first panel is constructed.
   */
  private static int selectedIndex = -1;

  // constructor
  private ColorUpregPanel()
  {
    super();

    // initialize buttonGroup
    buttonGroup = new ButtonGroup();

    // creates buttons and adds them to panel and buttonGroup
    for (int i = 0; i < COUNT; i++)
    {
      buttons[i] = new JRadioButton(colorNames[i]);
      // The ButtonGroup allows at most one selected button, which the scans in
      // requestSelectedFocus and actionPerformed depend on.
      buttonGroup.add(buttons[i]);
      add(buttons[i]);
      buttons[i].addActionListener(this);
    }

    // selects the first button
    buttons[0].setSelected(true);
    // setSelected fires no ActionEvent, so the index is set here by hand rather than through
    // actionPerformed.
    selectedIndex = 0;

    // sets panel border
    setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                               "Color Upreg"));
  }

  public static ColorUpregPanel getInstance()
  {
    if (instance == null)
      instance = new ColorUpregPanel();

    return instance;
  }

  public int getSelected()
  { return selectedIndex; }

  public void select(int index)
  {
    // An index outside 0..COUNT-1 throws ArrayIndexOutOfBoundsException before selectedIndex
    // changes.
    buttons[index].setSelected(true);
    ColorUpregPanel.selectedIndex = index;
    requestSelectedFocus();
  }

  public void requestSelectedFocus()
  {
    for (int i = 0; i < COUNT; i++)
      if (buttons[i].isSelected())
        buttons[i].requestFocusInWindow();
  }

  public void actionPerformed(ActionEvent e)
  {
    // The loop scans every button instead of reading the event source; because the group is
    // exclusive, it ends with the index of the one selected button.
    for (int i = 0; i < COUNT; i++)
      if (buttons[i].isSelected())
        selectedIndex = i;
  }
}

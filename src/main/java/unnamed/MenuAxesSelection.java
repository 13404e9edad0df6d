package unnamed;

import java.awt.event.WindowEvent;

/**
 * Axes chooser. numberOfAxes becomes the type, so it must be 2 or 3.
 */
public class MenuAxesSelection extends MenuGraphSelection
{
  private static MenuAxesSelection instance;

  private int plotType;

  private MenuAxesSelection(int plotType, String title, int numberOfAxes)
    throws AppError // supercall
  {
    // super call
    super(title, numberOfAxes);

    // set plotType
    this.plotType = plotType;
  }

  // method required by the MenuGraphSelection class
  @Override
  public void runSelection(int[] axesIndices)
  {
    BushSucksGraphMenu.getInstance().showPlotsWithAxes(plotType, axesIndices);
  }

  // implements the WindowListener interface
  @Override
  public void windowClosed(WindowEvent e)
  {
    // Clearing the slot makes the next open() build a new window. If construction throws, the slot
    // stays null.
    MenuAxesSelection.instance = null;
  }

  // method that guarantees that only one instance of this dialog is open
  public static MenuAxesSelection open(int plotType, String title, int numberOfAxes)
    throws AppError
  {
    if (MenuAxesSelection.instance == null)
      MenuAxesSelection.instance = new MenuAxesSelection(plotType, title, numberOfAxes);

    return MenuAxesSelection.instance;
  }

  public static MenuAxesSelection getInstance() { return MenuAxesSelection.instance; }
}

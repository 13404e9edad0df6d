package unnamed;

import java.awt.event.WindowEvent;

/**
 * Plot chooser that always uses type 0, so it needs at least two non-baseline groups or
 * construction throws. plotType is passed to showPlots unchanged.
 */
public class MenuPlotSelection extends MenuGraphSelection
{
  private static MenuPlotSelection instance;

  private int plotType;

  private MenuPlotSelection(int plotType, String title)
    throws AppError // supercall
  {
    // super call
    super(title, 0);

    // set plotType
    this.plotType = plotType;
  }

  // method required by the MenuGraphSelection class
  @Override
  public void runSelection(int[] plotIndices)
  {
    BushSucksGraphMenu.getInstance().showPlots(plotType, plotIndices);
  }

  // implements the WindowListener interface
  @Override
  public void windowClosed(WindowEvent e)
  {
    // Clearing the slot makes open() build a new window after this one closes.
    MenuPlotSelection.instance = null;
  }

  // method that guarantees that only one instance of this dialog is open
  public static MenuPlotSelection open(int plotType, String title)
    throws AppError
  {
    if (MenuPlotSelection.instance == null)
      MenuPlotSelection.instance = new MenuPlotSelection(plotType, title);

    return MenuPlotSelection.instance;
  }

  public static MenuPlotSelection getInstance()
  { return MenuPlotSelection.instance; }
}

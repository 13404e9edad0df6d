/*
 * Builds the menu bar for one plot frame and carries out its commands: saving or appending gene
 * listings, closing, page setup, printing, opening the options window and toggling point labels
 * per series. Save As asks for a file, remembers its folder and writes the plot's series with a
 * header on a background thread. Append reuses the last chosen file without a header, or falls
 * back to Save As if none is set. Printing shares one PrinterJob, one PageFormat that Page Setup
 * replaces and one Printable that draws the layout scaled to the page width.
 */
package unnamed;

import gov.noaa.pmel.sgt.AxisNotFoundException;
import gov.noaa.pmel.util.SoTRange;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.print.PrintService;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class PlotMenuBar extends JMenuBar {
  private BushSucksPlotFrame plot;
  /**
   * Target for Append; null until a Save As succeeds, and set back to null by a cancelled Save As.
   */
  private File saveFile;
  private JCheckBoxMenuItem labelItems[];
  /**
   * Static, so it holds the last options window opened from any plot's menu bar, and that is the
   * window a Close disposes.
   */
  private static OptionsFrame openWindow;
  private PrinterJob printerJob;
  private PrintService printService;
  private PageFormat pageFormat;
  private PlotPrintable printable;

  public PlotMenuBar(BushSucksPlotFrame plot) {
    this.plot = plot;
    saveFile = null;
    JMenu fileMenu = new JMenu("File");
    JMenu editMenu = new JMenu("Edit");
    JMenu viewMenu = new JMenu("View");
    JMenu toolsMenu = new JMenu("Tools");
    JMenu helpMenu = new JMenu("Help");
    JMenuItem appendItem = new JMenuItem("Append Genes");
    JMenuItem saveAsItem = new JMenuItem("Save Genes As...");
    JMenuItem closeItem = new JMenuItem("Close");
    JMenuItem pageSetupItem = new JMenuItem("Page Setup...");
    JMenuItem printItem = new JMenuItem("Print...");
    JMenuItem optionsItem = new JMenuItem("Options...");
    // One label toggle per primary series, titled from seriesIds, so the plot's ids must already
    // be set when this bar is built.
    labelItems = new JCheckBoxMenuItem[plot.primaryCount];
    fileMenu.setMnemonic(KeyEvent.VK_F);
    editMenu.setMnemonic(KeyEvent.VK_E);
    viewMenu.setMnemonic(KeyEvent.VK_V);
    toolsMenu.setMnemonic(KeyEvent.VK_T);
    helpMenu.setMnemonic(KeyEvent.VK_H);
    add(fileMenu);
    add(editMenu);
    add(viewMenu);
    add(toolsMenu);
    add(helpMenu);
    fileMenu.add(appendItem);
    fileMenu.add(saveAsItem);
    fileMenu.add(closeItem);
    fileMenu.addSeparator();
    fileMenu.add(pageSetupItem);
    fileMenu.add(printItem);
    appendItem.addActionListener(new AppendAction());
    saveAsItem.addActionListener(new SaveAsAction());
    closeItem.addActionListener(new CloseAction());
    pageSetupItem.addActionListener(new PageSetupAction());
    printItem.addActionListener(new PrintAction());
    for (int i = 0; i < plot.primaryCount; i++) {
      labelItems[ i ] = new JCheckBoxMenuItem("Labels for " + plot.seriesIds[ i ]);
      viewMenu.add(labelItems[ i ]);
      labelItems[ i ].addItemListener(new LabelToggleAction());
    }

    toolsMenu.add(optionsItem);
    optionsItem.addActionListener(new OptionsAction());
    fileMenu.setEnabled(true);
    // An evaluation licence leaves the File menu open but disables appending, saving and printing;
    // Close and Page Setup stay usable.
    if (LicenseInfo.getInstance().isEvaluation()) {
      appendItem.setEnabled(false);
      saveAsItem.setEnabled(false);
      printItem.setEnabled(false);
    }
    editMenu.setEnabled(false);
    helpMenu.setEnabled(false);
    printerJob = PrinterJob.getPrinterJob();
    // The default page comes from a separate call to getPrinterJob(), not from printerJob itself;
    // Page Setup replaces it later.
    pageFormat = PrinterJob.getPrinterJob().defaultPage();
    printable = new PlotPrintable();
    printerJob.setJobName("BAMarray Plot");
  }

  private final void promptSaveAs() throws AppError {
    File file = Configuration.getInstance().getSaveDirectory();
    // The chooser opens in the remembered save directory and offers .txt files; its result is
    // stored even when null, so cancelling clears any earlier file.
    saveFile = (new ExtensionFileChooser("Save Genes As", plot, file, new String[] {
        "txt"
    }, new String[] {
        "Text Files (*.txt)"
    })).saveFile();
    if (saveFile != null) {
      Configuration.getInstance().setSaveDirectory(saveFile.getParentFile());
      // A fresh save writes with a header.
      exportData(false);
    }
  }

  /**
   * Writes on a minimum-priority background thread, off the event thread. An AppError ends the
   * write silently here.
   */
  private final void exportData(boolean omitHeader) {
    Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          String xAxisLabel;
          String yAxisLabel;
          SoTRange xRange;
          SoTRange yRange;
          try {
            // Axis titles and user ranges come from the bottom and left axes of the first layer's
            // graph; a missing axis becomes an AppError that the outer catch drops, so nothing is
            // written.
            xAxisLabel = ((gov.noaa.pmel.sgt.CartesianGraph) getPlot(PlotMenuBar.this).getPlotLayout().getFirstLayer().getGraph()).getXAxis("Bottom Axis").getTitle().getText();
            yAxisLabel = ((gov.noaa.pmel.sgt.CartesianGraph) getPlot(PlotMenuBar.this).getPlotLayout().getFirstLayer().getGraph()).getYAxis("Left Axis").getTitle().getText();
            xRange = ((gov.noaa.pmel.sgt.CartesianGraph) getPlot(PlotMenuBar.this).getPlotLayout().getFirstLayer().getGraph()).getXAxis("Bottom Axis").getSoTRangeU();
            yRange = ((gov.noaa.pmel.sgt.CartesianGraph) getPlot(PlotMenuBar.this).getPlotLayout().getFirstLayer().getGraph()).getYAxis("Left Axis").getSoTRangeU();
          } catch (AxisNotFoundException e) {
            throw new AppError(e, "Problem accessing plot values.  \nPlease contact technical support.");
          }
          // A full save clears every point's skip flag so that all genes are written; an append
          // leaves the flags as they are.
          if (!omitHeader) {
            for (int i = 0; i < getPlot(PlotMenuBar.this).series.length; i++) {
              getPlot(PlotMenuBar.this).series[i].skip = false;
            }

          }
          // The save file is read from the field when the thread runs, so it is the file set by
          // the latest Save As.
          new BushSucksGeneWriter(getPlot(PlotMenuBar.this).seriesTitles, getPlot(PlotMenuBar.this).series, xRange, yRange, getSaveFile(PlotMenuBar.this), omitHeader);
        } catch (AppError ignored) {
          ;
        }
      }
    });
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
  }

  public void disposeDialog() {
    if (openWindow != null) {
      Runnable runner = new Runnable() {

        public void run() {
          // The window is read when the runnable runs on the event thread, not when it is queued.
          getOpenWindow().dispose();
        }
      };
      SwingUtilities.invokeLater(runner);
    }
  }

  /**
   * These static accessors let the inner listener classes reach this bar's fields by passing the
   * bar in explicitly.
   */
  public static BushSucksPlotFrame getPlot(PlotMenuBar menuBar) {
    return menuBar.plot;
  }

  public static JCheckBoxMenuItem[] getLabelItems(PlotMenuBar menuBar) {
    return menuBar.labelItems;
  }

  public static File getSaveFile(PlotMenuBar menuBar) {
    return menuBar.saveFile;
  }

  public static void runSaveAs(PlotMenuBar menuBar) throws AppError {
    menuBar.promptSaveAs();
  }

  public static void exportDataFor(PlotMenuBar menuBar, boolean omitHeader) {
    menuBar.exportData(omitHeader);
  }

  /**
   * Returns the format it stores, so a caller can assign and use it in one expression.
   */
  public static PageFormat setPageFormat(PlotMenuBar menuBar, PageFormat pageformat) {
    menuBar.pageFormat = pageformat;
    return pageformat;
  }

  public static PageFormat getPageFormat(PlotMenuBar menuBar) {
    return menuBar.pageFormat;
  }

  public static PrinterJob getPrinterJob(PlotMenuBar menuBar) {
    return menuBar.printerJob;
  }

  public static PlotPrintable getPrintable(PlotMenuBar menuBar) {
    return menuBar.printable;
  }

  public static OptionsFrame setOpenWindow(OptionsFrame window) {
    openWindow = window;
    return window;
  }

  public static OptionsFrame getOpenWindow() {
    return openWindow;
  }

  private class CloseAction implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // The options window is disposed first, then the plot frame is disposed later on the event
      // thread.
      disposeDialog();
      Runnable runner = new Runnable() {

        public void run() {
          getPlot(PlotMenuBar.this).dispose();
        }
      };
      SwingUtilities.invokeLater(runner);
    }

  }

  private class OptionsAction implements ActionListener  {


    public void actionPerformed(ActionEvent actionevent) {
      try {
        // If opening fails with an AppError, the window recorded earlier is kept.
        PlotMenuBar.setOpenWindow(OptionsFrame.open(plot));
      } catch (AppError ignored) {

      }
    }

  }

  private class PrintAction implements ActionListener  {


    public void actionPerformed(ActionEvent actionevent) {
      // Printing goes ahead only if the print dialog is confirmed; the Printable is attached with
      // the current page format on every print, so a later Page Setup takes effect.
      if (printerJob.printDialog()) {
        printerJob.setPrintable(printable, pageFormat);
        try {
          printerJob.print();
        } catch (PrinterException printerexception) {
          AppError.showWarning("Problem encountered while attempting to print plot.  \nPlease ensure that your printer options are selected appropriately.");
          AppError.getInstance().logException(printerexception);
        }
      }
    }

  }

  private class PlotPrintable implements Printable  {


    public int print(Graphics graphics, PageFormat pageformat, int pageIndex) {
      // The whole plot goes on one page, so any page after the first is reported missing and
      // printing stops there.
      if (pageIndex > 0) {
        return NO_SUCH_PAGE;
      }
      Graphics2D graphics2d = (Graphics2D) graphics;
      int width = getPlot(PlotMenuBar.this).getPlotLayout().getWidth();
      // A single scale for both directions fits the layout's width into the printable width: a
      // 936-pixel layout on a 468-point imageable width draws at 0.5. Height is not fitted
      // separately.
      double scale = pageformat.getImageableWidth() / width;
      // Moving to the imageable origin first makes the scaling start at the page margin; the
      // offsets are truncated to whole points.
      graphics2d.translate((int) pageformat.getImageableX(), (int) pageformat.getImageableY());
      graphics2d.scale(scale, scale);
      getPlot(PlotMenuBar.this).getPlotLayout().draw(graphics2d);
      return PAGE_EXISTS;
    }

    PlotPrintable() {

    }
  }

  private class PageSetupAction implements ActionListener  {


    public void actionPerformed(ActionEvent actionevent) {
      // If the dialog is cancelled, pageDialog returns the format passed in, so the stored format
      // is unchanged.
      setPageFormat(PlotMenuBar.this, getPrinterJob(PlotMenuBar.this).pageDialog(getPageFormat(PlotMenuBar.this)));
    }

  }

  private class SaveAsAction implements ActionListener  {


    public void actionPerformed(ActionEvent actionevent) {
      try {
        runSaveAs(PlotMenuBar.this);
      } catch (AppError ignored) {
        ;
      }
    }

  }

  private class AppendAction implements ActionListener  {


    public void actionPerformed(ActionEvent actionevent) {
      // Without a chosen file, Append behaves as Save As and writes a header; otherwise it appends
      // without one.
      if (getSaveFile(PlotMenuBar.this) == null) {
        try {
          runSaveAs(PlotMenuBar.this);
        } catch (AppError ignored) {
          ;
        }
      } else {
        exportDataFor(PlotMenuBar.this, true);
      }
    }

  }

  private class LabelToggleAction implements ItemListener  {


    public LabelToggleAction() {
    }

    public void itemStateChanged(ItemEvent itemevent) {
      // The toggled item is found by its text: a series matches when that text ends with its id.
      String string = ((JCheckBoxMenuItem) itemevent.getSource()).getText();
      int i = 0;
      do {
        if (i >= plot.primaryCount) {
          break;
        }
        if (string.endsWith(plot.seriesIds[ i ])) {
          int indices[] = plot.getGroupIndices(i);
          int j = indices.length;
          int k = 0;
          while (k < j) {
            // Visibility comes from the matched series' own check box, so if one id also ends
            // another item's text, that series re-applies its current state.
            plot.setLabelVisible(getLabelItems(PlotMenuBar.this)[ i ].isSelected(), indices[ k ]);
            k++;
          }
        }
        i++;
      } while (true);
    }
  }
}

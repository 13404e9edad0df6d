/*
 * Plots each gene of one group as a point, taking its x and y from the first row array and an
 * effect code from the second. A code of 1, -1 or 0 puts the gene in the "Turned On", "Turned Off"
 * or "Not Sig" series. The constructor picks the three column indices from the selected baseline
 * and the session's baseline count. It then adds an extra x axis scaled by a standard-error factor
 * and calls render(). With baseline index 0 the group is shown alone; otherwise it is shown
 * against the baseline group.
 */
package unnamed;

import gov.noaa.pmel.sgt.dm.SimplePoint;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

public class GroupMeansPlot extends BushSucksPlotFrame {
  public int groupIndex;
  private int plotIndex;
  /**
   * Series slots for the three effect codes; the same indices key colors, symbols, seriesIds,
   * collections, pointCounts and pointsByTitle.
   */
  private int onIndex = 0;
  private int offIndex = 1;
  private int notSigIndex = 2;
  private int xColumn;
  private int yColumn;
  private int effectColumn;
  private int baselineIndex;

  public GroupMeansPlot(int groupIndex, int plotIndex) throws AppError {
    // The second and fourth arguments are column counts that shrink when a baseline is selected:
    // with B baselines they are 3B or 3(B-1), and 4B or B+3(B-1). The two use different tests,
    // isNoBaseline() and getSelectedIndex() == 0.
    super(BushSucksRunner.getInstance().getBamOutputFile(), BaselinePanel.isNoBaseline() ? BushSucksFileMenu.currentSession.getBaselineCount() * 3 : (BushSucksFileMenu.currentSession.getBaselineCount() - 1) * 3,
        BushSucksRunner.getInstance().getDataOutputFile(), (BaselinePanel.getSelectedIndex() == 0 ? 4 * BushSucksFileMenu.currentSession.getBaselineCount() :
        BushSucksFileMenu.currentSession.getBaselineCount() + (BushSucksFileMenu.currentSession.getBaselineCount() - 1) * 3), "Data Plot", 3, 0, true, false);
    this.groupIndex = groupIndex;
    this.plotIndex = plotIndex;
    baselineIndex = BaselinePanel.getSelectedIndex();
    // With no baseline and B = 4, group 2 gives x 5, y 9 and effect 9; x and y index the first
    // array, the effect the second.
    if (baselineIndex == 0) {
      xColumn = BushSucksFileMenu.currentSession.getBaselineCount() + groupIndex - 1;
      yColumn = xColumn + BushSucksFileMenu.currentSession.getBaselineCount();
      effectColumn = 2 * BushSucksFileMenu.currentSession.getBaselineCount() + groupIndex - 1;
    } else if (groupIndex < baselineIndex) {
      xColumn = BushSucksFileMenu.currentSession.getBaselineCount() - 1 + groupIndex;
      effectColumn = 2 * (BushSucksFileMenu.currentSession.getBaselineCount() - 1) + groupIndex - 1;
      yColumn = xColumn + (BushSucksFileMenu.currentSession.getBaselineCount() - 1);
    } else if (groupIndex > baselineIndex) {
      xColumn = BushSucksFileMenu.currentSession.getBaselineCount() - 1 + groupIndex - 1;
      effectColumn = 2 * (BushSucksFileMenu.currentSession.getBaselineCount() - 1) + groupIndex - 2;
      yColumn = xColumn + (BushSucksFileMenu.currentSession.getBaselineCount() - 1);
    } else {
      // A group cannot be compared with itself, so the plot is refused before anything is
      // rendered.
      throw new AppError("Problem with groupID, (groupID == baselineIndex) is invalid.", "Internal data error encountered.  \nPlease contact technical support.");
    }
    // With n chips in the group and m in the baseline, d is sqrt(1/n) alone or sqrt(1/n + 1/m)
    // when comparing; n = m = 4 gives 0.5 alone and about 0.707 compared.
    double d = (baselineIndex == 0 ? Math.sqrt(1.0D / BushSucksFileMenu.currentSession.countChipsInGroup(groupIndex)) : Math.sqrt((1.0D / BushSucksFileMenu.currentSession.countChipsInGroup(groupIndex)) + (1.0D / BushSucksFileMenu.currentSession.countChipsInGroup(baselineIndex))));
    addExtraXAxis(0.0D, d);
    render();
  }

  public int getGroupIndex() {
    return groupIndex;
  }

  @Override
  public void windowClosed(WindowEvent windowevent) {
    // Tells the graph menu which plot slot closed, using the index given at construction.
    BushSucksGraphMenu.getInstance().onGroupMeansClosed(plotIndex);
  }

  @Override
  public void prepareData() {
    colors[onIndex] = Color.red;
    colors[offIndex] = Color.green;
    colors[notSigIndex] = Color.blue;
    // Selection 1 in the colour panel swaps red and green between the up and down series; blue
    // stays with Not Sig.
    if (ColorUpregPanel.getInstance().getSelected() == 1) {
      colors[onIndex] = Color.green;
      colors[offIndex] = Color.red;
    }
  }

  @Override
  public void prepareGroups() {
    symbols[onIndex] = 45;
    symbols[offIndex] = 45;
    symbols[notSigIndex] = 45;
  }

  @Override
  public void prepareLabels() {
    // These ids also title the "Labels for ..." items in PlotMenuBar's View menu, which finds a
    // series by matching the end of the item text against them.
    seriesIds[onIndex] = "Turned On";
    seriesIds[offIndex] = "Turned Off";
    seriesIds[notSigIndex] = "Not Sig";
  }

  @Override
  public void prepareRanges() {
    if (baselineIndex == 0) {
      getPlotLayout().setTitles(BushSucksFileMenu.currentSession.getBaselineName(groupIndex), "", "");
    } else {
      getPlotLayout().setTitles(BushSucksFileMenu.currentSession.getBaselineName(groupIndex) + "  vs  " + BushSucksFileMenu.currentSession.getBaselineName(baselineIndex), "", "");
    }
  }

  @Override
  public boolean validateRawData(ArrayList arraylist, int index) {
    // The point is built and stored in series at the gene's index before the code is tested, so a
    // gene with any other code stays there while the method returns false. Codes are compared
    // exactly; only 1.0, -1.0 and 0.0 are sorted.
    SimplePoint simplepoint = new SimplePoint(((double[]) arraylist.get(0))[xColumn], ((double[]) arraylist.get(0))[yColumn], BushSucksFileMenu.currentSession.getGeneLabel(index));
    series[index] = new BushSucksGenePoint(simplepoint, ((double[]) arraylist.get(1))[effectColumn]);
    if (((double[]) arraylist.get(1))[effectColumn] == 1.0D) {
      collections[onIndex].add(simplepoint);
      pointCounts[onIndex]++;
      pointsByTitle[onIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
      return true;
    }
    if (((double[]) arraylist.get(1))[effectColumn] == -1.0D) {
      collections[offIndex].add(simplepoint);
      pointCounts[offIndex]++;
      pointsByTitle[offIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
      return true;
    }
    if (((double[]) arraylist.get(1))[effectColumn] == 0.0D) {
      collections[notSigIndex].add(simplepoint);
      pointCounts[notSigIndex]++;
      pointsByTitle[notSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void prepareStyles() {
    if (baselineIndex == 0) {
      xMetaData.setName("Mean Value");
      yMetaData.setName("Standard Error");
    } else {
      xMetaData.setName("Group Mean Difference");
      yMetaData.setName("Standard Error");
    }
    // These titles, ending in "Sig1", go with series to the gene writer when genes are saved from
    // the menu bar.
    seriesTitles = (new String[] {
        xMetaData.getName(), yMetaData.getName(), "Sig1"
    });
  }

  @Override
  public int[] getGroupIndices(int index) {
    return (new int[] {
        index
    });
  }
}

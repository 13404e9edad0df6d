/*
 * Plots genes by two columns of the first row array, in one of two modes set by the baseline
 * selection read at construction. With baseline index 0 the plot uses a pair of groups and sorts
 * genes into four series by whether each group's effect code in the second array is zero. With a
 * baseline it uses one group and sorts into "Turned On", "Turned Off" and "Not Sig" by that
 * group's code. The constructor must match the mode: the baseline-0 branches read groupIndices and
 * the two effect columns, which only the array constructor sets.
 */
package unnamed;

import gov.noaa.pmel.sgt.dm.SimplePoint;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

public class StdDevPlot extends BushSucksPlotFrame {
  private int[] groupIndices;
  public int groupId;
  private int plotIndex;
  /**
   * The two modes share indices 0 to 2; slot 3 is filled only in the four-series mode, matching
   * the 4 the array constructor passes to the superclass and the 3 passed by the other.
   */
  private int xyNotSigIndex = 0;
  private int xySigIndex = 1;
  private int yNotSigIndex = 2;
  private int xNotSigIndex = 3;
  private int turnedOnIndex = 0;
  private int turnedOffIndex = 1;
  private int notSigIndex = 2;
  private int xColumn;
  private int yColumn;
  private int groupColumn;
  private int xEffectColumn;
  private int yEffectColumn;
  private int baselineIndex;

  public StdDevPlot(int[] groupIndices, int plotIndex) throws AppError {
    // The column counts here are 3B and 4B for B baselines, the widths used with no baseline.
    super(BushSucksRunner.getInstance().getBamOutputFile(), BushSucksFileMenu.currentSession.getBaselineCount() * 3, BushSucksRunner.getInstance().getDataOutputFile(), 4 * BushSucksFileMenu.currentSession.getBaselineCount(), "Data Plot", 4, 0, true, false);
    this.groupIndices = groupIndices;
    this.plotIndex = plotIndex;
    groupId = 0;
    baselineIndex = BaselinePanel.getSelectedIndex();
    // Group numbers are 1-based: with B = 4 and groups {1, 3}, x and y are columns 0 and 2, and
    // their effect codes are columns 8 and 10.
    xColumn = groupIndices[0] - 1;
    yColumn = groupIndices[1] - 1;
    xEffectColumn = xColumn + 2 * BushSucksFileMenu.currentSession.getBaselineCount();
    yEffectColumn = yColumn + 2 * BushSucksFileMenu.currentSession.getBaselineCount();
    render();
  }

  public StdDevPlot(int groupId, int plotIndex) throws AppError {
    // The column counts are 3(B-1) and B+3(B-1), the widths used when a baseline is selected.
    super(BushSucksRunner.getInstance().getBamOutputFile(), (BushSucksFileMenu.currentSession.getBaselineCount() - 1) * 3, BushSucksRunner.getInstance().getDataOutputFile(), BushSucksFileMenu.currentSession.getBaselineCount() + (BushSucksFileMenu.currentSession.getBaselineCount() - 1) * 3, "Data Plot", 3, 0, true, false);
    this.groupId = groupId;
    this.plotIndex = plotIndex;
    groupIndices = null;
    baselineIndex = BaselinePanel.getSelectedIndex();
    // The baseline group is skipped: with B = 4 and baseline 2, group 1 reads x 0 and code 6, and
    // group 3 reads x 1 and code 7.
    if (groupId < baselineIndex) {
      xColumn = groupId - 1;
      groupColumn = 2 * (BushSucksFileMenu.currentSession.getBaselineCount() - 1) + groupId - 1;
    } else if (groupId > baselineIndex) {
      xColumn = groupId - 2;
      groupColumn = 2 * (BushSucksFileMenu.currentSession.getBaselineCount() - 1) + groupId - 2;
    } else {
      // A group cannot be compared with its own baseline, so construction stops here.
      throw new AppError("Problem with groupID, (groupID == baselineIndex) is invalid.", "Internal data error encountered.  \nPlease contact technical support.");
    }
    // Every group shares the same y column, B-1, which is 3 when B = 4.
    yColumn = BushSucksFileMenu.currentSession.getBaselineCount() - 1;
    render();
  }

  public int[] getAxes() {
    return groupIndices;
  }

  public int getGroupId() {
    return groupId;
  }

  @Override
  public void windowClosed(WindowEvent windowevent) {
    // Tells the graph menu which standard deviation plot slot closed.
    BushSucksGraphMenu.getInstance().onStdDevClosed(plotIndex);
  }

  @Override
  public void prepareData() {
    // The colours follow the mode; the red and green swap for colour panel selection 1 applies
    // only with a baseline.
    if (baselineIndex == 0) {
      colors[xyNotSigIndex] = Color.black;
      colors[xySigIndex] = Color.magenta;
      colors[yNotSigIndex] = Color.cyan;
      colors[xNotSigIndex] = Color.green;
    } else {
      colors[turnedOnIndex] = Color.red;
      colors[turnedOffIndex] = Color.green;
      colors[notSigIndex] = Color.blue;
      if (ColorUpregPanel.getInstance().getSelected() == 1) {
        colors[turnedOnIndex] = Color.green;
        colors[turnedOffIndex] = Color.red;
      }
    }
  }

  @Override
  public void prepareGroups() {
    if (baselineIndex == 0) {
      symbols[xyNotSigIndex] = 45;
      symbols[xySigIndex] = 45;
      symbols[yNotSigIndex] = 45;
      symbols[xNotSigIndex] = 45;
    } else {
      symbols[turnedOnIndex] = 45;
      symbols[turnedOffIndex] = 45;
      symbols[notSigIndex] = 45;
    }
  }

  @Override
  public void prepareLabels() {
    if (baselineIndex == 0) {
      seriesIds[xyNotSigIndex] = "X&Y not sig";
      seriesIds[xySigIndex] = "X&Y sig";
      seriesIds[yNotSigIndex] = "Y not sig";
      seriesIds[xNotSigIndex] = "X not sig";
    } else {
      seriesIds[turnedOnIndex] = "Turned On";
      seriesIds[turnedOffIndex] = "Turned Off";
      seriesIds[notSigIndex] = "Not Sig";
    }
  }

  @Override
  public void prepareRanges() {
    // The same title is used in both modes; single spaces fill the other two title lines.
    getPlotLayout().setTitles("Standard Deviations", " ", " ");
  }

  @Override
  public boolean validateRawData(ArrayList arraylist, int index) {
    SimplePoint simplepoint = new SimplePoint(((double[]) arraylist.get(0))[xColumn], ((double[]) arraylist.get(0))[yColumn], BushSucksFileMenu.currentSession.getGeneLabel(index));
    // Both effect codes must equal 0.0 for "X&Y not sig"; any other value, NaN included, counts as
    // nonzero in the tests below.
    if (baselineIndex == 0) {
      series[index] = new BushSucksGenePoint(simplepoint, ((double[]) arraylist.get(1))[xEffectColumn], ((double[]) arraylist.get(1))[yEffectColumn]);
      if (((double[]) arraylist.get(1))[xEffectColumn] == 0.0 && ((double[]) arraylist.get(1))[yEffectColumn] == 0.0) {
        collections[xyNotSigIndex].add(simplepoint);
        pointCounts[xyNotSigIndex]++;
        pointsByTitle[xyNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
        return true;
      } else if (((double[]) arraylist.get(1))[xEffectColumn] != 0.0 && ((double[]) arraylist.get(1))[yEffectColumn] != 0.0) {
        collections[xySigIndex].add(simplepoint);
        pointCounts[xySigIndex]++;
        pointsByTitle[xySigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
        return true;
      } else if (((double[]) arraylist.get(1))[xEffectColumn] != 0.0 && ((double[]) arraylist.get(1))[yEffectColumn] == 0.0) {
        collections[yNotSigIndex].add(simplepoint);
        pointCounts[yNotSigIndex]++;
        pointsByTitle[yNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
        return true;
      } else if (((double[]) arraylist.get(1))[xEffectColumn] == 0.0 && ((double[]) arraylist.get(1))[yEffectColumn] != 0.0) {
        collections[xNotSigIndex].add(simplepoint);
        pointCounts[xNotSigIndex]++;
        pointsByTitle[xNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
        return true;
      } else {
        return false;
      }
    } else {
      // Baseline mode stores one code and sorts only on exact 1.0, -1.0 and 0.0; any other code
      // leaves the point in series and returns false.
      series[index] = new BushSucksGenePoint(simplepoint, ((double[]) arraylist.get(1))[groupColumn]);
      if (((double[]) arraylist.get(1))[groupColumn] == 1.0) {
        collections[turnedOnIndex].add(simplepoint);
        pointCounts[turnedOnIndex]++;
        pointsByTitle[turnedOnIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
        return true;
      } else if (((double[]) arraylist.get(1))[groupColumn] == -1.0) {
        collections[turnedOffIndex].add(simplepoint);
        pointCounts[turnedOffIndex]++;
        pointsByTitle[turnedOffIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
        return true;
      } else if (((double[]) arraylist.get(1))[groupColumn] == 0.0) {
        collections[notSigIndex].add(simplepoint);
        pointCounts[notSigIndex]++;
        pointsByTitle[notSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public void prepareStyles() {
    if (baselineIndex == 0) {
      // Axes are named after the two groups, or after the group and the baseline; the extra "Sig2"
      // title matches the second code stored in four-series mode.
      xMetaData.setName(BushSucksFileMenu.currentSession.getBaselineName(groupIndices[0]));
      yMetaData.setName(BushSucksFileMenu.currentSession.getBaselineName(groupIndices[1]));
      seriesTitles = (new String[] {
          xMetaData.getName(), yMetaData.getName(), "Sig1", "Sig2"
      });
    } else {
      xMetaData.setName(BushSucksFileMenu.currentSession.getBaselineName(groupId));
      yMetaData.setName(BushSucksFileMenu.currentSession.getBaselineName(baselineIndex));
      seriesTitles = (new String[] {
          xMetaData.getName(), yMetaData.getName(), "Sig1"
      });
    }
  }

  @Override
  public int[] getGroupIndices(int index) {
    return (new int[] {
        index
    });
  }
}

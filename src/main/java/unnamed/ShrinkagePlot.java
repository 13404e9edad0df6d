/*
 * Plots each gene of one group as a point whose x, y and effect code all come from the first row
 * array. A code of 1, -1 or 0 sorts the gene into the "Turned On", "Turned Off" or "Not Sig"
 * series. The constructor derives the three columns from the selected baseline, adds an extra x
 * axis with both arguments 1.0 and calls render(). The title names the group, or the group against
 * the baseline.
 */
package unnamed;

import gov.noaa.pmel.sgt.dm.SimplePoint;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

public class ShrinkagePlot extends BushSucksPlotFrame {
  public int groupIndex;
  private int plotIndex;
  private int onIndex = 0;
  private int offIndex = 1;
  private int notSigIndex = 2;
  private int xColumn;
  private int yColumn;
  private int effectColumn;
  private int baselineIndex;

  public ShrinkagePlot(int groupIndex, int plotIndex) throws AppError {
    // Only one file and one column count go to the superclass: 3B with no baseline and 3(B-1)
    // otherwise, B being the baseline count.
    super(BushSucksRunner.getInstance().getBamOutputFile(), BaselinePanel.isNoBaseline() ? BushSucksFileMenu.currentSession.getBaselineCount() * 3 : (BushSucksFileMenu.currentSession.getBaselineCount() - 1) * 3,
        "Shrinkage Plot", 3, 0, true, false);
    this.groupIndex = groupIndex;
    this.plotIndex = plotIndex;
    baselineIndex = BaselinePanel.getSelectedIndex();
    // With no baseline, x, y and effect sit B columns apart: B = 4 and group 2 give 1, 5 and 9.
    if (baselineIndex == 0) {
      xColumn = groupIndex - 1;
      yColumn = xColumn + BushSucksFileMenu.currentSession.getBaselineCount();
      effectColumn = yColumn + BushSucksFileMenu.currentSession.getBaselineCount();
    } else {
      // With a baseline the blocks are B-1 wide and the baseline group is skipped: B = 4 and
      // baseline 2 give columns 0, 3 and 6 for group 1, and 1, 4 and 7 for group 3.
      if (groupIndex < baselineIndex) {
        xColumn = groupIndex - 1;
      } else if (groupIndex > baselineIndex) {
        xColumn = groupIndex - 2;
      } else {
        // Comparing the baseline with itself is refused before anything is rendered.
        throw new AppError("Problem with groupID, (groupID == baselineIndex) is invalid.", "Internal data error encountered.  \nPlease contact technical support.");
      }
      yColumn = xColumn + (BushSucksFileMenu.currentSession.getBaselineCount() - 1);
      effectColumn = yColumn + (BushSucksFileMenu.currentSession.getBaselineCount() - 1);
    }
    addExtraXAxis(1.0D, 1.0D);
    render();
  }

  public int getGroupIndex() {
    return groupIndex;
  }

  @Override
  public void windowClosed(WindowEvent windowevent) {
    // Tells the graph menu which shrinkage plot slot closed.
    BushSucksGraphMenu.getInstance().onShrinkageClosed(plotIndex);
  }

  @Override
  public void prepareData() {
    colors[ onIndex ] = Color.red;
    colors[ offIndex ] = Color.green;
    colors[ notSigIndex ] = Color.blue;
    // Selection 1 in the colour panel swaps red and green between the up and down series.
    if (ColorUpregPanel.getInstance().getSelected() == 1) {
      colors[ onIndex ] = Color.green;
      colors[ offIndex ] = Color.red;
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
    seriesIds[onIndex] = "Turned On";
    seriesIds[offIndex] = "Turned Off";
    seriesIds[notSigIndex] = "Not Sig";
  }

  @Override
  public void prepareRanges() {
    if (baselineIndex == 0) {
      getPlotLayout().setTitles("Shrinkage Plot", BushSucksFileMenu.currentSession.getBaselineName(groupIndex), "");
    } else {
      getPlotLayout().setTitles("Shrinkage Plot", BushSucksFileMenu.currentSession.getBaselineName(groupIndex) + "  vs  " + BushSucksFileMenu.currentSession.getBaselineName(baselineIndex), "");
    }
  }

  @Override
  public boolean validateRawData(ArrayList arraylist, int index) {
    SimplePoint simplepoint = new SimplePoint(((double[]) arraylist.get(0))[xColumn], ((double[]) arraylist.get(0))[yColumn], BushSucksFileMenu.currentSession.getGeneLabel(index));
    // Unlike the group means plot, the effect code is read from the same first array as x and y.
    // The point stays in series even when its code is not exactly 1, -1 or 0 and false is
    // returned.
    series[index] = new BushSucksGenePoint(simplepoint, ((double[]) arraylist.get(0))[effectColumn]);
    if (((double[]) arraylist.get(0))[effectColumn] == 1.0D) {
      collections[onIndex].add(simplepoint);
      pointCounts[onIndex]++;
      pointsByTitle[onIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
      return true;
    }
    if (((double[]) arraylist.get(0))[effectColumn] == -1.0D) {
      collections[offIndex].add(simplepoint);
      pointCounts[offIndex]++;
      pointsByTitle[offIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(index), simplepoint);
      return true;
    }
    if (((double[]) arraylist.get(0))[effectColumn] == 0.0D) {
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
    xMetaData.setName("Zcut");
    yMetaData.setName("Posterior Variance");
    // The third title, "Sig1", labels the effect code when PlotMenuBar writes the genes out.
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

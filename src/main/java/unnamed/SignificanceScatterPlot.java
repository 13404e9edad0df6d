/*
 * Draws a scatter plot of two group columns, optionally with a third, from each row of the output
 * file. Each point is sorted into a category by whether its significance flags are zero or
 * nonzero. The constructor turns the 1-based group numbers in `axes` into column indexes. Groups
 * after the selected baseline shift down one, and the baseline itself is rejected. It then calls
 * `render()`. `validateRawData` does the sorting into the inherited `collections`, `pointCounts`
 * and `pointsByTitle` slots. The prepare methods give each slot its color, symbol and label.
 * `getGroupIndices` bundles each base category with its up and down variants.
 */
package unnamed;

import gov.noaa.pmel.sgt.dm.SimplePoint;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

public class SignificanceScatterPlot extends BushSucksPlotFrame {

   /**
    * Slots 0–3 sort points by the x and y flags alone. Slots 4–7 hold the same four cases when the
    * third flag is 1 ("up"), and slots 8–11 when it is -1 ("down"). The 4 and 8 passed to the
    * superclass line up with these two sets.
    */
   private int bothNotSigIndex = 0;
   private int bothSigIndex = 1;
   private int yNotSigIndex = 2;
   private int xNotSigIndex = 3;
   private int upNotSigIndex = 4;
   private int upBothSigIndex = 5;
   private int upYNotSigIndex = 6;
   private int upXNotSigIndex = 7;
   private int downNotSigIndex = 8;
   private int downBothSigIndex = 9;
   private int downYNotSigIndex = 10;
   private int downXNotSigIndex = 11;

   /**
    * Holds the 1-based group numbers for x, y and a third axis; `axes[2] == 0` means there is no
    * third axis.
    */
   private int[] axes;
   private int plotId;

   /**
    * These are 0-based column positions within one row. Each `*Index` points at a value column and
    * each `*SigIndex` at its flag column.
    */
   private int baselineIndex;
   private int xIndex;
   private int yIndex;
   private int zIndex;
   private int xSigIndex;
   private int ySigIndex;
   private int zSigIndex;

   public SignificanceScatterPlot(int[] axes, int plotId) throws AppError {
      // The offset is groupCount * 3 with no baseline and (groupCount - 1) * 3 otherwise, so
      // groupCount 4 gives 12 or 9.
      super(BushSucksRunner.getInstance().getBamOutputFile(), 
            (BaselinePanel.isNoBaseline() ? 
                  (BushSucksFileMenu.currentSession.getBaselineCount() * 3) : 
                     ((BushSucksFileMenu.currentSession.getBaselineCount() - 1) * 3)),
                     "Scatter Plot", 4, (axes[2] == 0) ? 0 : 8, true, false);
      this.axes = axes;
      this.plotId = plotId;

      // A `baselineIndex` of 0 means no baseline, so each group number maps straight to its
      // column.
      baselineIndex = BaselinePanel.getSelectedIndex();

      if (baselineIndex == 0) {
         // This converts a 1-based group to a 0-based column, so group 1 gives column 0.
         xIndex = axes[0] - 1;
         yIndex = axes[1] - 1;
         // Each flag column sits 2 * groupCount past its value column. With groupCount 4,
         // axes[0] = 2 gives xIndex 1 and xSigIndex 9.
         xSigIndex = xIndex + (2 * BushSucksFileMenu.currentSession.getBaselineCount());
         ySigIndex = yIndex + (2 * BushSucksFileMenu.currentSession.getBaselineCount());
         // The z indexes are set only with a third axis; otherwise they stay 0, and
         // `validateRawData` never reads `zSigIndex`.
         if (axes[2] != 0) {
            zIndex = axes[2] - 1;
            zSigIndex = zIndex + (2 * BushSucksFileMenu.currentSession.getBaselineCount());
         }
      } else {
         // The layout has no column for the baseline group. Groups before it map as usual, and
         // groups after it drop one more place. With `baselineIndex` 2, group 1 gives column 0,
         // group 3 gives 1 and group 4 gives 2.
         if (axes[0] < baselineIndex) {
            xIndex = axes[0] - 1;
         } else if (axes[0] > baselineIndex) {
            xIndex = axes[0] - 2;
         } else {
            // An axis equal to the baseline has no column, so construction stops with a detailed
            // message and a message for the user.
            throw new AppError(
                  "Problem with axes, (axes[0] == baselineIndex) is invalid.",
                  "Internal data error encountered.  \nPlease contact "
                        + "technical support.");
         }

         if (axes[1] < baselineIndex) {
            yIndex = axes[1] - 1;
         } else if (axes[1] > baselineIndex) {
            yIndex = axes[1] - 2;
         } else {
            throw new AppError(
                  "Problem with axes, (axes[1] == baselineIndex) is invalid.",
                  "Internal data error encountered.  \nPlease contact "
                        + "technical support.");
         }

         // With a baseline the flag offset is 2 * (groupCount - 1), so groupCount 4 and xIndex 3
         // give xSigIndex 9.
         xSigIndex = xIndex + (2 * (BushSucksFileMenu.currentSession.getBaselineCount() - 1));
         ySigIndex = yIndex + (2 * (BushSucksFileMenu.currentSession.getBaselineCount() - 1));
         if (axes[2] != 0) {
            // The third axis is mapped by the same rule as x and y.
            if (axes[2] < baselineIndex) {
               zIndex = axes[2] - 1;
            } else if (axes[2] > baselineIndex) {
               zIndex = axes[2] - 2;
            } else {
               throw new AppError(
                     "Problem with axes, (axes[2] == baselineIndex) is invalid.",
                     "Internal data error encountered.  \nPlease contact "
                           + "technical support.");
            }

            zSigIndex = zIndex + (2 * (BushSucksFileMenu.currentSession.getBaselineCount() - 1));
         }
      }

      // `render()` is called only after every index the data and style callbacks read has been
      // set.
      render();
   }

   /**
    * Returns the stored array itself, so a caller's changes to it show here.
    */
   public int[] getAxes() {
      return axes;
   }

   @Override
   public void windowClosed(WindowEvent event) {
      // Reports this plot's id to the graph menu once the window has closed.
      BushSucksGraphMenu.getInstance().onScatterClosed(plotId);
   }

   @Override
   public void prepareData() {
      // Each category shares one color with its up and down variants, so color shows which axes
      // are significant, whatever the direction.
      colors[bothNotSigIndex]   = new Color(221, 221, 221, 255);
      colors[bothSigIndex]      = new Color(255,   0, 255, 255);
      colors[yNotSigIndex]      = new Color(  0, 255, 255, 255);
      colors[xNotSigIndex]      = new Color(  0, 255,   0, 255);
      // Slots 4–11 get colors only when there is a third axis.
      if (axes[2] != 0) {
         colors[upNotSigIndex]     = new Color(221, 221, 221, 255);
         colors[upBothSigIndex]    = new Color(255,   0, 255, 255);
         colors[upYNotSigIndex]    = new Color(  0, 255, 255, 255);
         colors[upXNotSigIndex]    = new Color(  0, 255,   0, 255);
         colors[downNotSigIndex]   = new Color(221, 221, 221, 255);
         colors[downBothSigIndex]  = new Color(255,   0, 255, 255);
         colors[downYNotSigIndex]  = new Color(  0, 255, 255, 255);
         colors[downXNotSigIndex]  = new Color(  0, 255,   0, 255);
      }
   }

   @Override
   public void prepareGroups() {
      // In each of the base, up and down sets, the not-significant slot gets its own symbol code
      // and the three other slots share one; so symbol separates the sets while color separates
      // the significance cases.
      symbols[bothNotSigIndex]  = 9;
      symbols[bothSigIndex]     = 45;
      symbols[yNotSigIndex]     = 45;
      symbols[xNotSigIndex]     = 45;
      if (axes[2] != 0) {
         symbols[upNotSigIndex]    = 10;
         symbols[upBothSigIndex]   = 46;
         symbols[upYNotSigIndex]   = 46;
         symbols[upXNotSigIndex]   = 46;
         symbols[downNotSigIndex]  = 24;
         symbols[downBothSigIndex] = 49;
         symbols[downYNotSigIndex] = 49;
         symbols[downXNotSigIndex] = 49;
      }
   }

   @Override
   public void prepareLabels() {
      // Without a third axis, only the four base slots get labels.
      if (axes[2] == 0) {
         seriesIds[bothNotSigIndex] = "X&Y not sig";
         seriesIds[bothSigIndex]    = "X&Y sig";
         seriesIds[yNotSigIndex]    = "Y not sig";
         seriesIds[xNotSigIndex]    = "X not sig";
      } else {
         seriesIds[bothNotSigIndex] = "X&Y not sig";
         seriesIds[bothSigIndex]    = "X&Y sig";
         seriesIds[yNotSigIndex]    = "Y not sig";
         seriesIds[xNotSigIndex]    = "X not sig";
         // The up and down slots get identifiers only when there is a third axis.
         seriesIds[upNotSigIndex]   = "SIG_NOT_UP";
         seriesIds[upBothSigIndex]  = "SIG_YES_UP";
         seriesIds[upYNotSigIndex]  = "SIG_Y_NOT_UP";
         seriesIds[upXNotSigIndex]  = "SIG_X_NOT_UP";
         seriesIds[downNotSigIndex] = "SIG_NOT_DN";
         seriesIds[downBothSigIndex]= "SIG_YES_DN";
         seriesIds[downYNotSigIndex]= "SIG_Y_NOT_DN";
         seriesIds[downXNotSigIndex]= "SIG_X_NOT_DN";
      }
   }

   @Override
   public void prepareRanges() {
      // Only the plot titles are set here.
      getPlotLayout().setTitles("Scatter Plot", " Zcut By Group", "");
   }

   @Override
   public boolean validateRawData(ArrayList fileData, int i) {
      // Each call reads the row as the first element of `fileData`. It builds a point from the x
      // and y value columns, labeled with row `i`'s gene label.
      SimplePoint p = new SimplePoint(((double[]) fileData.get(0))[xIndex], 
            ((double[]) fileData.get(0))[yIndex], BushSucksFileMenu.currentSession.getGeneLabel(i));
      
      if (axes[2] == 0) {
         // `series[i]` is assigned before the flags are tested, so it is set even when the row is
         // then rejected.
         series[i] = new BushSucksGenePoint(p, ((double[]) fileData.get(0))[xSigIndex], 
               ((double[]) fileData.get(0))[ySigIndex]);

         // Any nonzero flag counts as significant. For example, an x flag of 1 and a y flag of 0
         // go to `yNotSigIndex`, shown as "Y not sig".
         if ((((double[]) fileData.get(0))[xSigIndex] == 0)
               && (((double[]) fileData.get(0))[ySigIndex] == 0)) {
            // Every accepted row updates three things together: it adds to the slot's collection,
            // raises the slot's count and records the point under its label.
            collections[bothNotSigIndex].add(p);
            pointCounts[bothNotSigIndex]++;
            pointsByTitle[bothNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] != 0)
               && (((double[]) fileData.get(0))[ySigIndex] != 0)) {
            collections[bothSigIndex].add(p);
            pointCounts[bothSigIndex]++;
            pointsByTitle[bothSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] != 0)
               && (((double[]) fileData.get(0))[ySigIndex] == 0)) {
            collections[yNotSigIndex].add(p);
            pointCounts[yNotSigIndex]++;
            pointsByTitle[yNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] == 0)
               && (((double[]) fileData.get(0))[ySigIndex] != 0)) {
            collections[xNotSigIndex].add(p);
            pointCounts[xNotSigIndex]++;
            pointsByTitle[xNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else {
            return false;
         }

         return true;
      } else {
         series[i] = new BushSucksGenePoint(p, ((double[]) fileData.get(0))[xSigIndex],
               ((double[]) fileData.get(0))[ySigIndex], ((double[]) fileData.get(0))[zSigIndex]);

         // With a third axis, the x and y flags are still tested for zero or nonzero. The third
         // flag must be exactly 0, 1 or -1, which picks the base, up or down set. Flags x 0, y 2,
         // z -1 go to `downXNotSigIndex`, slot 11.
         if ((((double[]) fileData.get(0))[xSigIndex] == 0)
               && (((double[]) fileData.get(0))[ySigIndex] == 0)
               && (((double[]) fileData.get(0))[zSigIndex] == 0)) {
            collections[bothNotSigIndex].add(p);
            pointCounts[bothNotSigIndex]++;
            pointsByTitle[bothNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] != 0)
               && (((double[]) fileData.get(0))[ySigIndex] != 0)
               && (((double[]) fileData.get(0))[zSigIndex] == 0)) {
            collections[bothSigIndex].add(p);
            pointCounts[bothSigIndex]++;
            pointsByTitle[bothSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] != 0)
               && (((double[]) fileData.get(0))[ySigIndex] == 0)
               && (((double[]) fileData.get(0))[zSigIndex] == 0)) {
            collections[yNotSigIndex].add(p);
            pointCounts[yNotSigIndex]++;
            pointsByTitle[yNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] == 0)
               && (((double[]) fileData.get(0))[ySigIndex] != 0)
               && (((double[]) fileData.get(0))[zSigIndex] == 0)) {
            collections[xNotSigIndex].add(p);
            pointCounts[xNotSigIndex]++;
            pointsByTitle[xNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] == 0)
               && (((double[]) fileData.get(0))[ySigIndex] == 0)
               && (((double[]) fileData.get(0))[zSigIndex] == 1)) {
            // A third flag of 1 selects slots 4–7.
            collections[upNotSigIndex].add(p);
            pointCounts[upNotSigIndex]++;
            pointsByTitle[upNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] != 0)
               && (((double[]) fileData.get(0))[ySigIndex] != 0)
               && (((double[]) fileData.get(0))[zSigIndex] == 1)) {
            collections[upBothSigIndex].add(p);
            pointCounts[upBothSigIndex]++;
            pointsByTitle[upBothSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] != 0)
               && (((double[]) fileData.get(0))[ySigIndex] == 0)
               && (((double[]) fileData.get(0))[zSigIndex] == 1)) {
            collections[upYNotSigIndex].add(p);
            pointCounts[upYNotSigIndex]++;
            pointsByTitle[upYNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] == 0)
               && (((double[]) fileData.get(0))[ySigIndex] != 0)
               && (((double[]) fileData.get(0))[zSigIndex] == 1)) {
            collections[upXNotSigIndex].add(p);
            pointCounts[upXNotSigIndex]++;
            pointsByTitle[upXNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] == 0)
               && (((double[]) fileData.get(0))[ySigIndex] == 0)
               && (((double[]) fileData.get(0))[zSigIndex] == -1)) {
            // A third flag of -1 selects slots 8–11.
            collections[downNotSigIndex].add(p);
            pointCounts[downNotSigIndex]++;
            pointsByTitle[downNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] != 0)
               && (((double[]) fileData.get(0))[ySigIndex] != 0)
               && (((double[]) fileData.get(0))[zSigIndex] == -1)) {
            collections[downBothSigIndex].add(p);
            pointCounts[downBothSigIndex]++;
            pointsByTitle[downBothSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] != 0)
               && (((double[]) fileData.get(0))[ySigIndex] == 0)
               && (((double[]) fileData.get(0))[zSigIndex] == -1)) {
            collections[downYNotSigIndex].add(p);
            pointCounts[downYNotSigIndex]++;
            pointsByTitle[downYNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else if ((((double[]) fileData.get(0))[xSigIndex] == 0)
               && (((double[]) fileData.get(0))[ySigIndex] != 0)
               && (((double[]) fileData.get(0))[zSigIndex] == -1)) {
            collections[downXNotSigIndex].add(p);
            pointCounts[downXNotSigIndex]++;
            pointsByTitle[downXNotSigIndex].put(BushSucksFileMenu.currentSession.getGeneLabel(i), p);
         } else {
            // A third flag other than 0, 1 or -1 matches no slot, and the row is reported as not
            // accepted.
            return false;
         }

         return true;
      }
   }

   @Override
   public void prepareStyles() {
      // Set axes names.
      if (baselineIndex == 0) {
         // With a baseline, each axis is named as its group compared with the baseline group, as
         // "A  vs  B".
         xMetaData.setName(BushSucksFileMenu.currentSession.getBaselineName(axes[0]));
         yMetaData.setName(BushSucksFileMenu.currentSession.getBaselineName(axes[1]));
      } else {
         xMetaData.setName(BushSucksFileMenu.currentSession.getBaselineName(axes[0]) + "  vs  " + BushSucksFileMenu.currentSession.getBaselineName(baselineIndex));
         yMetaData.setName(BushSucksFileMenu.currentSession.getBaselineName(axes[1]) + "  vs  " + BushSucksFileMenu.currentSession.getBaselineName(baselineIndex));
      }

      if (axes[2] == 0) {
         // The titles list the x and y names followed by one title per flag column, so there is a
         // fifth title only with a third axis.
         seriesTitles = new String [] {xMetaData.getName(), yMetaData.getName(),
               "Sig1", "Sig2"};
      } else {
         seriesTitles = new String [] {xMetaData.getName(), yMetaData.getName(),
               "Sig1", "Sig2", "Sig3"};
      }
   }

   @Override
   public int[] getGroupIndices(int family) {
      // Without a third axis, a family is just its own slot. With one, a family gathers its base,
      // up and down slots, so family 2 gives {2, 6, 10}. A family outside 0–3 returns null.
      int[] groupIndices = null;
      if (axes[2] == 0) {
         groupIndices = new int[] {family};
      } else {
         switch (family) {
         case 0:
            groupIndices = new int[] {bothNotSigIndex, upNotSigIndex,
                  downNotSigIndex};
            break;
         case 1:
            groupIndices = new int[] {bothSigIndex, upBothSigIndex,
                  downBothSigIndex};
            break;
         case 2:
            groupIndices = new int[] {yNotSigIndex, upYNotSigIndex,
                  downYNotSigIndex};
            break;
         case 3:
            groupIndices = new int[] {xNotSigIndex, upXNotSigIndex,
                  downXNotSigIndex};
            break;
         }
      }

      return groupIndices;
   }
}

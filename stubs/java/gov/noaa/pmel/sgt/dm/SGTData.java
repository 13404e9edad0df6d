// Stand-in for the plotting toolkit interface SGTData, written for this project.
package gov.noaa.pmel.sgt.dm;

import gov.noaa.pmel.util.SoTRange;

/** A data set that can be plotted: it has an id and the x and y ranges of its values. */
public interface SGTData {

  /**
   * The real SGTData declares more than this stub, such as getTitle and getXMetaData; this stub
   * asks only for an id and the two ranges.
   */
  String getId();

  /** Smallest to largest finite x value; both ends are NaN when there is none. */
  SoTRange getXRange();

  /** Smallest to largest finite y value; both ends are NaN when there is none. */
  SoTRange getYRange();
}

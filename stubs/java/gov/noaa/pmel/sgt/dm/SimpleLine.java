// Stand-in for the plotting toolkit class SimpleLine, written for this project.
package gov.noaa.pmel.sgt.dm;

import gov.noaa.pmel.util.SoTRange;

/** A line through the points (x[i], y[i]); the arrays are kept, not copied. */
public class SimpleLine implements SGTData {

  private double[] xArray;
  private double[] yArray;
  /**
   * The title and metadata are stored but this stub has no getter for them, unlike the real
   * SimpleLine, whose getTitle, getXMetaData and getYMetaData return them.
   */
  private String title;
  private String id;
  private SGTMetaData xMetaData;
  private SGTMetaData yMetaData;

  public SimpleLine(double[] xArray, double[] yArray, String title) {
    this.xArray = xArray;
    this.yArray = yArray;
    this.title = title;
  }

  public void setXArray(double[] xArray) {
    this.xArray = xArray;
  }

  public void setYArray(double[] yArray) {
    this.yArray = yArray;
  }

  /** The x values, read by the stand-in's line renderer. */
  public double[] getXArray() {
    return xArray;
  }

  /** The y values, read by the stand-in's line renderer. */
  public double[] getYArray() {
    return yArray;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  public String getId() {
    return id;
  }

  public void setXMetaData(SGTMetaData metaData) {
    xMetaData = metaData;
  }

  public void setYMetaData(SGTMetaData metaData) {
    yMetaData = metaData;
  }

  @Override
  public SoTRange getXRange() {
    return rangeOf(xArray);
  }

  @Override
  public SoTRange getYRange() {
    return rangeOf(yArray);
  }

  static SoTRange rangeOf(double[] values) {
    double min = Double.NaN;
    double max = Double.NaN;
    if (values != null) {
      for (double v : values) {
        if (Double.isFinite(v)) {
          min = Double.isNaN(min) ? v : Math.min(min, v);
          max = Double.isNaN(max) ? v : Math.max(max, v);
        }
      }
    }
    return new SoTRange(min, max);
  }
}

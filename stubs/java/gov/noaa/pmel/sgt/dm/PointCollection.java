// Stand-in for the plotting toolkit class PointCollection, written for this project.
package gov.noaa.pmel.sgt.dm;

import gov.noaa.pmel.util.SoTRange;

import java.util.ArrayList;
import java.util.List;

/** An ordered collection of SimplePoints, plotted as marks. */
public class PointCollection implements SGTData {

  private final List<SimplePoint> points = new ArrayList<>();
  private String id;
  private SGTMetaData xMetaData;
  private SGTMetaData yMetaData;

  public PointCollection() {
  }

  public void add(SimplePoint point) {
    points.add(point);
  }

  public void addElement(SimplePoint point) {
    points.add(point);
  }

  public SimplePoint get(int index) {
    return points.get(index);
  }

  public int size() {
    return points.size();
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
    double min = Double.NaN;
    double max = Double.NaN;
    for (SimplePoint point : points) {
      double v = point.getX();
      if (Double.isFinite(v)) {
        min = Double.isNaN(min) ? v : Math.min(min, v);
        max = Double.isNaN(max) ? v : Math.max(max, v);
      }
    }
    return new SoTRange(min, max);
  }

  @Override
  public SoTRange getYRange() {
    double min = Double.NaN;
    double max = Double.NaN;
    for (SimplePoint point : points) {
      double v = point.getY();
      if (Double.isFinite(v)) {
        min = Double.isNaN(min) ? v : Math.min(min, v);
        max = Double.isNaN(max) ? v : Math.max(max, v);
      }
    }
    return new SoTRange(min, max);
  }
}

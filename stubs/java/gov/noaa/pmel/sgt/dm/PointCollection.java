// Stand-in for the plotting toolkit class PointCollection, written for this project.
package gov.noaa.pmel.sgt.dm;

import gov.noaa.pmel.util.SoTRange;

import java.util.ArrayList;
import java.util.List;

/** An ordered collection of SimplePoints, plotted as marks. */
public class PointCollection implements SGTData {

  private final List<SimplePoint> points = new ArrayList<>();
  private String id;
  /**
   * The metadata set here is stored but this stub has no getter for it, unlike the real data
   * classes, which return it from getXMetaData and getYMetaData.
   */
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
    return SimpleLine.rangeOf(points.stream().mapToDouble(SimplePoint::getX).toArray());
  }

  @Override
  public SoTRange getYRange() {
    return SimpleLine.rangeOf(points.stream().mapToDouble(SimplePoint::getY).toArray());
  }
}

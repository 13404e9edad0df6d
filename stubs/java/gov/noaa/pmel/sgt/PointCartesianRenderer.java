// Stand-in for the plotting toolkit class PointCartesianRenderer, written for this project.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.sgt.dm.PointCollection;
import gov.noaa.pmel.sgt.dm.SimplePoint;
import gov.noaa.pmel.util.SoTRange;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Draws a PointCollection as marks, with the point titles as labels when the attribute says. */
public class PointCartesianRenderer extends CartesianRenderer {

  private final PointCollection collection;
  private final PointAttribute attribute;

  /** Used by the stand-in's JPlotLayout. */
  public PointCartesianRenderer(PointCollection collection, PointAttribute attribute) {
    this.collection = collection;
    this.attribute = attribute == null ? new PointAttribute(5, null) : attribute;
  }

  public PointCollection getCollection() {
    return collection;
  }

  @Override
  void draw(Graphics2D g, Rectangle area, SoTRange xShown, SoTRange yShown) {
    int n = collection.size();
    for (int i = 0; i < n; i++) {
      SimplePoint p = collection.get(i);
      if (Double.isFinite(p.getX()) && Double.isFinite(p.getY())) {
        attribute.drawMark(g, CartesianGraph.toPixelX(p.getX(), xShown, area),
            CartesianGraph.toPixelY(p.getY(), yShown, area));
      }
    }
    if (!attribute.isDrawLabel()) {
      return;
    }
    for (int i = 0; i < n; i++) {
      SimplePoint p = collection.get(i);
      if (Double.isFinite(p.getX()) && Double.isFinite(p.getY())) {
        attribute.drawLabel(g, CartesianGraph.toPixelX(p.getX(), xShown, area),
            CartesianGraph.toPixelY(p.getY(), yShown, area), p.getTitle());
      }
    }
  }
}

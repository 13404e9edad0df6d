// Stand-in for the plotting toolkit class LineCartesianRenderer, written for this project.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.sgt.dm.SimpleLine;
import gov.noaa.pmel.util.SoTRange;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

/** Draws a SimpleLine; a value that is not finite breaks the line. */
public class LineCartesianRenderer extends CartesianRenderer {

  private final SimpleLine line;
  private final LineAttribute attribute;

  /** Used by the stand-in's JPlotLayout. */
  public LineCartesianRenderer(SimpleLine line, LineAttribute attribute) {
    // The real LineCartesianRenderer constructor also takes the CartesianGraph as its first
    // argument; this stub's constructor takes no graph.
    this.line = line;
    this.attribute = attribute == null ? new LineAttribute(1, null) : attribute;
  }

  @Override
  void draw(Graphics2D g, Rectangle area, SoTRange xShown, SoTRange yShown) {
    double[] x = line.getXArray();
    double[] y = line.getYArray();
    if (x == null || y == null) {
      return;
    }
    Path2D.Double path = new Path2D.Double();
    boolean drawing = false;
    for (int i = 0; i < Math.min(x.length, y.length); i++) {
      if (!Double.isFinite(x[i]) || !Double.isFinite(y[i])) {
        drawing = false;
        continue;
      }
      double px = CartesianGraph.toPixelX(x[i], xShown, area);
      double py = CartesianGraph.toPixelY(y[i], yShown, area);
      if (drawing) {
        path.lineTo(px, py);
      } else {
        path.moveTo(px, py);
        drawing = true;
      }
    }
    attribute.apply(g);
    g.draw(path);
  }
}

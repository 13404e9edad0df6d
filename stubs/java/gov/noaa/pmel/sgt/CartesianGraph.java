// Stand-in for the plotting toolkit class CartesianGraph, written for this project.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.SoTRange;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

/**
 * The graph of one layer: its renderer, and the x and y axes. The axis lists are handed in by
 * the plot and shared by all its layers, so an axis added through any layer's graph is part of
 * the whole plot. The first x and y axes give the ranges shown.
 */
public class CartesianGraph {

  private final List<Axis> xAxes;
  private final List<Axis> yAxes;
  private final CartesianRenderer renderer;

  /** Used by the stand-in's JPlotLayout; renderer may be null for a layer without data. */
  public CartesianGraph(List<Axis> xAxes, List<Axis> yAxes, CartesianRenderer renderer) {
    this.xAxes = xAxes;
    this.yAxes = yAxes;
    this.renderer = renderer;
  }

  public CartesianRenderer getRenderer() {
    return renderer;
  }

  public Axis getXAxis(String id) throws AxisNotFoundException {
    return find(xAxes, id);
  }

  public Axis getYAxis(String id) throws AxisNotFoundException {
    return find(yAxes, id);
  }

  /** Adds the axis to the plot's x axes, unless it is already there. */
  public void addXAxis(Axis axis) {
    if (!xAxes.contains(axis)) {
      xAxes.add(axis);
    }
  }

  public void removeXAxis(Axis axis) throws AxisNotFoundException {
    if (!xAxes.remove(axis)) {
      throw new AxisNotFoundException("X axis " + (axis == null ? null : axis.getId())
          + " is not in this graph.");
    }
  }

  /** Used by the stand-in's JPlotLayout: draws every axis around and in the plot area. */
  public void drawAxes(Graphics2D g, Rectangle area) {
    SoTRange xShown = shownX();
    SoTRange yShown = shownY();
    for (Axis axis : xAxes) {
      axis.draw(g, area, xShown, yShown, true);
    }
    for (Axis axis : yAxes) {
      axis.draw(g, area, xShown, yShown, false);
    }
  }

  /** Used by the stand-in's JPlotLayout: draws this layer's data in the plot area. */
  public void drawData(Graphics2D g, Rectangle area, boolean clip) {
    if (renderer == null) {
      return;
    }
    Shape savedClip = g.getClip();
    if (clip) {
      g.clip(area);
    }
    renderer.draw(g, area, shownX(), shownY());
    g.setClip(savedClip);
  }

  private SoTRange shownX() {
    return xAxes.isEmpty() ? new SoTRange(0.0, 1.0) : xAxes.get(0).getSoTRangeU();
  }

  private SoTRange shownY() {
    return yAxes.isEmpty() ? new SoTRange(0.0, 1.0) : yAxes.get(0).getSoTRangeU();
  }

  private static Axis find(List<Axis> axes, String id) throws AxisNotFoundException {
    for (Axis axis : axes) {
      if (axis.getId() != null && axis.getId().equals(id)) {
        return axis;
      }
    }
    throw new AxisNotFoundException("No axis named " + id + ".");
  }

  static double toPixelX(double x, SoTRange shown, Rectangle area) {
    double x0 = Axis.start(shown);
    double x1 = Axis.end(shown);
    if (x1 == x0) {
      return area.x + area.width / 2.0;
    }
    return area.x + (x - x0) / (x1 - x0) * area.width;
  }

  static double toPixelY(double y, SoTRange shown, Rectangle area) {
    double y0 = Axis.start(shown);
    double y1 = Axis.end(shown);
    if (y1 == y0) {
      return area.y + area.height / 2.0;
    }
    return area.y + area.height - (y - y0) / (y1 - y0) * area.height;
  }
}

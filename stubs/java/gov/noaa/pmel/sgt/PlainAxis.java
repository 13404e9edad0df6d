// Stand-in for the plotting toolkit class PlainAxis, written for this project.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.SoTPoint;
import gov.noaa.pmel.util.SoTRange;
import gov.noaa.pmel.util.SoTValue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A straight axis with about five ticks and their numbers. With no location it lies on the
 * bottom (x) or left (y) edge of the plot area; with a location (user coordinates) an x axis
 * lies at the location's y and a y axis at its x. Label positions: 0 numbers outside (below an
 * x axis, left of a y axis), 1 on the other side, 2 no numbers.
 */
public class PlainAxis extends Axis {

  private volatile SoTPoint location;
  private volatile int labelPosition = 0;
  private volatile double largeTicHeightP = 0.1;
  private volatile Color lineColor = Color.black;

  public PlainAxis(String id) {
    super(id);
  }

  public void setLocationU(SoTPoint location) {
    this.location = location;
  }

  public SoTPoint getSoTLocationU() {
    return location;
  }

  public void setLabelPosition(int labelPosition) {
    this.labelPosition = labelPosition;
  }

  public void setLargeTicHeightP(double largeTicHeightP) {
    this.largeTicHeightP = largeTicHeightP;
  }

  public void setLineColor(Color lineColor) {
    this.lineColor = lineColor;
  }

  @Override
  void draw(Graphics2D g, Rectangle area, SoTRange xShown, SoTRange yShown, boolean horizontal) {
    SoTRange shown = horizontal ? xShown : yShown;
    double s0 = start(shown);
    double s1 = end(shown);
    double a0 = Math.max(Math.min(start(getSoTRangeU()), end(getSoTRangeU())), s0);
    double a1 = Math.min(Math.max(start(getSoTRangeU()), end(getSoTRangeU())), s1);
    if (!(a1 >= a0)) {
      return;
    }
    double across;
    if (horizontal) {
      across = location == null ? area.y + area.height
          : CartesianGraph.toPixelY(value(location.getY()), yShown, area);
      if (across < area.y - 0.5 || across > area.y + area.height + 0.5) {
        return;
      }
    } else {
      across = location == null ? area.x
          : CartesianGraph.toPixelX(value(location.getX()), xShown, area);
      if (across < area.x - 0.5 || across > area.x + area.width + 0.5) {
        return;
      }
    }
    double p0 = horizontal ? CartesianGraph.toPixelX(a0, xShown, area)
        : CartesianGraph.toPixelY(a0, yShown, area);
    double p1 = horizontal ? CartesianGraph.toPixelX(a1, xShown, area)
        : CartesianGraph.toPixelY(a1, yShown, area);

    g.setColor(lineColor == null ? Color.black : lineColor);
    g.setStroke(new BasicStroke(1f));
    g.draw(horizontal ? new Line2D.Double(p0, across, p1, across)
        : new Line2D.Double(across, p0, across, p1));

    // Ticks and numbers point away from the plot unless the numbers go on the other side.
    double sign = labelPosition == 1 ? -1 : 1;
    // Only large tics are drawn here, unlike the real PlainAxis, which also draws small tics
    // between them as set by setNumberSmallTics and setSmallTicHeightP.
    double tic = Math.max(0.0, largeTicHeightP * PointAttribute.PIXELS_PER_P);
    Font font = getLabelFont();
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics();
    double step = tickStep(a0, a1);
    int widest = 0;
    for (double t : ticks(a0, a1, step)) {
      double p = horizontal ? CartesianGraph.toPixelX(t, xShown, area)
          : CartesianGraph.toPixelY(t, yShown, area);
      g.setColor(lineColor == null ? Color.black : lineColor);
      if (tic > 0) {
        g.draw(horizontal ? new Line2D.Double(p, across, p, across + sign * tic)
            : new Line2D.Double(across, p, across - sign * tic, p));
      }
      if (labelPosition == 2) {
        continue;
      }
      String text = format(t, step);
      int w = fm.stringWidth(text);
      widest = Math.max(widest, w);
      g.setColor(Color.black);
      if (horizontal) {
        double y = sign > 0 ? across + tic + 2 + fm.getAscent() : across - tic - 2 - fm.getDescent();
        g.drawString(text, (float) (p - w / 2.0), (float) y);
      } else {
        double x = sign > 0 ? across - tic - 3 - w : across + tic + 3;
        g.drawString(text, (float) x, (float) (p + fm.getAscent() / 2.0 - 1));
      }
    }

    String title = getTitle().getText();
    if (title == null || title.trim().isEmpty()) {
      return;
    }
    g.setColor(Color.black);
    g.setFont(font.deriveFont(Font.BOLD));
    FontMetrics tm = g.getFontMetrics();
    int tw = tm.stringWidth(title);
    double numbers = labelPosition == 2 ? 0 : (horizontal ? fm.getHeight() : widest) + 2;
    double offset = tic + numbers + 6;
    if (horizontal) {
      double mid = (p0 + p1) / 2;
      double y = sign > 0 ? across + offset + tm.getAscent() : across - offset - tm.getDescent();
      g.drawString(title, (float) (mid - tw / 2.0), (float) y);
    } else {
      double mid = (p0 + p1) / 2;
      double x = sign > 0 ? across - offset - tm.getDescent() : across + offset + tm.getAscent();
      AffineTransform saved = g.getTransform();
      g.rotate(-Math.PI / 2, x, mid);
      g.drawString(title, (float) (x - tw / 2.0), (float) mid);
      g.setTransform(saved);
    }
  }

  private static double value(SoTValue v) {
    return ((SoTValue.Double) v).getValue();
  }

  /** A step of 1, 2 or 5 times a power of ten giving about five ticks over lo..hi. */
  private static double tickStep(double lo, double hi) {
    double raw = (hi - lo) / 5;
    if (!(raw > 0) || Double.isInfinite(raw)) {
      return 1.0;
    }
    double mag = Math.pow(10, Math.floor(Math.log10(raw)));
    double r = raw / mag;
    return (r < 1.5 ? 1 : r < 3 ? 2 : r < 7 ? 5 : 10) * mag;
  }

  private static List<Double> ticks(double lo, double hi, double step) {
    List<Double> result = new ArrayList<>();
    if (!(hi > lo)) {
      if (Double.isFinite(lo)) {
        result.add(lo);
      }
      return result;
    }
    long first = (long) Math.ceil(lo / step - 1e-9);
    for (long i = first; i * step <= hi + step * 1e-9 && result.size() < 50; i++) {
      result.add(i * step);
    }
    return result;
  }

  private static String format(double v, double step) {
    if (Math.abs(v) < step * 1e-9) {
      v = 0.0;
    }
    double a = Math.abs(v);
    if (a >= 1e6 || step < 1e-4) {
      return String.format(Locale.US, "%.3g", v);
    }
    int decimals = Math.max(0, (int) Math.ceil(-Math.log10(step) - 1e-9));
    return String.format(Locale.US, "%." + decimals + "f", v);
  }
}

// Stand-in for the plotting toolkit class PointAttribute, written for this project.
package gov.noaa.pmel.sgt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * How points are drawn: a mark and its colour and height, and the point titles as labels.
 * Heights ending in P are in inches, drawn at 72 pixels an inch. The stand-in draws eight plain
 * marks, picked by the mark code modulo 8: plus, cross, square, dot, triangle, filled circle,
 * circle, filled square. Label positions: 0 centred on the mark, 1 above, 2 right, 3 below,
 * 4 left. Every change is announced to the property change listeners, so a plot can repaint.
 */
public class PointAttribute {

  static final double PIXELS_PER_P = 72.0;

  private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
  /**
   * The mark and colour are fixed at construction and this stub has no getter for them, unlike the
   * real PointAttribute, which has getMark and getColor.
   */
  private final int mark;
  private final Color color;
  private volatile double markHeightP = 0.08;
  private volatile int labelPosition = 2;
  private volatile Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
  private volatile Color labelColor = Color.black;
  private volatile double labelHeightP = 0.1;
  private volatile boolean drawLabel = false;

  public PointAttribute(int mark, Color color) {
    this.mark = mark;
    this.color = color;
  }

  public void setMarkHeightP(double markHeightP) {
    this.markHeightP = markHeightP;
    changes.firePropertyChange("markHeightP", null, markHeightP);
  }

  public void setLabelPosition(int labelPosition) {
    this.labelPosition = labelPosition;
    changes.firePropertyChange("labelPosition", null, labelPosition);
  }

  public void setLabelFont(Font labelFont) {
    this.labelFont = labelFont;
    changes.firePropertyChange("labelFont", null, labelFont);
  }

  public void setLabelColor(Color labelColor) {
    this.labelColor = labelColor;
    changes.firePropertyChange("labelColor", null, labelColor);
  }

  public void setLabelHeightP(double labelHeightP) {
    this.labelHeightP = labelHeightP;
    changes.firePropertyChange("labelHeightP", null, labelHeightP);
  }

  public void setDrawLabel(boolean drawLabel) {
    this.drawLabel = drawLabel;
    changes.firePropertyChange("drawLabel", null, drawLabel);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changes.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changes.removePropertyChangeListener(listener);
  }

  boolean isDrawLabel() {
    return drawLabel;
  }

  /** Draws the mark centred on (px, py). */
  void drawMark(Graphics2D g, double px, double py) {
    double s = Math.max(2.0, markHeightP * PIXELS_PER_P);
    double h = s / 2;
    g.setColor(color == null ? Color.black : color);
    g.setStroke(new BasicStroke(1f));
    switch (Math.floorMod(mark, 8)) {
      case 0:
        g.draw(new Line2D.Double(px - h, py, px + h, py));
        g.draw(new Line2D.Double(px, py - h, px, py + h));
        break;
      case 1:
        g.draw(new Line2D.Double(px - h, py - h, px + h, py + h));
        g.draw(new Line2D.Double(px - h, py + h, px + h, py - h));
        break;
      case 2:
        g.draw(new Rectangle2D.Double(px - h, py - h, s, s));
        break;
      case 3:
        g.fill(new Ellipse2D.Double(px - 1.5, py - 1.5, 3, 3));
        break;
      case 4:
        Path2D.Double triangle = new Path2D.Double();
        triangle.moveTo(px, py - h);
        triangle.lineTo(px + h, py + h);
        triangle.lineTo(px - h, py + h);
        triangle.closePath();
        g.draw(triangle);
        break;
      case 5:
        g.fill(new Ellipse2D.Double(px - h, py - h, s, s));
        break;
      case 6:
        g.draw(new Ellipse2D.Double(px - h, py - h, s, s));
        break;
      default:
        g.fill(new Rectangle2D.Double(px - h, py - h, s, s));
        break;
    }
  }

  /** Draws text as the label of a mark centred on (px, py). */
  void drawLabel(Graphics2D g, double px, double py, String text) {
    if (text == null || text.isEmpty()) {
      return;
    }
    Font base = labelFont == null ? new Font("SansSerif", Font.PLAIN, 10) : labelFont;
    float size = (float) Math.max(6.0, labelHeightP * PIXELS_PER_P);
    g.setFont(base.deriveFont(size));
    g.setColor(labelColor == null ? Color.black : labelColor);
    FontMetrics fm = g.getFontMetrics();
    double gap = Math.max(2.0, markHeightP * PIXELS_PER_P / 2) + 2;
    double w = fm.stringWidth(text);
    double ascent = fm.getAscent();
    double x;
    double y;
    switch (labelPosition) {
      case 0:
        x = px - w / 2;
        y = py + ascent / 2;
        break;
      case 1:
        x = px - w / 2;
        y = py - gap;
        break;
      case 3:
        x = px - w / 2;
        y = py + gap + ascent;
        break;
      case 4:
        x = px - gap - w;
        y = py + ascent / 2;
        break;
      default:
        x = px + gap;
        y = py + ascent / 2;
        break;
    }
    g.drawString(text, (float) x, (float) y);
  }
}

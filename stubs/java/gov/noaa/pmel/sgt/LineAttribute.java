// Stand-in for the plotting toolkit class LineAttribute, written for this project.
package gov.noaa.pmel.sgt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/** How a line is drawn: its width in pixels (0 is the thinnest line) and its colour. */
public class LineAttribute {

  private final int width;
  private final Color color;

  public LineAttribute(int width, Color color) {
    this.width = width;
    this.color = color;
  }

  /** Sets the colour and stroke of this line on g. */
  void apply(Graphics2D g) {
    g.setColor(color == null ? Color.black : color);
    g.setStroke(new BasicStroke(Math.max(0, width)));
  }
}

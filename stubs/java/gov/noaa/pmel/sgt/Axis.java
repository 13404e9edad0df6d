// Stand-in for the plotting toolkit class Axis, written for this project.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.SoTRange;
import gov.noaa.pmel.util.SoTValue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** An axis of a graph: its name, title, tick label font and the user range it spans. */
public abstract class Axis {

  private final String id;
  private final SGLabel title = new SGLabel("");
  private volatile Font labelFont = new Font("SansSerif", Font.PLAIN, 12);
  private volatile SoTRange range = new SoTRange(0.0, 1.0);

  Axis(String id) {
    this.id = id;
  }

  String getId() {
    return id;
  }

  public SGLabel getTitle() {
    return title;
  }

  public void setLabelFont(Font labelFont) {
    this.labelFont = labelFont;
  }

  Font getLabelFont() {
    return labelFont;
  }

  /** The user range the axis spans now; for a plot's own axes this is the range shown. */
  public SoTRange getSoTRangeU() {
    return range;
  }

  public void setRangeU(SoTRange range) {
    this.range = range;
  }

  /**
   * Draws the axis in the plot area, where xShown and yShown are the ranges shown across and up
   * the area; horizontal tells whether this is an x axis.
   */
  abstract void draw(Graphics2D g, Rectangle area, SoTRange xShown, SoTRange yShown,
      boolean horizontal);

  static double start(SoTRange range) {
    return ((SoTValue.Double) range.getStart()).getValue();
  }

  static double end(SoTRange range) {
    return ((SoTValue.Double) range.getEnd()).getValue();
  }
}

// Stand-in for the plotting toolkit class CartesianRenderer, written for this project.
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.SoTRange;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Draws one data set of a CartesianGraph. */
public abstract class CartesianRenderer {

  CartesianRenderer() {
  }

  /** Draws the data into the plot area, which shows xShown across and yShown up. */
  abstract void draw(Graphics2D g, Rectangle area, SoTRange xShown, SoTRange yShown);
}

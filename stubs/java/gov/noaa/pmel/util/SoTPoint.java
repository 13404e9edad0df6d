// Stand-in for the plotting toolkit class SoTPoint, written for this project.
package gov.noaa.pmel.util;

/** A point in user coordinates; getX and getY give SoTValue.Double. */
public class SoTPoint {

  private final SoTValue.Double x;
  private final SoTValue.Double y;

  public SoTPoint(double x, double y) {
    this.x = new SoTValue.Double(x);
    this.y = new SoTValue.Double(y);
  }

  public SoTValue getX() {
    return x;
  }

  public SoTValue getY() {
    return y;
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}

// Stand-in for the plotting toolkit class SimplePoint, written for this project.
package gov.noaa.pmel.sgt.dm;

/** One point with x, y and a title, which is drawn as the point's label. */
public class SimplePoint {

  private final double x;
  private final double y;
  private final String title;

  /** A point at (0, 0) with an empty title. */
  public SimplePoint() {
    this(0.0, 0.0, "");
  }

  public SimplePoint(double x, double y, String title) {
    this.x = x;
    this.y = y;
    this.title = title;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public String getTitle() {
    return title;
  }
}

// Stand-in for the plotting toolkit class Domain, written for this project.
package gov.noaa.pmel.util;

/** The x and y ranges shown by a plot; two domains with the same ranges are equal. */
public class Domain {

  private final SoTRange xRange;
  private final SoTRange yRange;

  public Domain(SoTRange xRange, SoTRange yRange) {
    this.xRange = xRange;
    this.yRange = yRange;
  }

  public SoTRange getXRange() {
    return xRange;
  }

  public SoTRange getYRange() {
    return yRange;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Domain
        && java.util.Objects.equals(xRange, ((Domain) other).xRange)
        && java.util.Objects.equals(yRange, ((Domain) other).yRange);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(xRange, yRange);
  }

  @Override
  public String toString() {
    return "x " + xRange + ", y " + yRange;
  }
}

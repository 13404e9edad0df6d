// Stand-in for the plotting toolkit class SoTRange, written for this project.
package gov.noaa.pmel.util;

/** A range from a start value to an end value; getStart and getEnd give SoTValue.Double. */
public class SoTRange {

  private final SoTValue.Double start;
  private final SoTValue.Double end;

  public SoTRange(double start, double end) {
    this.start = new SoTValue.Double(start);
    this.end = new SoTValue.Double(end);
  }

  public SoTValue getStart() {
    return start;
  }

  public SoTValue getEnd() {
    return end;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof SoTRange
        && start.equals(((SoTRange) other).start) && end.equals(((SoTRange) other).end);
  }

  @Override
  public int hashCode() {
    return 31 * start.hashCode() + end.hashCode();
  }

  @Override
  public String toString() {
    return "[" + start + ", " + end + "]";
  }
}

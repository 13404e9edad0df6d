// Stand-in for the plotting toolkit class SoTValue, written for this project.
package gov.noaa.pmel.util;

/** A single value of a range or point; this stand-in only knows plain double values. */
public abstract class SoTValue {

  SoTValue() {
  }

  /** A double value. */
  public static class Double extends SoTValue {

    private final double value;

    public Double(double value) {
      this.value = value;
    }

    public double getValue() {
      return value;
    }

    @Override
    public boolean equals(Object other) {
      return other instanceof Double
          && java.lang.Double.compare(value, ((Double) other).value) == 0;
    }

    @Override
    public int hashCode() {
      return java.lang.Double.hashCode(value);
    }

    @Override
    public String toString() {
      return java.lang.Double.toString(value);
    }
  }
}

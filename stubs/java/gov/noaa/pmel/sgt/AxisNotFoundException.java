// Stand-in for the plotting toolkit class AxisNotFoundException, written for this project.
package gov.noaa.pmel.sgt;

/** Thrown when a graph has no axis of the asked name, or not the given axis. */
public class AxisNotFoundException extends Exception {

  public AxisNotFoundException(String message) {
    super(message);
  }
}

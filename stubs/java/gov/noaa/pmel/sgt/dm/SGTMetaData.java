// Stand-in for the plotting toolkit class SGTMetaData, written for this project.
package gov.noaa.pmel.sgt.dm;

/** Describes one coordinate of a data set; this stand-in keeps only its name. */
public class SGTMetaData {

  private String name;

  public SGTMetaData() {
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}

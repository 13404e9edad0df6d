// Stand-in for the plotting toolkit class SGLabel, written for this project.
package gov.noaa.pmel.sgt;

/** A piece of text shown on a plot: an axis title or a legend entry. */
public class SGLabel {

  private volatile String text;

  /**
   * This constructor is package-private, so only this stub's classes create labels, unlike the
   * real SGLabel, whose public constructors take an id, the text and a location.
   */
  SGLabel(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}

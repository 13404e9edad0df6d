// Stand-in for the plotting toolkit class PointCollectionKey, written for this project.
package gov.noaa.pmel.sgt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The legend of a plot: one entry per data set, keyed by the data set's id, showing a sample
 * mark or line and the entry's label. clear(id) hides an entry; the plot removes entries when
 * it removes their data.
 */
public class PointCollectionKey {

  private static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);

  private final String id;
  private final List<Entry> entries = new CopyOnWriteArrayList<>();
  private volatile double lineLengthP = 0.3;

  /** Used by the stand-in's JPlotLayout. */
  public PointCollectionKey(String id) {
    this.id = id;
  }

  String getId() {
    return id;
  }

  /** Used by the stand-in's JPlotLayout: adds a shown entry for a point data set. */
  public void add(String dataId, String text, PointAttribute attribute) {
    entries.add(new Entry(dataId, text, attribute, null));
  }

  /** Used by the stand-in's JPlotLayout: adds a shown entry for a line data set. */
  public void add(String dataId, String text, LineAttribute attribute) {
    entries.add(new Entry(dataId, text, null, attribute));
  }

  /** Used by the stand-in's JPlotLayout: removes the entries of the data set. */
  public void remove(String dataId) {
    entries.removeIf(e -> Objects.equals(e.dataId, dataId));
  }

  /** Used by the stand-in's JPlotLayout: removes every entry. */
  public void removeAll() {
    entries.clear();
  }

  /** Hides the entries of the data set with this id; the data itself stays plotted. */
  public void clear(String dataId) {
    for (Entry e : entries) {
      if (Objects.equals(e.dataId, dataId)) {
        e.shown = false;
      }
    }
  }

  /** The label of the entry for the data set with this id, or null when there is none. */
  public SGLabel getSGLabel(String dataId) {
    for (Entry e : entries) {
      if (Objects.equals(e.dataId, dataId)) {
        return e.label;
      }
    }
    return null;
  }

  /** Length of the sample line drawn before each label, in inches (72 pixels). */
  public void setLineLengthP(double lineLengthP) {
    this.lineLengthP = lineLengthP;
  }

  /** Used by the stand-in's JPlotLayout: the size of the shown entries, 0 x 0 when none. */
  public Dimension getKeySize(Graphics g) {
    FontMetrics fm = g.getFontMetrics(FONT);
    int width = 0;
    int height = 0;
    for (Entry e : entries) {
      if (e.shown) {
        String text = e.label.getText() == null ? "" : e.label.getText();
        width = Math.max(width, sampleWidth(e) + 8 + fm.stringWidth(text));
        height += rowHeight(fm);
      }
    }
    return width == 0 ? new Dimension(0, 0) : new Dimension(width + 12, height + 8);
  }

  /** Used by the stand-in's JPlotLayout: draws the shown entries from (x, y) down. */
  public void draw(Graphics2D g, int x, int y) {
    FontMetrics fm = g.getFontMetrics(FONT);
    int row = rowHeight(fm);
    int top = y + 4;
    for (Entry e : entries) {
      if (!e.shown) {
        continue;
      }
      int sample = sampleWidth(e);
      double mid = top + row / 2.0;
      if (e.line != null) {
        e.line.apply(g);
        g.draw(new Line2D.Double(x + 6, mid, x + 6 + sample, mid));
      } else {
        e.point.drawMark(g, x + 6 + sample / 2.0, mid);
      }
      g.setColor(Color.black);
      g.setFont(FONT);
      String text = e.label.getText() == null ? "" : e.label.getText();
      g.drawString(text, x + 6 + sample + 8, (float) (mid + fm.getAscent() / 2.0 - 1));
      top += row;
    }
  }

  private int sampleWidth(Entry e) {
    int length = (int) Math.round(lineLengthP * PointAttribute.PIXELS_PER_P);
    return e.line != null ? Math.max(20, length) : Math.max(12, length);
  }

  private static int rowHeight(FontMetrics fm) {
    return Math.max(16, fm.getHeight() + 2);
  }

  private static final class Entry {

    final String dataId;
    final SGLabel label;
    final PointAttribute point;
    final LineAttribute line;
    volatile boolean shown = true;

    Entry(String dataId, String text, PointAttribute point, LineAttribute line) {
      this.dataId = dataId;
      this.label = new SGLabel(text);
      this.point = point == null && line == null ? new PointAttribute(5, null) : point;
      this.line = line;
    }
  }
}

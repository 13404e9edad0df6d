// Stand-in for the plotting toolkit class JPlotLayout, written for this project.
package gov.noaa.pmel.sgt.swing;

import gov.noaa.pmel.sgt.Axis;
import gov.noaa.pmel.sgt.CartesianGraph;
import gov.noaa.pmel.sgt.Layer;
import gov.noaa.pmel.sgt.LineAttribute;
import gov.noaa.pmel.sgt.LineCartesianRenderer;
import gov.noaa.pmel.sgt.PlainAxis;
import gov.noaa.pmel.sgt.PointAttribute;
import gov.noaa.pmel.sgt.PointCartesianRenderer;
import gov.noaa.pmel.sgt.PointCollectionKey;
import gov.noaa.pmel.sgt.dm.PointCollection;
import gov.noaa.pmel.sgt.dm.SGTData;
import gov.noaa.pmel.sgt.dm.SimpleLine;
import gov.noaa.pmel.util.Domain;
import gov.noaa.pmel.util.SoTRange;
import gov.noaa.pmel.util.SoTValue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A plot component: titles, a "Bottom Axis" and a "Left Axis", one Layer child per data set
 * added, and a legend ("Point Key", found through getFirstLayer().findChild).
 *
 * <p>The shown range follows the data (with a 5% margin) on the axes set to auto range; an axis
 * not on auto range keeps the range it got from the first data, until resetZoom. A zoom, by
 * setRange or by dragging a rectangle with the mouse, fixes the shown range until resetZoom;
 * adding or clearing data does not change it. Each zoom that changes the shown range, and every
 * reset (even one that leaves the range as it was), tells the listeners added with
 * addPropertyChangeListener(listener) by a "range" event, with the old and new Domain. Those
 * listeners hear only these plot events, not Swing's own component properties; adding, clearing
 * and batch changes send no event.
 *
 * <p>The constructor's plot type, time flags, id, image and last flag are kept by the real
 * toolkit for choices this stand-in does not make: data sets are drawn as marks or lines by
 * their kind, axes are numeric, and the legend is always shown.
 */
public class JPlotLayout extends JComponent {

  private static final String RANGE = "range";
  private static final int LEFT_MARGIN = 90;
  private static final int BOTTOM_MARGIN = 60;

  private final PropertyChangeSupport plotChanges = new PropertyChangeSupport(this);
  private final List<Axis> xAxes = new CopyOnWriteArrayList<>();
  private final List<Axis> yAxes = new CopyOnWriteArrayList<>();
  private final PlainAxis bottomAxis = new PlainAxis("Bottom Axis");
  private final PlainAxis leftAxis = new PlainAxis("Left Axis");
  private final PointCollectionKey key = new PointCollectionKey("Point Key");
  private final Layer emptyLayer;
  private final List<Entry> entries = new CopyOnWriteArrayList<>();
  private final PropertyChangeListener attributeListener = event -> changed();

  private volatile String title = "";
  private volatile String subtitle1 = "";
  private volatile String subtitle2 = "";
  private volatile double titleHeightP = 0.25;
  private volatile double subtitleHeightP = 0.15;
  private volatile boolean autoX = true;
  private volatile boolean autoY = true;
  private volatile boolean batch = false;
  private volatile boolean clipping = true;
  private volatile SoTRange baseX;
  private volatile SoTRange baseY;
  private volatile Domain zoom;
  private volatile Rectangle plotArea = new Rectangle();
  private Point dragStart;
  private Point dragEnd;

  public JPlotLayout(int plotType, boolean xTime, boolean yTime, String id, Image image,
      boolean lastFlag) {
    setName(id);
    setLayout(null);
    setOpaque(true);
    setBackground(Color.white);
    setPreferredSize(new Dimension(600, 450));
    xAxes.add(bottomAxis);
    yAxes.add(leftAxis);
    emptyLayer = new Layer(null, new CartesianGraph(xAxes, yAxes, null), key);
    updateRanges(false);
    MouseAdapter zoomer = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && plotArea.contains(e.getPoint())) {
          dragStart = e.getPoint();
          dragEnd = e.getPoint();
        }
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        if (dragStart != null) {
          Rectangle area = plotArea;
          dragEnd = new Point(Math.max(area.x, Math.min(area.x + area.width, e.getX())),
              Math.max(area.y, Math.min(area.y + area.height, e.getY())));
          repaint();
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (dragStart == null) {
          return;
        }
        Rectangle r = dragRectangle();
        dragStart = null;
        dragEnd = null;
        repaint();
        if (r.width > 3 && r.height > 3) {
          zoomTo(r);
        }
      }
    };
    addMouseListener(zoomer);
    addMouseMotionListener(zoomer);
  }

  //---------- data

  /** Adds a layer drawing the points as marks, and a legend entry with title as its label. */
  public void addData(PointCollection data, PointAttribute attribute, String title) {
    Layer layer = new Layer(data.getId(),
        new CartesianGraph(xAxes, yAxes, new PointCartesianRenderer(data, attribute)), key);
    key.add(data.getId(), title, attribute);
    if (attribute != null) {
      attribute.addPropertyChangeListener(attributeListener);
    }
    addEntry(new Entry(layer, data, attribute));
  }

  /** Adds a layer drawing the line, and a legend entry with title as its label. */
  public void addData(SimpleLine data, LineAttribute attribute, String title) {
    Layer layer = new Layer(data.getId(),
        new CartesianGraph(xAxes, yAxes, new LineCartesianRenderer(data, attribute)), key);
    key.add(data.getId(), title, attribute);
    addEntry(new Entry(layer, data, null));
  }

  private void addEntry(Entry entry) {
    entries.add(entry);
    add(entry.layer);
    updateRanges(false);
    changed();
  }

  /** Removes the layers and legend entries of the data sets with this id. */
  public void clear(String id) {
    for (Entry entry : entries) {
      if (Objects.equals(entry.data.getId(), id)) {
        removeEntry(entry);
      }
    }
    key.remove(id);
    updateRanges(false);
    changed();
  }

  /** Removes every layer and legend entry. */
  public void clear() {
    for (Entry entry : entries) {
      removeEntry(entry);
    }
    key.removeAll();
    updateRanges(false);
    changed();
  }

  private void removeEntry(Entry entry) {
    entries.remove(entry);
    remove(entry.layer);
    if (entry.pointAttribute != null) {
      entry.pointAttribute.removePropertyChangeListener(attributeListener);
    }
  }

  /** The first data layer, or a layer without data (sharing the axes and legend) when none. */
  public Layer getFirstLayer() {
    for (Entry entry : entries) {
      return entry.layer;
    }
    return emptyLayer;
  }

  //---------- ranges and zoom

  /** The x and y ranges shown now. */
  public Domain getRange() {
    Domain z = zoom;
    if (z != null) {
      return z;
    }
    return new Domain(baseX == null ? new SoTRange(0.0, 1.0) : baseX,
        baseY == null ? new SoTRange(0.0, 1.0) : baseY);
  }

  /** Shows the given ranges, as a zoom does; null resets the zoom. */
  public void setRange(Domain range) throws PropertyVetoException {
    if (range == null) {
      resetZoom();
      return;
    }
    Domain old = getRange();
    zoom = new Domain(ordered(range.getXRange()), ordered(range.getYRange()));
    updateRanges(false);
    plotChanges.firePropertyChange(RANGE, old, getRange());
    changed();
  }

  /**
   * Drops any zoom and shows all data again, the ranges taken afresh from the data. The reset is
   * announced even when the shown range stays the same.
   */
  public void resetZoom() {
    Domain old = getRange();
    zoom = null;
    updateRanges(true);
    PropertyChangeEvent event = new PropertyChangeEvent(this, RANGE, old, getRange());
    for (PropertyChangeListener listener : plotChanges.getPropertyChangeListeners()) {
      listener.propertyChange(event);
    }
    changed();
  }

  /** Whether the x and y ranges follow the data as it is added and cleared. */
  public void setAutoRange(boolean autoX, boolean autoY) {
    this.autoX = autoX;
    this.autoY = autoY;
    updateRanges(false);
    changed();
  }

  private void zoomTo(Rectangle r) {
    Rectangle area = plotArea;
    Domain shown = getRange();
    double x0 = start(shown.getXRange());
    double x1 = end(shown.getXRange());
    double y0 = start(shown.getYRange());
    double y1 = end(shown.getYRange());
    double left = x0 + (r.x - area.x) / (double) area.width * (x1 - x0);
    double right = x0 + (r.x + r.width - area.x) / (double) area.width * (x1 - x0);
    double bottom = y0 + (area.y + area.height - (r.y + r.height)) / (double) area.height * (y1 - y0);
    double top = y0 + (area.y + area.height - r.y) / (double) area.height * (y1 - y0);
    try {
      setRange(new Domain(new SoTRange(left, right), new SoTRange(bottom, top)));
    } catch (PropertyVetoException e) {
      // nothing vetoes a zoom in this stand-in
    }
  }

  /** Recomputes the ranges from the data and puts the shown range on the plot's own axes. */
  private void updateRanges(boolean fromData) {
    SoTRange dataX = dataRange(true);
    SoTRange dataY = dataRange(false);
    if (dataX != null && (fromData || autoX || baseX == null)) {
      baseX = dataX;
    }
    if (dataY != null && (fromData || autoY || baseY == null)) {
      baseY = dataY;
    }
    Domain shown = getRange();
    bottomAxis.setRangeU(shown.getXRange());
    leftAxis.setRangeU(shown.getYRange());
  }

  /** The range of all data along x or y, with a 5% margin, or null when there is no data. */
  private SoTRange dataRange(boolean x) {
    double min = Double.NaN;
    double max = Double.NaN;
    for (Entry entry : entries) {
      SoTRange r = x ? entry.data.getXRange() : entry.data.getYRange();
      double lo = start(r);
      double hi = end(r);
      if (Double.isFinite(lo) && Double.isFinite(hi)) {
        min = Double.isNaN(min) ? lo : Math.min(min, lo);
        max = Double.isNaN(max) ? hi : Math.max(max, hi);
      }
    }
    if (Double.isNaN(min)) {
      return null;
    }
    double pad = max > min ? (max - min) * 0.05 : (min == 0.0 ? 1.0 : Math.abs(min) * 0.1);
    return new SoTRange(min - pad, max + pad);
  }

  private static SoTRange ordered(SoTRange r) {
    double a = start(r);
    double b = end(r);
    return a <= b ? r : new SoTRange(b, a);
  }

  private static double start(SoTRange r) {
    return ((SoTValue.Double) r.getStart()).getValue();
  }

  private static double end(SoTRange r) {
    return ((SoTValue.Double) r.getEnd()).getValue();
  }

  //---------- settings

  /** While batch is on, changes are not repainted; turning it off repaints. */
  public void setBatch(boolean batch) {
    this.batch = batch;
    changed();
  }

  /** Whether the data is clipped to the plot area (on by default). */
  public void setClipping(boolean clipping) {
    this.clipping = clipping;
    changed();
  }

  /** The title and two subtitles drawn above the plot; blank ones take no space. */
  public void setTitles(String title, String subtitle1, String subtitle2) {
    this.title = title;
    this.subtitle1 = subtitle1;
    this.subtitle2 = subtitle2;
    changed();
  }

  /** Heights of the title and the subtitles, in inches (72 pixels). */
  public void setTitleHeightP(double titleHeightP, double subtitleHeightP) {
    this.titleHeightP = titleHeightP;
    this.subtitleHeightP = subtitleHeightP;
    changed();
  }

  //---------- events

  /** The listener hears the plot's "range" events only (see the class comment). */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (plotChanges == null) {
      super.addPropertyChangeListener(listener);
    } else {
      plotChanges.addPropertyChangeListener(listener);
    }
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (plotChanges != null) {
      plotChanges.removePropertyChangeListener(listener);
    }
    super.removePropertyChangeListener(listener);
  }

  //---------- painting

  /** Repaints the plot. */
  public void draw() {
    repaint();
  }

  /** Paints the whole plot into g at the component's size, as for printing. */
  public void draw(Graphics g) {
    int w = getWidth() > 0 ? getWidth() : getPreferredSize().width;
    int h = getHeight() > 0 ? getHeight() : getPreferredSize().height;
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      paintPlot(g2, w, h);
    } finally {
      g2.dispose();
    }
  }

  private void changed() {
    if (!batch) {
      repaint();
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      paintPlot(g2, getWidth(), getHeight());
      if (dragStart != null) {
        g2.setColor(Color.black);
        g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
            new float[] {4f, 4f}, 0f));
        g2.draw(dragRectangle());
      }
    } finally {
      g2.dispose();
    }
  }

  private void paintPlot(Graphics2D g, int w, int h) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setColor(Color.white);
    g.fillRect(0, 0, w, h);

    int top = 6;
    top = drawTitle(g, title, titleHeightP, Font.BOLD, top, w);
    top = drawTitle(g, subtitle1, subtitleHeightP, Font.PLAIN, top, w);
    top = drawTitle(g, subtitle2, subtitleHeightP, Font.PLAIN, top, w);

    Dimension keySize = key.getKeySize(g);
    int right = keySize.width > 0 ? keySize.width + 16 : 24;
    Rectangle area = new Rectangle(LEFT_MARGIN, top + 12, w - LEFT_MARGIN - right,
        h - top - 12 - BOTTOM_MARGIN);
    if (area.width < 10 || area.height < 10) {
      return;
    }
    plotArea = area;

    g.setColor(new Color(230, 230, 230));
    g.drawRect(area.x, area.y, area.width, area.height);
    emptyLayer.getGraph().drawAxes(g, area);
    for (Entry entry : entries) {
      entry.layer.getGraph().drawData(g, area, clipping);
    }
    key.draw(g, area.x + area.width + 8, area.y);
  }

  private static int drawTitle(Graphics2D g, String text, double heightP, int style, int top,
      int w) {
    if (text == null || text.trim().isEmpty()) {
      return top;
    }
    g.setFont(new Font("SansSerif", style, (int) Math.max(8, Math.round(heightP * 72))));
    g.setColor(Color.black);
    FontMetrics fm = g.getFontMetrics();
    g.drawString(text, (w - fm.stringWidth(text)) / 2, top + fm.getAscent());
    return top + fm.getHeight();
  }

  private Rectangle dragRectangle() {
    Point a = dragStart;
    Point b = dragEnd == null ? a : dragEnd;
    return new Rectangle(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(a.x - b.x),
        Math.abs(a.y - b.y));
  }

  private static final class Entry {

    final Layer layer;
    final SGTData data;
    final PointAttribute pointAttribute;

    Entry(Layer layer, SGTData data, PointAttribute pointAttribute) {
      this.layer = layer;
      this.data = data;
      this.pointAttribute = pointAttribute;
    }
  }
}

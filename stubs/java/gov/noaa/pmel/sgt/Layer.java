// Stand-in for the plotting toolkit class Layer, written for this project.
package gov.noaa.pmel.sgt;

import javax.swing.JComponent;

/**
 * One layer of a plot, a child component of the plot that holds one data set's graph. The plot
 * paints its layers itself; a layer has no size of its own and paints nothing.
 */
public class Layer extends JComponent {

  private final CartesianGraph graph;
  private final PointCollectionKey key;

  /** Used by the stand-in's JPlotLayout; key is the plot's legend, found by its name. */
  public Layer(String id, CartesianGraph graph, PointCollectionKey key) {
    setName(id);
    setOpaque(false);
    this.graph = graph;
    this.key = key;
  }

  public CartesianGraph getGraph() {
    return graph;
  }

  /** The child of this layer with the given name (the legend, "Point Key"), or null. */
  public Object findChild(String id) {
    if (key != null && key.getId().equals(id)) {
      return key;
    }
    return null;
  }
}

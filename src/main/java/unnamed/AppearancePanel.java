/*
 * Builds a settings panel with two titled sub-panels stacked vertically: one for gene label size
 * and one for plot mark size. Each sub-panel holds a caption, a prompt and a combo box of the same
 * five point sizes. The constructor stores the starting indexes before it builds the sub-panels,
 * because each builder reads its field to preselect an entry. Callers read the user's choice back
 * as combo-box positions through the two index getters, not as point values.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class AppearancePanel extends JPanel {
  private JComboBox labelSizeBox, markSizeBox;
  private int labelSize, markSize;

  /**
   * Both fields must be set before the builders run, since createLabelsPanel and createMarksPanel
   * pass them to setSelectedIndex. JComboBox accepts -1 (no selection) through 4 here and throws
   * IllegalArgumentException for anything else.
   */
  public AppearancePanel(int labelSize, int markSize) throws AppError {
    GridBagLayout        gridbag = new GridBagLayout();
    GridBagConstraints   cons = new GridBagConstraints();

    this.labelSize = labelSize;
    this.markSize = markSize;

    setLayout(gridbag);
    // Both sub-panels get weight 1.0 and fill BOTH, so extra height and width are split evenly
    // between them.
    cons.weightx = 1.0; cons.weighty = 1.0;
    cons.anchor = GridBagConstraints.CENTER;
    cons.fill = GridBagConstraints.BOTH;

    // The outer edges get 15 pixels and the facing edges get 5, so the two sub-panels sit 5 + 5 =
    // 10 pixels apart.
    cons.insets = new Insets(15, 15, 5, 15);
    cons.gridx = 0;  cons.gridy = 0;
    cons.gridwidth = 1; cons.gridheight = 1;
    add(createLabelsPanel(), cons);

    cons.insets = new Insets(5, 15, 15, 15);
    cons.gridx = 0;  cons.gridy = 1;
    cons.gridwidth = 1; cons.gridheight = 1;
    add(createMarksPanel(), cons);
  }

  private final JPanel createLabelsPanel() {
    JPanel panel = new JPanel();
    GridBagLayout        gridbag = new GridBagLayout();
    GridBagConstraints   cons = new GridBagConstraints();

    panel.setLayout(gridbag);
    cons.weightx = 0.0; cons.weighty = 0.0;
    cons.anchor = GridBagConstraints.CENTER;
    cons.fill = GridBagConstraints.BOTH;
    panel.setBorder(new TitledBorder(new EtchedBorder(), "Labels"));

    // The caption spans columns 0 and 1 of row 0, and the prompt and box go to row 2. No component
    // sits in row 1, so GridBagLayout gives that row no height.
    cons.weightx = 1.0; cons.weighty = 0.0;
    cons.anchor = GridBagConstraints.WEST;
    cons.fill = GridBagConstraints.BOTH;
    cons.insets = new Insets(10, 20, 5, 20);
    cons.gridx = 0;  cons.gridy = 0;
    cons.gridwidth = 2; cons.gridheight = 1;
    panel.add(new JLabel("Customize the appearance of the gene labels."), cons);

    cons.weightx = 0.0; cons.weighty = 0.0;
    cons.anchor = GridBagConstraints.EAST;
    cons.fill = GridBagConstraints.VERTICAL;
    cons.insets = new Insets(5, 0, 10, 5);
    cons.gridx = 1;  cons.gridy = 2;
    cons.gridwidth = 1; cons.gridheight = 1;
    panel.add(new JLabel("Select Font:  "), cons);

    cons.weightx = 1.0; cons.weighty = 0.0;
    cons.insets = new Insets(5, 5, 20, 20);
    cons.gridx = 2;  cons.gridy = 2;
    cons.gridwidth = 1; cons.gridheight = 1;
    // Item positions 0 to 4 stand for 6, 8, 10, 12 and 14 pt. For example, a labelSize of 2
    // preselects " 10 pt ".
    labelSizeBox = new JComboBox();
    labelSizeBox.addItem("  6 pt ");
    labelSizeBox.addItem("  8 pt ");
    labelSizeBox.addItem(" 10 pt ");
    labelSizeBox.addItem(" 12 pt ");
    labelSizeBox.addItem(" 14 pt ");
    labelSizeBox.setSelectedIndex(labelSize);
    panel.add(labelSizeBox, cons);
    return(panel);
  }

  private final JPanel createMarksPanel() {
    JPanel panel = new JPanel();
    GridBagLayout        gridbag = new GridBagLayout();
    GridBagConstraints   cons = new GridBagConstraints();

    panel.setLayout(gridbag);
    cons.weightx = 0.0; cons.weighty = 0.0;
    cons.anchor = GridBagConstraints.CENTER;
    cons.fill = GridBagConstraints.BOTH;
    panel.setBorder(new TitledBorder(new EtchedBorder(), "Marks"));

    cons.weightx = 1.0; cons.weighty = 0.0;
    cons.anchor = GridBagConstraints.WEST;
    cons.fill = GridBagConstraints.BOTH;
    cons.insets = new Insets(10, 20, 5, 20);
    cons.gridx = 0;  cons.gridy = 0;
    cons.gridwidth = 2; cons.gridheight = 1;
    panel.add(new JLabel("Customize the appearance of the plot marks."), cons);

    cons.weightx = 0.0; cons.weighty = 0.0;
    cons.anchor = GridBagConstraints.EAST;
    cons.fill = GridBagConstraints.VERTICAL;
    cons.insets = new Insets(5, 0, 10, 5);
    cons.gridx = 1;  cons.gridy = 2;
    cons.gridwidth = 1; cons.gridheight = 1;
    panel.add(new JLabel("Select Size:  "), cons);

    cons.weightx = 1.0; cons.weighty = 0.0;
    cons.insets = new Insets(5, 5, 20, 20);
    cons.gridx = 2;  cons.gridy = 2;
    cons.gridwidth = 1; cons.gridheight = 1;
    // Uses the same five entries as the label box, so both indexes follow the same scale.
    markSizeBox = new JComboBox();
    markSizeBox.addItem("  6 pt ");
    markSizeBox.addItem("  8 pt ");
    markSizeBox.addItem(" 10 pt ");
    markSizeBox.addItem(" 12 pt ");
    markSizeBox.addItem(" 14 pt ");
    markSizeBox.setSelectedIndex(markSize);
    panel.add(markSizeBox, cons);
    return(panel);
  }

  /**
   * Lets the owner put keyboard focus on the first control, for example after the panel is shown.
   */
  public void focusLabelSizeBox() {
    labelSizeBox.requestFocusInWindow();
  }

  /**
   * Returns the position in the box, not a point size. " 12 pt " gives 3.
   */
  public int getLabelSizeIndex() {
    return(labelSizeBox.getSelectedIndex());
  }

  /**
   * Works the same way as getLabelSizeIndex, on the mark box.
   */
  public int getMarkSizeIndex() {
    return(markSizeBox.getSelectedIndex());
  }
}

/*
 * Shows the name, gene count and group summary of the loaded file as two side-by-side columns,
 * with captions aligned right in one sub-panel and values aligned left in the other. The value
 * labels are static and are created only by the constructor, so getInstance must run before any
 * static setter or clear, or they throw NullPointerException. Long names are cut to MAX_LENGTH
 * plus "...", and an overlong group summary falls back to the bare group count.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

// panel that displays information about the loaded file
public class FileInformationPanel
  extends JPanel
{
  private static FileInformationPanel instance;

  /**
   * The value labels are static so the static setters can reach them without a panel reference.
   */
  private static JLabel nameLabel;

  private static JLabel sizeLabel;

  private static JLabel groupsLabel;

  /**
   * Limits both name and group text; a 60-character name is shown as its first 48 characters plus
   * "...", 51 in all.
   */
  private static final int MAX_LENGTH = 48;

  private FileInformationPanel()
  {
    // set layout and border
    setLayout(new FlowLayout(FlowLayout.LEFT));
    setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                               "File Information"));

    // create gridbag
    GridBagLayout gridBag = new GridBagLayout();

    // create constraints
    GridBagConstraints constraints = new GridBagConstraints();

    // create subpanels
    JPanel subPanelOne = new JPanel();
    // The same GridBagLayout also manages subPanelTwo. Each add copies the constraints object, so
    // mutating one shared constraints object between adds is harmless.
    subPanelOne.setLayout(gridBag);

    // add labels
      // set constraints
      constraints.insets = new Insets(5, 5, 5, 7);
      constraints.anchor = GridBagConstraints.EAST;
      constraints.gridx = 0;
      constraints.gridy = 0;

    // Captions fill rows 0 to 2, and subPanelTwo places the matching value labels in the same
    // rows.
    subPanelOne.add(new JLabel("Name:"), constraints);

      // set constraints
      constraints.gridx = 0;
      constraints.gridy = 1;

    subPanelOne.add(new JLabel("Genes:"), constraints);

      // set constraints
      constraints.gridx = 0;
      constraints.gridy = 2;

    subPanelOne.add(new JLabel("Groups:"), constraints);

    // create subpanels
    JPanel subPanelTwo = new JPanel();
    subPanelTwo.setLayout(gridBag);

    // create labels
    nameLabel = new JLabel();
    // sizeLabel is the value shown beside the "Genes:" caption.
    sizeLabel = new JLabel();
    groupsLabel = new JLabel();

      // set constraints
      constraints.insets = new Insets(5, 7, 5, 5);
      // The insets mirror the caption side: 7 pixels face the captions and 5 pixels face outward.
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 0;
      constraints.gridy = 0;

    // add labels
    subPanelTwo.add(nameLabel, constraints);

      // set constraints
      constraints.gridx = 0;
      constraints.gridy = 1;

    subPanelTwo.add(sizeLabel, constraints);

      // set constraints
      constraints.gridx = 0;
      constraints.gridy = 2;

    subPanelTwo.add(groupsLabel, constraints);

    add(subPanelOne);
    // Under the left-aligned FlowLayout the captions column comes first and the values column
    // follows it.
    add(subPanelTwo);
  }

  public static void setNameText(String name)
  {
    // A null name throws NullPointerException here.
    if (name.length() > MAX_LENGTH)
      name = name.substring(0, MAX_LENGTH).concat("...");

    nameLabel.setText(name);
  }

  public static void setSizeText(int size_)
  {
    sizeLabel.setText(Integer.toString(size_));
  }

  public static void setGroupsText(ArrayList members)
  {
    int size = members.size();
    // Builds a summary such as members [3, 5] giving "2 of size ( 3, 5 )". An empty list gives "0
    // of size (  )".
    String displayAssembly = Integer.toString(size).concat(" of size ( ");

    for (int i = 0; i < size; i++)
    {
      displayAssembly = displayAssembly.
                          concat(members.get(i).toString());

      // A separator is added only between elements, never after the last one.
      if (i < size - 1)
        displayAssembly = displayAssembly.concat(", ");
    }

    displayAssembly = displayAssembly.concat(" )");

    // if displayAseembly is too long, just display the number of groups
    if (displayAssembly.length() > MAX_LENGTH)
      displayAssembly = Integer.toString(size);

    groupsLabel.setText(displayAssembly);
  }

  public static void clear()
  {
    nameLabel.setText("");
    sizeLabel.setText("");
    groupsLabel.setText("");
  }

  public static FileInformationPanel getInstance()
  {
    if (instance == null)
      instance = new FileInformationPanel();

    return instance;
  }
}

/*
 * Lets the user build a tracking list of gene names by moving names between two lists. The left
 * list is filled from a text file, and the right list starts from BushSucksGraphMenu's selected
 * set. Each list is backed by a TreeSet, so the lists show names in sorted order with duplicates
 * merged. Add and Remove move the selected names between the sets and rebuild both JLists from
 * them. Selection listeners turn the two buttons on and off. Typing a name and pressing Enter adds
 * it, if the registry frame knows that title. File loading runs on a BushSucksWorker and posts
 * every list change to the event thread.
 */
package unnamed;

import edu.fennotor.bam.console.Main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GeneListPanel extends JPanel {
  private JList
    sourceList, trackingList;

  /**
   * Raw TreeSets use natural ordering, so every name put in must be Comparable with the others;
   * the code only stores Strings.
   */
  private TreeSet
    sourceGenes, trackedGenes;

  /**
   * Holds the first token of each file line in file order, with repeats kept until the load turns
   * it into sourceGenes.
   */
  private Vector
    fileGenes;

  private JButton
    openButton, addButton, removeButton;

  private JTextField
    nameField;

  /**
   * Answers containsTitle for typed names and is passed to the file chooser when a list is opened.
   */
  private BushSucksPlotFrame
    registry;

  /**
   * Both lists size each cell from this string through setPrototypeCellValue, instead of measuring
   * every entry. The load also fills placeholder rows with it.
   */
  private final static String
    PROTOTYPE_TEXT = " ";

  private final static int
    VISIBLE_ROWS = 8;

  /**
   * During a load, one placeholder row is added to the hidden model per 1000 lines read. A
   * 2500-line file adds 2 rows.
   */
  private final static int
    BATCH_SIZE = 1000;

  private File
    selectedFile, initialDirectory;

  public GeneListPanel(BushSucksPlotFrame registry) {
    super();
    GridBagLayout        gridbag = new GridBagLayout();
    GridBagConstraints   constraints = new GridBagConstraints();
    JScrollPane          scroller, trackingScroller;
    JPanel               buttonPanel;
    NameFieldListener    nameFieldListener;

    this.registry = registry;
    setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createEmptyBorder(15, 15, 15, 15),
      BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Manage gene list")));

    setLayout(gridbag);

    sourceGenes = new TreeSet();
    // A new TreeSet is built from the menu's selected set, so Add and Remove here change this
    // panel's set, not the menu's set object.
    trackedGenes = new TreeSet(BushSucksGraphMenu.getInstance().getSelectedSet());

    trackingList = new JList();
    trackingList.setListData(trackedGenes.toArray());
    trackingList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    trackingList.setPrototypeCellValue(PROTOTYPE_TEXT);
    trackingList.setVisibleRowCount(VISIBLE_ROWS);
    trackingScroller = new JScrollPane(trackingList);
    trackingScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    sourceList = new JList();
    sourceList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    sourceList.setPrototypeCellValue(PROTOTYPE_TEXT);
    sourceList.setVisibleRowCount(VISIBLE_ROWS);
    scroller = new JScrollPane(sourceList);
    scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    openButton = new JButton("Open List...");
    openButton.addActionListener(new OpenListListener());
    openButton.setEnabled(true);

    buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(2, 1, 0, 10));    // rows, cols, hgap, vgap
    addButton = new JButton("Add ->");
    removeButton = new JButton("<- Remove");
    addButton.addActionListener(new AddListener());
    removeButton.addActionListener(new RemoveListener());
    buttonPanel.add(addButton);
    buttonPanel.add(removeButton);

    nameFieldListener = new NameFieldListener();
    nameField = new JTextField();
    nameField.addActionListener(nameFieldListener);
    nameField.getDocument().addDocumentListener(nameFieldListener);

    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.BOTH;
    // Weights stay 0 for every component until the two scroll panes, so only the lists take extra
    // space when the panel grows.
    constraints.weightx = 0.0; constraints.weighty = 0.0;
    constraints.insets = new Insets(0, 20, 5, 5);
    constraints.gridx = 0;  constraints.gridy = 0;
    constraints.gridwidth = 3; constraints.gridheight = 1;
    add(new JLabel("Type a name or select from list:"), constraints);

    constraints.insets = new Insets(0, 20, 10, 5);
    constraints.gridx = 0;  constraints.gridy = 1;
    constraints.gridwidth = 1; constraints.gridheight = 1;
    add(nameField, constraints);

    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(0, 5, 10, 5);
    constraints.gridx = 1;  constraints.gridy = 1;
    constraints.gridwidth = 1; constraints.gridheight = 1;
    add(openButton, constraints);

    constraints.insets = new Insets(0, 20, 5, 10);
    constraints.gridx = 0;  constraints.gridy = 2;
    constraints.gridwidth = 1; constraints.gridheight = 1;
    add(new JLabel("Select from:"), constraints);

    constraints.insets = new Insets(0, 10, 5, 20);
    constraints.gridx = 2;  constraints.gridy = 2;
    constraints.gridwidth = 1; constraints.gridheight = 1;
    add(new JLabel("Tracking list:"), constraints);

    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 5, 0, 5);
    constraints.gridx = 1;  constraints.gridy = 3;
    constraints.gridwidth = 1; constraints.gridheight = 1;
    add(buttonPanel, constraints);

    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1.0; constraints.weighty = 1.0;
    constraints.insets = new Insets(0, 20, 10, 5);
    constraints.gridx = 0;  constraints.gridy = 3;
    constraints.gridwidth = 1; constraints.gridheight = 1;
    add(scroller, constraints);

    constraints.insets = new Insets(0, 5, 10, 20);
    constraints.gridx = 2;  constraints.gridy = 3;
    constraints.gridwidth = 1; constraints.gridheight = 1;
    add(trackingScroller, constraints);

    sourceList.addListSelectionListener(new SourceSelectionListener());
    trackingList.addListSelectionListener(new TrackingSelectionListener());

    // Both lists start with no selection, so both buttons start off. The selection listeners
    // registered just above turn them on once a row is picked.
    addButton.setEnabled(false);
    removeButton.setEnabled(false);
  }

  public void focusNameField() {
    nameField.requestFocusInWindow();
  }

  /**
   * Keeps only the first space-separated token of the line, so "geneA 12" yields "geneA". A blank
   * or all-space line has no token and aborts the load with an AppError. lineno is zero-based,
   * which is why the message shows lineno + 1.
   */
  private final void readGeneLabel(String geneLabel, int lineno) throws AppError {
    StringTokenizer tokenizer = null;

    tokenizer = new StringTokenizer(geneLabel, " ");

    try {
      // fileGenes must already hold a Vector; the load sets a new one just before it reads the
      // first line.
      fileGenes.add(new String(tokenizer.nextToken()));
    } catch (NoSuchElementException e) {
      throw(new AppError(Main.frame, e,
        "Problem reading gene label at line (" + (lineno + 1) + ").  \n" +
        "Please ensure that the file is in an allowable format."));
    }
  }

  /**
   * Returns the panel's own set rather than a copy, so it reflects every Add, Remove and typed
   * name. Changes the caller makes also change this panel's state.
   */
  public TreeSet getTrackedGenes() {
    return(trackedGenes);
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Static accessors used by the inner listener classes
  ////////////////////////////////////////////////////////////////////////////////
  public static JList getSourceList(GeneListPanel dialog) { return(dialog.sourceList); }
  public static JButton getAddButton(GeneListPanel dialog) { return(dialog.addButton); }
  public static JList getTrackingList(GeneListPanel dialog) { return(dialog.trackingList); }
  public static JButton getRemoveButton(GeneListPanel dialog) { return(dialog.removeButton); }
  public static TreeSet getTrackedGenesOf(GeneListPanel dialog) { return(dialog.trackedGenes); }
  public static TreeSet getSourceGenes(GeneListPanel dialog) { return(dialog.sourceGenes); }
  public static JTextField getNameField(GeneListPanel dialog) { return(dialog.nameField); }
  public static BushSucksPlotFrame getRegistry(GeneListPanel dialog) { return(dialog.registry); }
  ////////////////////////////////////////////////////////////////////////////////
  public static File setInitialDirectory(GeneListPanel dialog, File data) { dialog.initialDirectory = data; return(data); }
  public static File getInitialDirectory(GeneListPanel dialog) { return(dialog.initialDirectory); }
  public static File setSelectedFile(GeneListPanel dialog, File data) { dialog.selectedFile = data; return(data); }
  public static File getSelectedFile(GeneListPanel dialog) { return(dialog.selectedFile); }
  public static JButton getOpenButton(GeneListPanel dialog) { return(dialog.openButton); }
  public static Vector setFileGenes(GeneListPanel dialog, Vector data) { dialog.fileGenes = data; return(data); }
  /**
   * Gives the worker in OpenListListener access to readGeneLabel. line is the zero-based count of
   * lines read so far.
   */
  public static void loadGeneLine(GeneListPanel dialog, String geneLine, int line) throws AppError { dialog.readGeneLabel(geneLine, line); }
  public static TreeSet setSourceGenes(GeneListPanel dialog, TreeSet data) { dialog.sourceGenes = data; return(data); }
  public static Vector getFileGenes(GeneListPanel dialog) { return(dialog.fileGenes); }
  ////////////////////////////////////////////////////////////////////////////////

  private class OpenListListener implements ActionListener {
    public OpenListListener() {
      super();
    }

    /**
     * Loads a gene list file into the source list inside a BushSucksWorker. Cancelling the chooser
     * gives a null file and changes nothing. AppErrors from the chooser or settings are
     * dropped without a message.
     */
    public void actionPerformed(ActionEvent e) {
      new BushSucksWorker() {
        @Override
        public Object construct () {
          TextFile                         reader;
          int                              i, linesInBatch;
          DefaultListModel                 newModel;
          boolean                          cont;

          try {
            // The start directory is read from Configuration on each click, so it follows the
            // directory saved after the previous open.
            setInitialDirectory(GeneListPanel.this, Configuration.getInstance().getDataDirectory());
            ExtensionFileChooser fileChooser = new ExtensionFileChooser("Open List", getRegistry(GeneListPanel.this), getInitialDirectory(GeneListPanel.this),
              new String[] { "txt" }, new String[] { "Text Files (*.txt)" });
            setSelectedFile(GeneListPanel.this, fileChooser.openFile());

            if (getSelectedFile(GeneListPanel.this) != null) {
              // Saves the chosen file's folder so the next Open List starts there.
              Configuration.getInstance().setDataDirectory(getSelectedFile(GeneListPanel.this).getParentFile());
              newModel = new DefaultListModel();
              // The loop runs from 0 through VISIBLE_ROWS, so it adds VISIBLE_ROWS + 1 = 9
              // placeholder rows.
              for (i = 0; i <= VISIBLE_ROWS; i++) {
                newModel.addElement(PROTOTYPE_TEXT);
              }
              // The list and the buttons are changed on the event thread; this task only reads.
              // Open is disabled so a second load cannot start while this one reads. It is
              // re-enabled after both a successful read and a failed one.
              SwingUtilities.invokeLater(() -> {
                getOpenButton(GeneListPanel.this).setEnabled(false);
                getSourceList(GeneListPanel.this).setVisible(false);
                getSourceList(GeneListPanel.this).setModel(newModel);
              });
              // A new Vector for each load keeps names from an earlier file out of this one.
              setFileGenes(GeneListPanel.this, new Vector());
              reader = new TextFile(getSelectedFile(GeneListPanel.this));
              try {
                // i counts the lines read and is zero-based, so error messages show i + 1.
                // linesInBatch goes back to 0 every BATCH_SIZE lines.
                i = linesInBatch = 0;
                cont = true;
                reader.openForReading();
                while (cont) {
                  String inputLine = null;
                  try {
                    inputLine = reader.reader.readLine();
                  } catch (IOException e) {
                    throw(new AppError(Main.frame, e,
                      "Problem reading record at line (" + (i + 1) + ").  \n" +
                      "Please ensure that the file is in an allowable format."));
                  }
                  // readLine returns null at end of stream, which ends the loop. A blank line
                  // makes loadGeneLine throw, which leaves the loop for the AppError handler
                  // below.
                  if (inputLine == null) {
                    cont = false;
                  } else {
                    loadGeneLine(GeneListPanel.this, inputLine, i);
                    i++;
                    linesInBatch++;
                    if (linesInBatch == BATCH_SIZE) {
                      SwingUtilities.invokeLater(() -> newModel.addElement(PROTOTYPE_TEXT));
                      linesInBatch = 0;
                    }
                  }
                }
                SwingUtilities.invokeLater(() -> {
                  // Turning the Vector into a TreeSet sorts the names and merges repeats. For
                  // example, lines "b", "a", "b" give [a, b]. setListData then replaces the
                  // placeholder model.
                  setSourceGenes(GeneListPanel.this, new TreeSet(getFileGenes(GeneListPanel.this)));
                  getSourceList(GeneListPanel.this).setListData(getSourceGenes(GeneListPanel.this).toArray());
                  getSourceList(GeneListPanel.this).setVisible(true);

                  // Selecting row 0 fires SourceSelectionListener, which turns Add on, so focus
                  // can then move to Add.
                  if (!getSourceGenes(GeneListPanel.this).isEmpty()) {
                    getSourceList(GeneListPanel.this).setSelectedIndex(0);
                    getSourceList(GeneListPanel.this).ensureIndexIsVisible(0);
                    getAddButton(GeneListPanel.this).requestFocusInWindow();
                  }
                });
              } catch (AppError ee) {
                // Any read error aborts the whole load and leaves the source list showing no rows,
                // and the source set holding no names from an earlier load.
                SwingUtilities.invokeLater(() -> {
                  setSourceGenes(GeneListPanel.this, new TreeSet());
                  getSourceList(GeneListPanel.this).setModel(new DefaultListModel());
                  getSourceList(GeneListPanel.this).setVisible(true);
                });
              } finally {
                // The file is closed in finally, whether or not the read succeeded.
                reader.close();
              }
              // Posted after the success or failure update, so the event queue runs it after the
              // list has been replaced.
              SwingUtilities.invokeLater(() -> getOpenButton(GeneListPanel.this).setEnabled(true));
            }
          } catch (AppError ex) { }
          return(null);
        }
      }.start();
    }
  }

  /**
   * One instance serves as both the field's Enter handler and its document listener.
   */
  class NameFieldListener implements ActionListener, DocumentListener {
    public NameFieldListener() {
      super();
    }

    public void actionPerformed(ActionEvent e) {
      String   name;

      name = getNameField(GeneListPanel.this).getText();

      // Empty text beeps and keeps focus in the field.
      if (name.equals("")) {    // means empty field
        Toolkit.getDefaultToolkit().beep();
        getNameField(GeneListPanel.this).requestFocusInWindow();
        getNameField(GeneListPanel.this).selectAll();
      } else if (getRegistry(GeneListPanel.this).containsTitle(name)) {
        getTrackedGenesOf(GeneListPanel.this).add(getNameField(GeneListPanel.this).getText());
        // The new name is found by its index in the sorted array. For example, tracked {a, c} plus
        // "b" gives [a, b, c], so index 1 is selected.
        Object trackedArray[] = getTrackedGenesOf(GeneListPanel.this).toArray();
        List trackedList = Arrays.asList(trackedArray);
        getTrackingList(GeneListPanel.this).setListData(trackedArray);
        getTrackingList(GeneListPanel.this).setSelectedIndex(trackedList.indexOf(getNameField(GeneListPanel.this).getText()));
        getTrackingList(GeneListPanel.this).ensureIndexIsVisible(getTrackingList(GeneListPanel.this).getSelectedIndex());
        getNameField(GeneListPanel.this).setText("");
      } else {
        Toolkit.getDefaultToolkit().beep();
        getNameField(GeneListPanel.this).requestFocusInWindow();
        getNameField(GeneListPanel.this).selectAll();
      }
    }

    /**
     * Typing clears both list selections, which fires the selection listeners and turns Add and
     * Remove off.
     */
    public void insertUpdate(DocumentEvent d) {
      clearSelections();
    }

    /**
     * Clears selections as insertUpdate does; the returned flag is not used here.
     */
    public void removeUpdate(DocumentEvent d) {
      clearSelectionsIfEmpty(d);
    }

    /**
     * When the text is still non-empty, clearSelections runs after clearSelectionsIfEmpty, which
     * has already cleared both lists.
     */
    public void changedUpdate(DocumentEvent d) {
      if (!clearSelectionsIfEmpty(d)) {
        clearSelections();
      }
    }

    private final void clearSelections() {
      if (!getSourceList(GeneListPanel.this).isSelectionEmpty()) {
        getSourceList(GeneListPanel.this).clearSelection();
      }
      if (!getTrackingList(GeneListPanel.this).isSelectionEmpty()) {
        getTrackingList(GeneListPanel.this).clearSelection();
      }
      if (!getAddButton(GeneListPanel.this).isEnabled()) {
      }
    }

    /**
     * Always clears both selections, then returns true only when the document is empty.
     */
    private final boolean clearSelectionsIfEmpty(DocumentEvent d) {
      if (!getSourceList(GeneListPanel.this).isSelectionEmpty()) {
        getSourceList(GeneListPanel.this).clearSelection();
      }
      if (!getTrackingList(GeneListPanel.this).isSelectionEmpty()) {
        getTrackingList(GeneListPanel.this).clearSelection();
      }
      if (d.getDocument().getLength() <= 0) {
        return(true);
      }
      return(false);
    }
  }

  private class RemoveListener implements ActionListener {
    public RemoveListener() {
      super();
    }

    public void actionPerformed(ActionEvent e) {
      int     minIndex, maxIndex;
      Object  removed[];
      Object  sourceArray[];
      List    sourceList;

      // Indexes and values must be read before clearSelection resets them.
      minIndex = getTrackingList(GeneListPanel.this).getMinSelectionIndex();
      maxIndex = getTrackingList(GeneListPanel.this).getMaxSelectionIndex();
      removed = getTrackingList(GeneListPanel.this).getSelectedValues();
      getTrackingList(GeneListPanel.this).clearSelection();
      getSourceList(GeneListPanel.this).clearSelection();
      // Removed names go back into the source set, so they show again in the left list in sorted
      // order.
      getSourceGenes(GeneListPanel.this).addAll(Arrays.asList(removed));
      sourceArray = getSourceGenes(GeneListPanel.this).toArray();
      sourceList = Arrays.asList(sourceArray);
      getSourceList(GeneListPanel.this).setListData(sourceArray);
      // The tracking model is rebuilt only at the setListData call further down, so at this point
      // getElementAt(maxIndex) still gives the last selected name. For example, with tracked [a,
      // b, c] and a, c selected, maxIndex is 2, so "c" is selected on the left.
      getSourceList(GeneListPanel.this).setSelectedIndex(sourceList.indexOf(getTrackingList(GeneListPanel.this).getModel().getElementAt(maxIndex)));
      getSourceList(GeneListPanel.this).ensureIndexIsVisible(getSourceList(GeneListPanel.this).getSelectedIndex());

      // When every tracked name was selected, the set is emptied with clear; otherwise only the
      // selected names are removed.
      if (removed.length == getTrackedGenesOf(GeneListPanel.this).size()) {
        getTrackedGenesOf(GeneListPanel.this).clear();
      } else {
        getTrackedGenesOf(GeneListPanel.this).removeAll(Arrays.asList(removed));
      }
      getTrackingList(GeneListPanel.this).setListData(getTrackedGenesOf(GeneListPanel.this).toArray());

      if (getTrackedGenesOf(GeneListPanel.this).size() != 0) {
        // Selection returns to the first removed position, capped at the new last row. Removing b
        // and c from [a, b, c, d] selects index 1 (d). Removing c and d selects index min(2, 1) =
        // 1 (b).
        getTrackingList(GeneListPanel.this).setSelectedIndex(Math.min(minIndex, getTrackedGenesOf(GeneListPanel.this).size() - 1));
        getTrackingList(GeneListPanel.this).ensureIndexIsVisible(getTrackingList(GeneListPanel.this).getSelectedIndex());
        // Focus stays on Remove while names remain, and moves to Add once the tracking list is
        // empty.
        getRemoveButton(GeneListPanel.this).requestFocusInWindow();
      } else {
        getAddButton(GeneListPanel.this).requestFocusInWindow();
      }
    }
  }

  private class AddListener implements ActionListener {
    public AddListener() {
      super();
    }

    public void actionPerformed(ActionEvent e) {
      int     minIndex, maxIndex;
      Object  added[];
      Object  trackedArray[];
      List    trackedList;

      // Mirrors RemoveListener: the selection is read first, because clearSelection below resets
      // it.
      minIndex = getSourceList(GeneListPanel.this).getMinSelectionIndex();
      maxIndex = getSourceList(GeneListPanel.this).getMaxSelectionIndex();
      added = getSourceList(GeneListPanel.this).getSelectedValues();
      getSourceList(GeneListPanel.this).clearSelection();
      getTrackingList(GeneListPanel.this).clearSelection();
      getTrackedGenesOf(GeneListPanel.this).addAll(Arrays.asList(added));
      trackedArray = getTrackedGenesOf(GeneListPanel.this).toArray();
      trackedList = Arrays.asList(trackedArray);
      getTrackingList(GeneListPanel.this).setListData(trackedArray);
      // The source model is still unchanged here, so maxIndex names the last selected source
      // entry, and that name is selected in the tracking list.
      getTrackingList(GeneListPanel.this).setSelectedIndex(trackedList.indexOf(getSourceList(GeneListPanel.this).getModel().getElementAt(maxIndex)));
      getTrackingList(GeneListPanel.this).ensureIndexIsVisible(getTrackingList(GeneListPanel.this).getSelectedIndex());

      if (added.length == getSourceGenes(GeneListPanel.this).size()) {
        getSourceGenes(GeneListPanel.this).clear();
      } else {
        getSourceGenes(GeneListPanel.this).removeAll(Arrays.asList(added));
      }
      getSourceList(GeneListPanel.this).setListData(getSourceGenes(GeneListPanel.this).toArray());

      if (getSourceGenes(GeneListPanel.this).size() != 0) {
        // Selecting [b, c] from source [a, b, c, d] leaves [a, d] with index 1 (d) selected.
        // Adding every name empties the source, so focus moves to Remove instead.
        getSourceList(GeneListPanel.this).setSelectedIndex(Math.min(minIndex, getSourceGenes(GeneListPanel.this).size() - 1));
        getSourceList(GeneListPanel.this).ensureIndexIsVisible(getSourceList(GeneListPanel.this).getSelectedIndex());
        getAddButton(GeneListPanel.this).requestFocusInWindow();
      } else {
        getRemoveButton(GeneListPanel.this).requestFocusInWindow();
      }
    }
  }

  private class TrackingSelectionListener implements ListSelectionListener {
    public TrackingSelectionListener() {
      super();
    }

    public void valueChanged(ListSelectionEvent e) {
      // Intermediate drag events are skipped. -1 means no row is selected, which also happens
      // after each setListData.
      if (!e.getValueIsAdjusting()) {
        if (getTrackingList(GeneListPanel.this).getSelectedIndex() == -1) {
          getRemoveButton(GeneListPanel.this).setEnabled(false);
        } else {
          if (!getRemoveButton(GeneListPanel.this).isEnabled()) {
            getRemoveButton(GeneListPanel.this).setEnabled(true);
          }
        }
      }
    }
  }

  private class SourceSelectionListener implements ListSelectionListener {
    public SourceSelectionListener() {
      super();
    }

    public void valueChanged(ListSelectionEvent e) {
      // Add is on exactly when the source list has a selected row, read at the end of each
      // selection change.
      if (!e.getValueIsAdjusting()) {
        if (getSourceList(GeneListPanel.this).getSelectedIndex() == -1) {
          getAddButton(GeneListPanel.this).setEnabled(false);
        } else {
          if (!getAddButton(GeneListPanel.this).isEnabled()) {
            getAddButton(GeneListPanel.this).setEnabled(true);
          }
        }
      }
    }
  }
}

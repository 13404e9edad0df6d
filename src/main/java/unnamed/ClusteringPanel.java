package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class ClusteringPanel extends JPanel {
   // initialize this class as a 'singleton'
   private static ClusteringPanel instance = null;

   // private variables to aid GUI construction
   private JCheckBox automaticBox = new JCheckBox("Automatic");
   private JLabel manualLabel = new JLabel("Manual");
   /**
    * 3 columns wide and at most 2 digits, so manual values range from 0 to 99.
    */
   private DigitField clusterField = new DigitField(3, 2);

   // -2 for invalid input, -1 for auto, otherwise the manually entered value
   private int clusterValue;

   /**
    * Private constructor to enforce singleton compliance.
    */
   private ClusteringPanel() {
      add(automaticBox);
      automaticBox.addActionListener(new AutomaticToggleListener());
      add(manualLabel);
      add(clusterField);
      automaticBox.setSelected(true);
      clusterField.setEditable(false);
      // Placeholder only, since getClusterValue recomputes the value on every call.
      clusterValue = -2;

      // add a border and title
      setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), 
            "Clustering"));
   }

   /**
    * Get the singleton instance of this class.
    * 
    * @return the instance of this class
    */
   public static ClusteringPanel getInstance() {
      if (instance == null) {
         instance = new ClusteringPanel();
      }
      return instance;
   }

   /**
    * Get the current cluster value.
    * 
    * @return -1 for automatic selection of clusters, -2 if the manual entry
    *         is not a number; otherwise, the number of clusters entered.
    */
   public int getClusterValue() {
      if (!automaticBox.isSelected()) {
         try {
            // An empty field fails to parse and yields -2, while "0" parses and is returned as 0.
            clusterValue = Integer.parseInt(clusterField.getText());
         } catch (NumberFormatException nfe) {
            clusterValue = -2;
         }
      } else {
         clusterValue = -1;
      }

      return clusterValue;
   }

   /**
    * setSelected fires no action event, so the toggle listener does not run and each branch sets
    * the field's text and editability itself. The text passes through the digit filter: 7 gives "7", -2 gives "2",
    * and 100 is too long and leaves the field empty.
    */
   public void setClusterValue(int clusterValue) {
      if (clusterValue == -1) {
         automaticBox.setSelected(true);
         clusterField.setText(null);
         clusterField.setEditable(false);
      } else {
         automaticBox.setSelected(false);
         clusterField.setEditable(true);
         clusterField.setText(Integer.toString(clusterValue));
      }
   }

   /**
    * Sets the cluster field to be editable/noneditable, depending on whether
    * manual selection or automatic selection was indicated, respectively.
    * 
    */
   private class AutomaticToggleListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         if (!getAutomaticBox(ClusteringPanel.this).isSelected()) {
            getClusterField(ClusteringPanel.this).setEditable(true);
         } else {
            // Switching to automatic clears the manual entry.
            getClusterField(ClusteringPanel.this).setText(null);
            getClusterField(ClusteringPanel.this).setEditable(false);
         }
      }
   }

   /**
    * Static accessors that AutomaticToggleListener uses to reach the panel's fields.
    */
   public static JCheckBox getAutomaticBox(ClusteringPanel panel) {
      return panel.automaticBox;
   }

   public static DigitField getClusterField(ClusteringPanel panel) {
      return panel.clusterField;
   }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Singleton panel with two radio buttons. selectedIndex 0 means Equal and 1 means Unequal.
 */
@SuppressWarnings("serial")
public class VariancePanel extends JPanel implements ActionListener {
   // initialize this class as a 'singleton'
   private static VariancePanel instance = null;

   private String[] optionLabels = { "Equal", "Unequal" };
   /**
    * OPTION_COUNT is a compile-time constant, so it can size this array even though it is declared
    * at the end of the class. It must equal optionLabels.length.
    */
   private JRadioButton[] optionButtons = new JRadioButton[OPTION_COUNT];

   private ButtonGroup buttonGroup = new ButtonGroup();

   private int selectedIndex = -1;

   public int getSelectedIndex() {
      return selectedIndex;
   }

   /**
    * index must be 0 or 1. setSelected fires no action event, so selectedIndex is written here as
    * well.
    */
   public void setSelectedIndex(int index) {
      optionButtons[index].setSelected(true);
      selectedIndex = index;
   }

   /**
    * Private constructor to enforce singleton compliance.
    */
   private VariancePanel() {
      // Create buttons, group and set them for listening
      for (int i = 0; i < OPTION_COUNT; i++) {
         optionButtons[i] = new JRadioButton(optionLabels[i]);
         buttonGroup.add(optionButtons[i]);
         add(optionButtons[i]);
         optionButtons[i].addActionListener(this);
      }

      // select first button by default
      optionButtons[0].setSelected(true);
      selectedIndex = 0;

      // add a border and title
      setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), 
            "Variance"));
   }

   /**
    * Get the singleton instance of this class.
    * 
    * @return the instance of this class
    */
   public static VariancePanel getInstance() {
      if (instance == null) {
         instance = new VariancePanel();
      }
      return instance;
   }

   /**
    * Records which of the variance radio buttons is selected.
    */
   public void actionPerformed(ActionEvent e) {

      // determine which button was selected.
      // array indices coincide with selected button index.
      for (int i = 0; i < OPTION_COUNT; i++) {
         // The button group allows only one selection, so at most one index matches.
         if (optionButtons[i].isSelected()) {
            selectedIndex = i;
         }
      }
   }

   private static final int OPTION_COUNT = 2;
}

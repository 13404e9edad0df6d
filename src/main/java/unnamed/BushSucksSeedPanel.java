/*
 * A singleton panel for the random seed: an Automatic checkbox and a digit field that can be
 * edited only when the checkbox is off. getSeed returns -1 for automatic, -2 when the field does
 * not parse, and otherwise the typed number. setSeed and the toggle listener keep the field's text
 * and editability in line with the checkbox.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class BushSucksSeedPanel extends JPanel {

	private static BushSucksSeedPanel instance;

	private JCheckBox automaticBox = new JCheckBox("Automatic");
	private JLabel manualLabel = new JLabel("Manual");
	private DigitField seedField = new DigitField(4,4);
	
	private int seed; // -1 = automatic, -2 = invalid

	private BushSucksSeedPanel(){
		add(automaticBox);
		automaticBox.addActionListener(new SeedToggleListener());
		add(manualLabel);
		add(seedField);
		automaticBox.setSelected(true);
		seedField.setEditable(false);
		// Only a starting value; every getSeed call overwrites it.
		seed = -2;
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Random Seed"));
	}

	public static BushSucksSeedPanel getInstance(){
		
		if (instance == null){
			instance = new BushSucksSeedPanel();
		}
		
		return instance;
		
	}

	public int getSeed(){

		// Checks the singleton's checkbox, which is this panel's own, since the constructor is
		// private.
		if (!BushSucksSeedPanel.getInstance().automaticBox.isSelected()){
			try{
				// An empty field also throws NumberFormatException, so it gives -2.
				seed = Integer.parseInt(seedField.getText());
			}catch (NumberFormatException e){
				seed = -2;
			}
		}else{
			seed = -1;
		}

		return seed;

	}

	/**
	 * setSelected fires no ActionEvent, so the toggle listener does not run here. That is why the
	 * field is emptied and locked, or made editable, directly.
	 */
	public void setSeed(int seed){

		if (seed == -1){
			automaticBox.setSelected(true);
			seedField.setText(null);
			seedField.setEditable(false);
		}else{
			// Any value other than -1, -2 included, switches to manual and shows that number;
			// setSeed(-2) puts "-2" in the field.
			automaticBox.setSelected(false);
			seedField.setEditable(true);
			seedField.setText(Integer.toString(seed));
		}
		
	}

	private class SeedToggleListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			// Switching to manual keeps any text in the field; switching to automatic clears it.
			if (!BushSucksSeedPanel.getAutomaticBox(BushSucksSeedPanel.this).isSelected()){
				BushSucksSeedPanel.getSeedField(BushSucksSeedPanel.this).setEditable(true);
			}else{
				BushSucksSeedPanel.getSeedField(BushSucksSeedPanel.this).setText(null);
				BushSucksSeedPanel.getSeedField(BushSucksSeedPanel.this).setEditable(false);
			}

		}

	}

	/**
	 * Static accessors used by the inner listener to reach this panel's components.
	 */
	public static JCheckBox getAutomaticBox(BushSucksSeedPanel panel){
		return panel.automaticBox;
	}

	public static DigitField getSeedField(BushSucksSeedPanel panel){
		return panel.seedField;
	}

}

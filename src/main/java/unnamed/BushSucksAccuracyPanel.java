/*
 * Provides one lazily created Swing panel with four mutually exclusive accuracy levels as radio
 * buttons, and keeps the index of the chosen level. The constructor builds and groups the buttons
 * and picks a default based on the license's evaluation flag. After that, each click updates the
 * stored index through actionPerformed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class BushSucksAccuracyPanel extends JPanel implements ActionListener {

    /**
     * Created on the first getInstance call, which does not synchronize.
     */
    private static BushSucksAccuracyPanel instance;

    private static final int OPTION_COUNT = 4;

    private JRadioButton buttons[] = new JRadioButton[OPTION_COUNT];

    /**
     * Holds an index from 0 to 3 into descriptions; it is -1 only until the constructor picks a
     * default.
     */
    private int selected = -1;

    private String[] descriptions = { "Low", "Medium", "High", "Super" };

    private ButtonGroup group = new ButtonGroup();

    private BushSucksAccuracyPanel() {
        super();

        for (int j = 0; j < OPTION_COUNT; j++) {
            buttons[j] = new JRadioButton(descriptions[j]);
            group.add(buttons[j]);
            add(buttons[j]);
            buttons[j].addActionListener(this);
        }

        // Evaluation mode only allows the lowest level
        if (LicenseInfo.getInstance().isEvaluation()) {
            buttons[0].setSelected(true);
            selected = 0;
            buttons[1].setEnabled(false);
            buttons[2].setEnabled(false);
            buttons[3].setEnabled(false);
        } else {
            // Outside evaluation mode, the default is index 1, shown as Medium.
            buttons[1].setSelected(true);
            selected = 1;
        }

        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                "Accuracy"));
    }

    public static BushSucksAccuracyPanel getInstance() {
        if (instance == null) {
            instance = new BushSucksAccuracyPanel();
        }

        return instance;
    }

    public int getSelectedLevel() {
        return selected;
    }

    /**
     * Level must be 0 to 3 or the array access throws; enabled state is not checked, so a disabled
     * level can be selected.
     */
    public void setSelectedLevel(int level) {
        buttons[level].setSelected(true);
        this.selected = level;
    }

    public void actionPerformed(ActionEvent e) {
        // The ButtonGroup allows at most one selected button, so this scan records that button's
        // index; clicking High sets selected to 2.
        for (int j = 0; j < OPTION_COUNT; j++) {
            if (buttons[j].isSelected()) {
                selected = j;
            }
        }
    }
}

/*
 * Builds one Help menu, opened with mnemonic H, whose About item creates a new AboutFrame each
 * time it is chosen; getInstance builds the menu on first call and returns that same menu
 * afterwards.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class HelpMenu extends JMenu
	{
	private static HelpMenu instance;
	private JMenuItem         aboutItem = new JMenuItem("About...",
		KeyEvent.VK_A);

	private HelpMenu()
		{
		super("Help");

		setMnemonic(KeyEvent.VK_H);

		/*
		 * Build About menu
		 */

		add(aboutItem);

		aboutItem.addActionListener(new AboutListener());
		}

	public static HelpMenu getInstance()
		{

		if (instance == null)
			{
			instance = new HelpMenu();
			}

		return instance;
		}

	private class AboutListener implements ActionListener
		{

		public void actionPerformed(ActionEvent event)
			{
			new AboutFrame();
			}

		}

	}

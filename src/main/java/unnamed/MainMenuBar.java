package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MainMenuBar extends JMenuBar
	{
	private BushSucksFileMenu    sessionMenu = BushSucksFileMenu.getInstance();
	private BushSucksGraphMenu    trackerMenu = BushSucksGraphMenu.getInstance();
	private BushSucksToolsMenu      toolsMenu = BushSucksToolsMenu.getInstance();
	private HelpMenu       helpMenu = HelpMenu.getInstance();

	private JMenu       editMenu = new JMenu("Edit");

	public MainMenuBar()
		{
		super();

		add(sessionMenu);
		add(editMenu);
		add(trackerMenu);
		add(toolsMenu);

		add(helpMenu);

		/*
				 * Edit menu
				 */

		editMenu.setMnemonic(KeyEvent.VK_E);
		editMenu.setEnabled(false);
		}

	}

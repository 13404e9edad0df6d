/*
 * Assembles the menu bar from the shared file, graph, tools and help menus plus a local Edit menu,
 * added left to right in that order, with Edit shown but disabled.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MainMenuBar extends JMenuBar
	{
	private BushSucksFileMenu    fileMenu = BushSucksFileMenu.getInstance();
	private BushSucksGraphMenu    graphMenu = BushSucksGraphMenu.getInstance();
	private BushSucksToolsMenu      toolsMenu = BushSucksToolsMenu.getInstance();
	private HelpMenu       helpMenu = HelpMenu.getInstance();

	private JMenu       editMenu = new JMenu("Edit");

	public MainMenuBar()
		{
		super();

		add(fileMenu);
		add(editMenu);
		add(graphMenu);
		add(toolsMenu);

		add(helpMenu);

		/*
				 * Edit menu
				 */

		editMenu.setMnemonic(KeyEvent.VK_E);
		editMenu.setEnabled(false);
		}

	}

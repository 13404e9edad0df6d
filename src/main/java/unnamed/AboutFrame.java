package unnamed;

import edu.fennotor.bam.console.Main;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class AboutFrame extends JFrame {
	public AboutFrame() {
      super(" About BAMarray");
      Main.getInstance();
		setIconImage(Main.frame.getIconImage());
      Container container = getContentPane();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      container.setLayout(gbl);
      
      // The image is loaded by a relative file name, so it is looked up from the working
      // directory; a missing file gives an icon with no image instead of an exception.
      ImageIcon icon = new ImageIcon("images/help.png");
      JLabel iconLabel = new JLabel(icon);
      
      JTextArea infoMaker = new JTextArea();
      // Wrapping is off, so the text keeps only its own explicit line breaks.
      infoMaker.setLineWrap(false);
      infoMaker.setWrapStyleWord(true);
      infoMaker.setEditable(false);
      infoMaker.setBorder(BorderFactory.createCompoundBorder(
      		BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), 
      		BorderFactory.createEmptyBorder(10, 10, 10, 10)));
      // Matching the frame's background makes the read-only areas look like part of the window
      // rather than input boxes.
      infoMaker.setBackground(getBackground());
      
      infoMaker.append(
      		LicenseInfo.getInstance().getDisplayName()
      		+ ".  Copyright (c) 2008, "
      		+ "\n Example Institute, All Rights Reserved.");
      
      JTextArea infoCustomer = new JTextArea();
      infoCustomer.setLineWrap(false);
      infoCustomer.setWrapStyleWord(true);
      infoCustomer.setEditable(false);
      infoCustomer.setBorder(BorderFactory.createCompoundBorder(
      		BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), 
      		BorderFactory.createEmptyBorder(10, 10, 10, 10)));
      infoCustomer.setBackground(getBackground());
      
      // Long licensee names are cut to `MAX_LICENSEE_LENGTH` characters plus "...". A 60-character
      // name becomes its first 48 characters followed by "...", 51 characters in all.
      String customer = LicenseInfo.getInstance().getCustomer();
      if (customer.length() > AboutFrame.MAX_LICENSEE_LENGTH) {
      	customer = customer.substring(0, AboutFrame.MAX_LICENSEE_LENGTH).concat("...");
      }
      // The spaces padded after each caption line the three values up one under another.
      infoCustomer.append(
      		"This product is licensed to:  " + customer + "\n"
      		+ "License expiration date:      "
      		+ LicenseInfo.getInstance().getExpirationDate() + "\n"
      		+ "Product Build Version:        "
      		+ LicenseInfo.getInstance().getBuild());
      
      JTextArea infoLicense = new JTextArea();
      // Word wrapping is on because the pane below never shows a horizontal scroll bar, so each
      // line must fit the width the layout gives the pane.
      infoLicense.setLineWrap(true);
      infoLicense.setWrapStyleWord(true);
      infoLicense.setEditable(false);
      infoLicense.setBackground(getBackground());
      infoLicense.append(
      		"This software is subject to the terms of a License with "
      		+ "Example Institute.  Unauthorized reproduction, "
      		+ "distribution, or use of this software may result in severe civil or "
      		+ "criminal penalties.");
      infoLicense.append("\n\n");
      infoLicense.append(
      		"NO WARRANTIES:  This software and any information or services "
      		+ "provided by Example Institute (hereinafter \"Example\") "
      		+ "in connection with this software are provided \"as is\".  Example "
      		+ "makes no warranties of any kind, either express or implied, as to "
      		+ "any matter and disclaims all warranties including, without "
      		+ "limitation, any warranties or merchantability, fitness for purpose, "
      		+ "informational content, accuracy, noninfringement, or "
      		+ "interoperability.  Example shall not be liable for any indirect, "
      		+ "special, punitive, or consequential damages, such as loss of "
      		+ "profits, whether grounded in tort (including but not limited to "
      		+ "negligence), strict liability, contract, or otherwise, even if "
      		+ "it has previously been adivised of the risk of such damages.");
      infoLicense.append("\n\n");
      infoLicense.append(
      		"This product includes software developed by Alex Example at "
      		+ "the National Oceanic and Atmospheric Administration PMEL/EPIC "
      		+ "(http://www.epic.noaa.gov/java/sgt).  This product includes software "
      		+ "developed by the Apache Software Foundation (http://www.apache.org).  "
      		+ "Copyright (c) 1999-2008, The Apache Software Foundation.  All Rights "
      		+ "Reserved.");
      // With the vertical bar always shown, the wrap width stays the same whether or not the text
      // overflows.
      JScrollPane spLicense = new JScrollPane(infoLicense, 
      		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
      		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      spLicense.setBorder(BorderFactory.createCompoundBorder(
      		BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), 
      		BorderFactory.createEmptyBorder(10, 10, 10, 10)));
      
      // The reset is queued on the event thread rather than done now, so it runs after this
      // constructor has finished building and laying out the window.
      SwingUtilities.invokeLater(new ScrollToTopTask(spLicense.getVerticalScrollBar()));
		
      JButton ok = new JButton("  OK  ");
      ok.addActionListener(new OkListener());
      
      // One constraints object is reused for every cell. Each block overwrites the fields it
      // needs, and the rest carry over from the block before.
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(20, 15, 10, 15);
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      // `GridBagLayout` stores its own copy of the constraints on `add`, so changing `gbc`
      // afterwards does not disturb cells already added.
      container.add(iconLabel, gbc);
		
      gbc.insets = new Insets(20, 15, 10, 15);
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      container.add(infoMaker, gbc);
      
      gbc.insets = new Insets(10, 15, 10, 15);
      gbc.gridx = 0;
      gbc.gridy = 1;
      // A `gridwidth` of 2 spans both columns of row 0, under the icon and the maker text.
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      container.add(infoCustomer, gbc);
      
      // Only the license pane has nonzero weight, so it takes all the space that is left when the
      // window is sized larger than its packed size.
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.insets = new Insets(10, 15, 10, 15);
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      container.add(spLicense, gbc);
      
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(10, 15, 10, 15);
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      // With fill `NONE` and the `CENTER` anchor still set, the button keeps its preferred size,
      // centered in its row.
      gbc.fill = GridBagConstraints.NONE;
      container.add(ok, gbc);
		
      // `pack` computes the preferred layout, then `setSize` overrides it with the main frame's
      // size, and the difference goes to the weighted license pane.
      pack();
      setResizable(false);
      // The window sits 15 pixels right of and 50 below the main frame's top-left corner; a main
      // frame at (100, 80) puts it at (115, 130).
      Point location = new Point(Main.frame.getLocation().x + 15, Main.frame.getLocation().y + 50);
      setLocation(location.x, location.y);
      setSize(Main.frame.getSize());
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      setVisible(true);
      
      // Focus is requested after `setVisible`, since it only takes effect once the window is
      // showing; keyboard activation then goes to OK.
      ok.requestFocusInWindow();
   }
   
   /**
    * Disposes the about window when OK is pressed.
    */
   class OkListener implements ActionListener {
      public OkListener() {}
      
      public void actionPerformed(ActionEvent event) {
         // The outer frame is held in a final local so the anonymous `Runnable` can reach it.
         final JFrame frame = AboutFrame.this;
         
         Runnable dispose = new Runnable() {
            public void run() {
               frame.dispose();
            }
         };
         
         // Disposal is queued, so it runs only after the current event has finished being handled.
         SwingUtilities.invokeLater(dispose);
      }
   }
   
   /**
    * Moves the given scroll bar back to the top when run.
    */
   private class ScrollToTopTask implements Runnable {
      private JScrollBar scrollBar;
      
      public ScrollToTopTask(JScrollBar scrollBar) {
         this.scrollBar = scrollBar;
      }
      
      public void run() {
         // Setting the bar model's value to 0 scrolls the license pane to its first line.
         scrollBar.getModel().setValue(0);
      }
   }
   
   /**
    * Longest licensee name shown before it is cut and given "...".
    */
   private static final int MAX_LICENSEE_LENGTH = 48;
}

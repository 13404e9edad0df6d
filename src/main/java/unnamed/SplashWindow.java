/*
 * Shows a borderless splash image centred on the screen, created and displayed on the first
 * getInstance call. It records when it appeared so callers can learn how much of the 4000 ms
 * display time is left. close disposes it on the event dispatch thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashWindow extends JWindow
{
    //   Instance Variables
//----------------------------------------------------------------------

    private static SplashWindow instance;
    private long startTime;

    private long displayTime = 4000L;  // 4 seconds.

    /**
     * ImageIcon reads this as a file path, relative to the working directory.
     */
    private String imagePath = "images/splash.png";


    //   Static Getter Methods
//----------------------------------------------------------------------

    public static SplashWindow getInstance()
    {
        if (instance == null)
        {
            instance = new SplashWindow();
        }
        return instance;
    }


    //   Constructor
//----------------------------------------------------------------------

    private SplashWindow()
    {
        JLabel label = new JLabel(new ImageIcon(imagePath));
        getContentPane().add(label, BorderLayout.CENTER);
        pack();

        Dimension desktopSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension labelSize = label.getPreferredSize();
        // For example, a 1920×1080 screen and a 600×400 image give a location of (660, 340).
        setLocation((desktopSize.width - labelSize.width)/2, (desktopSize.height - labelSize.height)/2);
        setVisible(true);
        startTime = System.currentTimeMillis();
    }


    //   Getter Methods
//----------------------------------------------------------------------

    public long getRemainingTime()
    {
        if (instance == null)
        {
            SplashWindow.getInstance();
        }
        // A window shown 1500 ms ago gives 2500; once 4000 ms have passed, max clamps the result
        // to 0.
        return (Math.max(0L, displayTime - (System.currentTimeMillis() - startTime)));
    }


    //   Utility Methods
//----------------------------------------------------------------------

    public void close()
    {
        // dispose is queued on the event dispatch thread, so close returns before the window is
        // gone.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dispose();
            }
        });
    }
}

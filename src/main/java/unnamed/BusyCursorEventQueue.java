/*
 * Shows a wait cursor on the top-level component of an event whose dispatch runs longer than a set
 * delay. dispatchEvent hands each event's source to a daemon helper thread and then dispatches it.
 * The helper waits out the delay, finds the source's root and, if that root is showing, sets the
 * wait cursor on it. When dispatch ends, clearCursor either removes that cursor or interrupts the
 * helper's delay so that no cursor is set. Both threads share the source and root fields under the
 * helper's monitor.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.MenuContainer;

import javax.swing.SwingUtilities;

public class BusyCursorEventQueue extends EventQueue
{
    //   Instance Variables
//----------------------------------------------------------------------

    private int cursorDelay;


    //   Immutable Instance Variables
//----------------------------------------------------------------------

    private CursorThread cursorThread;


    //   Constructor
//----------------------------------------------------------------------

    public BusyCursorEventQueue(int delay)
    {
        // Milliseconds, passed to wait(long) in the helper thread.
        cursorDelay = delay;
        cursorThread = new CursorThread();
        // Daemon, so this helper never keeps the JVM running; it is started here so it is already
        // waiting when the first event arrives.
        cursorThread.setDaemon(true);
        cursorThread.start();
    }


    //   Overridden Utility Methods
//----------------------------------------------------------------------

    public void dispatchEvent(AWTEvent event)
    {
        cursorThread.setSource(event.getSource());

        try
        {
            super.dispatchEvent(event);
        }
        catch (NullPointerException exception)
        {
            // Not rethrown, but written to the log.
            AppError.logException(exception);
        }
        finally
        {
            // In finally, so the cursor is reset even when dispatch throws something other than
            // NullPointerException.
            cursorThread.clearCursor();
        }
    }


    //   Static Getter Methods
//----------------------------------------------------------------------

    public static int getCursorDelay(BusyCursorEventQueue queue)
    {
        return queue.cursorDelay;
    }


    //   Nested Classes
//----------------------------------------------------------------------

    private class CursorThread extends Thread
    {
        private Object source;
        private Component root;

        public final synchronized void setSource(Object object)
        {
            source = object;
            notify();
        }

        public final synchronized void clearCursor()
        {
            // A null root means the helper is still inside its delay or found no root. The
            // interrupt ends that wait with InterruptedException, which run catches, so the loop
            // goes back to waiting for the next source.
            if (root == null)
            {
                interrupt();
            }
            else
            {
                root.setCursor(null);
                root = null;
            }
        }

        public synchronized void run()
        {
            while (true)
            {
                try
                {
                    // Both waits release the monitor, and that is what lets setSource and
                    // clearCursor run. The first wait lasts until setSource notifies, and the
                    // second is the delay.
                    wait();
                    wait(cursorDelay);
                    if (source instanceof Component)
                    {
                        root = SwingUtilities.getRoot((Component) source);
                    }
                    else if (source instanceof MenuComponent)
                    {
                        MenuContainer container = ((MenuComponent) source).getParent();
                        if (container instanceof Component)
                        {
                            root = SwingUtilities.getRoot((Component) container);
                        }
                    }

                    if (root != null && root.isShowing())
                    {
                        root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    }
                }
                catch (InterruptedException exception) {}
            }
        }
    }
}

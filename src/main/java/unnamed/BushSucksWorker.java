package unnamed;

import javax.swing.SwingUtilities;

/**
 * Runs construct() once on a minimum-priority thread, then onFinished() on the Swing event thread.
 */
public abstract class BushSucksWorker {

    private ThreadHolder holder;  // holds the worker thread until it has finished
    private Object result;               // return value of construct()

    public synchronized Object getResult() { return result; }
    private final synchronized void setResult(Object resultObject) {
	result = resultObject;
    }

    /** 
     * Compute the value to be returned by the <code>get</code> method.
     */
    public abstract Object construct();
    public void onFinished() { }

    public BushSucksWorker() {

	final Runnable doFinished = new Runnable() {
		public void run() {
		    onFinished();
		}
	    };

	Runnable bootWorker = new Runnable() {
		public void run() {
		    try {
                setResult(construct());
            } finally {
                // Cleared even when construct() throws, so get() stops waiting; the result then
                // stays null.
                holder.clear();
            }

		    // Not reached if construct() throws, so onFinished() follows only a normal return.
		    SwingUtilities.invokeLater(doFinished);
		}
	    };

	Thread bootThread = new Thread(bootWorker);
	holder = new ThreadHolder(bootThread);
    }


    /**
     * After cancel, start() does nothing and get() returns the current result at once.
     */
    public void cancel() {
	Thread thread = holder.get();
	if (thread != null) {
	    thread.interrupt();
	}
	holder.clear();
    }


    public Object get() {
	while (true) { 
	    Thread thread = holder.get();
	    if (thread == null) {
		return getResult();
	    }
	    try {
		thread.join();
	    }
	    catch (InterruptedException e) {
		Thread.currentThread().interrupt(); // propagate
		return null;
	    }
	}
    }


    public void start() {
	Thread thread = holder.get();

	if (thread != null) {
	    thread.setPriority(Thread.MIN_PRIORITY);
	    thread.start();
	}
    }

    private static class ThreadHolder {

	private Thread thread;

	public ThreadHolder(Thread thread) {
	    this.thread = thread;
	}
	
	/**
	 * Returns the thread, or null once it has been cleared.
	 */
	public final synchronized Thread get() { 
	    return thread;
	}

	/**
	 * Clears the reference to the thread.
	 */
	public final synchronized void clear() {
	    thread = null;
	}
    }
	
}

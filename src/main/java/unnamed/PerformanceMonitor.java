/*
 * Logs heap usage on a timer thread at a period taken from the command-line period option.
 * CommandLineOptions.init must run before init here, since the constructor reads
 * CommandLineOptions.getPeriod(). Later code reaches the single monitor through getInstance and
 * ends the logging with stop.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Periodically logs the heap usage
 *
 */
public class PerformanceMonitor {
    private static PerformanceMonitor instance;
    private Timer timer;
    private int periodMillis;


    /**
    * private constructor to defeat instantiation
    *
    * @param args String[]
    *
    * @throws AppError
    */
    private PerformanceMonitor(
        String[] args
    )
    throws AppError {

        // obtain the period as a string value
        String period = CommandLineOptions.getPeriod();
        // The parsed Integer is unboxed into the int field, so "250" gives 250, while text such as
        // "abc" throws NumberFormatException and is reported as an AppError.
        try {
            periodMillis = Integer.valueOf(period);
        } catch (NumberFormatException nfe) {
            throw new AppError(nfe, "Invalid periodic value (" +
                period + ") for Performance Monitor option.  \n" +
                "The value must be an integer greater than 99."
                );
        }
        // A value that parses but is below 100, such as "99", is rejected here.
        if (periodMillis < 100) {
            throw new AppError(
                "Invalid periodic value (" +
                period + ") for Performance Monitor option.  \n" +
                "The value must be an integer greater than 99."
                );
        }

        AppError.getInstance().log("\nInitializing Performance Monitor " +
            "with " + periodMillis + " milisecond delay.");
        AppError.getInstance().log(
            "  NOTE:  Heap usage statistics are only valid when " +
            "MAXIMUM and MINIMUM settings are the SAME.");
        AppError.getInstance().log(
            "  Available processors:  " +
            Runtime.getRuntime().availableProcessors());
        AppError.getInstance().log(
            "  Maximum heap size:  " +
            Runtime.getRuntime().maxMemory());

        // schedule the heap usage task
        this.timer = new Timer();
        // With an initial delay of 0, the first log happens at once and then repeats every
        // periodMillis.
        timer.schedule(new HeapUsageTask(), 0L, periodMillis);
    }


    public void stop() {
        // The Timer made by new Timer() runs on a non-daemon thread, so logging continues until
        // this cancel.
        this.timer.cancel();
    }


    /**
    * Initialize the performance monitor
    * 
    * @param args	command line arguments
    */
    public static PerformanceMonitor init(
        String[] args
    )
    throws AppError {
        // Only the first call builds the monitor, and later calls return it and ignore their args.
        if (instance == null) {
            instance = new PerformanceMonitor(args);
        }

        return instance;
    }


    public static PerformanceMonitor getInstance()
    throws AppError {
        if (instance == null) {
            throw new AppError(
                "PerformanceMonitor method accessed prior to construction " +
                "of static class",
                "Internal error encountered while processing performance " +
                "monitor parameters.  \nPlease contact technical support.");
        }

        return instance;
    }


    /**
     * Timer task for logging the current heap usage
     */
    class HeapUsageTask extends TimerTask {
        public long usedHeap;

        public HeapUsageTask() {
            ;
        }

        @Override
        public void run() {
            // freeMemory counts only within the committed heap, so this equals used heap only when
            // committed equals max. For example, max 512 MB and free 100 MB gives 412 MB.
            usedHeap = Runtime.getRuntime().maxMemory() -
                Runtime.getRuntime().freeMemory();
            AppError.getInstance().log("Heap usage:  " + usedHeap);
        }
    }
}

package unnamed;

import java.util.Iterator;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * Parses the command line once, through init, into static state. Every accessor throws until init
 * has run.
 */
public class CommandLineOptions {
    private static CommandLineOptions instance;
    private static String[] args;
    private static CommandLine commandLine;
    private static Options options;

    private static final String BATCH_OPTION = "b";
    private static final String PERIOD_OPTION = "p";

    /**
    * private constructor to defeat instantiation
    *
    * @param args String[]
    *
    * @throws AppError
    */
    private CommandLineOptions(
        String[] args
    )
    throws AppError {

        // copy the passed arguments for use by later methods
        CommandLineOptions.args = args;

        // generate the command line options
        options = new Options();

        // OptionBuilder keeps its settings in static state, and create() consumes and resets them.
        // Each option's settings must therefore come directly before its own create() call.
        OptionBuilder.withArgName("fileName");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("name of batch file");
        Option batchOption = OptionBuilder.create(BATCH_OPTION);

        OptionBuilder.withArgName("delay");
        // -p may be given without a value.
        OptionBuilder.hasOptionalArg();
        OptionBuilder.withDescription("delay in milliseconds");
        Option periodOption = OptionBuilder.create(PERIOD_OPTION);

        options.addOption(batchOption);
        options.addOption(periodOption);

        // parse the arguments
        CommandLineParser cliParser = new PosixParser();
        try {
            // Unknown options or a -b without its file name fail here and are reported as an
            // AppError.
            commandLine = cliParser.parse(options, args);
        } catch (ParseException pe) {
            throw new AppError(pe,
                "Problem reading file command line arguments.  \n" +
                "Please ensure that the arguments are in an " +
                "allowable format.");
        }

        // log existing options
        AppError.getInstance().log(
            "Valid Command Line Arguments detected (if any):  ");
        // The parsed CommandLine yields only the options actually present, each logged with its
        // description and value.
        for (Iterator iterOptions = commandLine.iterator();
                iterOptions.hasNext(); /* intentionally blank */) {
            Option option = (Option)iterOptions.next();
            AppError.getInstance().log("  -" + option.getOpt() +
                " <" + option.getDescription() + "> (" +
                option.getValue() + ")");
        }
    }


    /**
    * Initialize the command line inputs
    * 
    * @param args	command line arguments
    */
    public static void init(
        String[] args
    )
    throws AppError {
        // Only the first call parses. Arguments passed to later calls are ignored.
        if (instance == null) {
            instance = new CommandLineOptions(args);
        }
    }


    /**
    * 
    * @return	boolean	true for existence of batch option
    * 
    * @throws	AppError
    */
    public static boolean hasBatchOption()
    throws AppError {
        // Reading the options before init would otherwise dereference a null CommandLine.
        if (instance == null) {
            throw new AppError(
                "CLI method called prior to class instantiation.",
                "Internal error encountered while processing command " +
                "line arguments.  \nPlease contact technical support.");
        }

        return commandLine.hasOption(BATCH_OPTION);
    }


    /**
    * 
    * @return	String	batch option value
    * 
    * @throws	AppError
    */
    public static String getBatchFile()
    throws AppError {
        if (instance == null) {
            throw new AppError(
                "CLI method called prior to class instantiation.",
                "Internal error encountered while processing command " +
                "line arguments.  \nPlease contact technical support.");
        }

        return options.getOption(BATCH_OPTION).getValue();
    }


    /**
    * 
    * @return	boolean	true for existence of period option
    * 
    * @throws	AppError
    */
    public static boolean hasPeriodOption()
    throws AppError {
        if (instance == null) {
            throw new AppError(
                "CLI method called prior to class instantiation.",
                "Internal error encountered while processing command " +
                "line arguments.  \nPlease contact technical support.");
        }

        return commandLine.hasOption(PERIOD_OPTION);
    }


    /**
    * 
    * @return	String	period option value
    * 
    * @throws	AppError
    */
    public static String getPeriod()
    throws AppError {
        if (instance == null) {
            throw new AppError(
                "CLI method called prior to class instantiation.",
                "Internal error encountered while processing command " +
                "line arguments.  \nPlease contact technical support.");
        }

        return options.getOption(PERIOD_OPTION).getValue();
    }
}

/*
 * Wraps a file chooser for picking one file of a given extension: openFile returns only files that
 * exist, and saveFile asks before replacing one. Both dialogs append the selected filter's
 * extension when the typed name lacks it. They report failures through AppError warnings and
 * return null on cancel or failure.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class ExtensionFileChooser extends JFileChooser
{
    private JFrame parentFrame;     // Used to center the dialog on parent.
    private File defaultDirectory;


    //   Constructor
//----------------------------------------------------------------------

    public ExtensionFileChooser(String title, JFrame parentFrame, File directory,
                           String[] extensions, String[] descriptions)
    {
        this.parentFrame = parentFrame;
        setDialogTitle(title);
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        // With the accept-all filter off, the selected filter is one of the ChooserFilters added
        // below, and the casts in openFile and saveFile rely on that.
        setAcceptAllFileFilterUsed(false);
        setCurrentDirectory(directory);

        // descriptions is read at each index of extensions, so it must be at least as long as
        // extensions.
        for (int i = 0; i < extensions.length; i++)
        {
            addChoosableFileFilter(new ChooserFilter(extensions[i], descriptions[i]));
        }
    }


    //   Getter Methods
//----------------------------------------------------------------------

    public File openFile()
    {
        File file = null;

        if (showOpenDialog(parentFrame) == JFileChooser.APPROVE_OPTION)
        {
            ChooserFilter fileFilter = (ChooserFilter) getFileFilter();
            file = getSelectedFile();
            // The dot is added here: with filter "bam", "run" becomes "run.bam", and "run.bam" is
            // kept as it is.
            if (!file.getName().endsWith("." + fileFilter.getExtension()))
            {
                file = new File(file.getParentFile(), file.getName() + "." + fileFilter.getExtension());
            }

            boolean fileExists;

            // exists() can throw SecurityException when file access is denied; that case returns
            // null after a warning.
            try
            {
                fileExists = file.exists();
            }
            catch (SecurityException exception)
            {
                AppError.showWarning("Required file (" + file.getName() + ") is not accessible.  \nPlease ensure that sufficient user privileges are in effect.");
                AppError.getInstance().logException(exception);
                return null;
            }

            if (fileExists)
            {
                return file;
            }
            else
            {
                AppError.showWarning("Required file (" + file.getName() + ") does not exist.  Please enter a valid file name.");
                return null;
            }
        }

        return null;
    }

    public File saveFile()
    {
        File file = null;

        if (showSaveDialog(parentFrame) == JFileChooser.APPROVE_OPTION)
        {
            int answer;
            ChooserFilter fileFilter = (ChooserFilter) getFileFilter();
            file = getSelectedFile();
            if (!file.getName().endsWith("." + fileFilter.getExtension()))
            {
                file = new File(file.getParentFile(), file.getName() + "." + fileFilter.getExtension());
            }

            boolean fileExists;

            try
            {
                fileExists = file.exists();
            }
            catch (SecurityException exception)
            {
                AppError.showWarning(parentFrame, "Required file (" + file.getName() + ") is not accessible.  \nPlease ensure that sufficient user privileges are in effect.");
                AppError.getInstance().logException(exception);
                return null;
            }

            if (fileExists)
            {
                // Any answer other than YES_OPTION returns null and leaves the existing file
                // untouched.
                answer = AppError.confirmWarning(parentFrame, "Required file (" + file.getName() + ") already exists.  \nDo you want to replace the existing file?");
                if (answer == JOptionPane.YES_OPTION)
                {
                    return file;
                }
                else
                {
                        return null;
                }
            }
            else
            {
                // A new file is only named here; nothing is created until the caller writes it.
                return file;
            }
        }

        return null;
    }


    //   Nested Classes
//----------------------------------------------------------------------

private class ChooserFilter extends FileFilter
{
    private String extension, description;

    public ChooserFilter(String extension, String description)
    {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File file)
    {
        // Matches any name ending in the extension, with or without a dot before it; directories
        // pass so the user can browse into them.
        return file.getName().endsWith(extension) || file.isDirectory();
    }

    public String getDescription()
    {
        return description;
    }

    public String getExtension()
    {
        return extension;
    }
}
}

package hexmap;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Allows the user to choose only files with the extension .jpg.
 */
public class JPGFilter extends FileFilter
{
    private static final String ext = ".jpg";

    public boolean accept(File file)
    {
        if (file.isDirectory() || file.toString().endsWith(ext))
            return true;
        return false;
    }

    public String getDescription()
    {
        return "*.jpg files";
    }
}

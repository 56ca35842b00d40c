package hexmap;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Allows the user to choose only files with the extension .hxm.
 */
public class HXMFilter extends FileFilter
{
    private static final String ext = ".hxm";

    public boolean accept(File file)
    {
        if (file.isDirectory() || file.toString().endsWith(ext))
            return true;
        return false;
    }

    public String getDescription()
    {
        return "*.hxm files";
    }
}

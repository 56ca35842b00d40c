package hexmap;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IO
{
    /**
     * Parse the file and find section and key. Then return the value of that
     * key.
     */
    public static final Float getINIFloat(String filename, String section,
        String key)
    {
        String temp = getINIString(filename, section, key);
        if (temp == null) return null;
        return new Float(temp);
    }

    /**
     * Parse the file and find section and key. Then return the value of that
     * key.
     */
    public static final Integer getINIInteger(String filename, String section,
        String key)
    {
        String temp = getINIString(filename, section, key);
        if (temp == null) return null;
        return new Integer(temp);
    }

    /**
     * Parse the file and find section and key. Then return the value of that
     * key.
     */
    public static final Long getINILong(String filename, String section,
        String key)
    {
        String temp = getINIString(filename, section, key);
        if (temp == null) return null;
        return new Long(temp);
    }

    /**
     * Parse the file and find section and key. Then return the value of that
     * key.
     */
    public static final Boolean getINIBoolean(String filename, String section,
        String key)
    {
        String temp = getINIString(filename, section, key);
        if (temp == null) return null;
        return temp.equals("true");
    }

    /**
     * Parse the file and find section and key. Then return the value of that
     * key.
     */
    public static final String getINIString(String filename, String section,
        String key)
    {
        try
        {
            BufferedReader r = new BufferedReader(new InputStreamReader(
                ClassLoader.getSystemClassLoader().getResourceAsStream(filename)));
            String s = null;
            while ((s = r.readLine()) != null)
            {
                // maybe there was a match
                if (s.equals("[" + section + "]"))
                {
                    while ((s = r.readLine()) != null)
                    {
                        if (s.trim().length() == 0)
                            ;
                        else if (s.trim().charAt(0) == '[')
                        {
                            r.close();
                            return null;
                        }
                        else if (s.trim().charAt(0) == '#')
                            ;
                        else
                        {
                            Matcher m = Pattern.compile("^" + key + "\\s*=\\s*(.*)$").
                                matcher(s);
                            if (m.matches())
                            {
                                // we found the key
                                r.close();
                                return m.group(1);
                            }
                        }
                    }
                }
            }
            r.close();
        }
        catch (FileNotFoundException ex)
        {
            System.err.println("cannot find file: " + filename);
            System.exit(1);
        }
        catch (IOException ex)
        {
            System.err.println("error while reading: " + filename);
            System.exit(1);
        }
        catch (Exception ex)
        {
            System.err.println("error while reading: " + filename + "//" +
                section + "//" + key);
            ex.printStackTrace();
            System.exit(1);
        }
        return null;
    }

    /**
     * Parse the file and find section and key. Then return the value of that
     * key split at commas, spaces and tabs.
     */
    public static String[] getINIStrings(String filename, String section,
        String key)
    {
        StringTokenizer st = new StringTokenizer(
            getINIString(filename, section, key), ", \t");
        String erg[] = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens())
        {
            erg[i++] = st.nextToken();
        }
        return erg;
    }
}

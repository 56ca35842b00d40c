package hexmap;

import javax.swing.ImageIcon;

/**
 * Class defining a landmark. A landmark has a list of icons (to allow it to
 * have different states). Each state has its own image referred to by an
 * index. Additionally it has a thumbnail and a greyscaled thumbnail for each
 * state. A further information is a description.
 */
public class Landmark
{
    private ImageIcon[] img = null;
    private ImageIcon[] thb = null;
    private ImageIcon[] gth = null;
    private String desc = null;
    private int state = 0;

    private static Landmark[] lms = null;
    private static final String LMS = "Landmarks";
    private static final String LMS_NUMBER = "numberOfLandmarks";
    private static final String LM = "Landmark-";
    private static final String LM_IMAGES = "images";
    private static final String LM_THUMBS = "thumbs";
    private static final String LM_GREYS = "greys";
    private static final String LM_DESC = "desc";

    private Landmark()
    {
        state = 0;
    }

    public static Landmark[] getLandmarks()
    {
        return lms;
    }

    public ImageIcon getIcon()
    {
        return img[state];
    }

    public ImageIcon getThumbnail()
    {
        return thb[state];
    }

    public ImageIcon getGreyThumbnail()
    {
        return gth[state];
    }

    public String getDescription()
    {
        return desc;
    }

    public static void init(String filename)
    {
        int numberOfLandmarks = IO.getINIInteger(filename, LMS, LMS_NUMBER).
            intValue();
        lms = new Landmark[numberOfLandmarks];
        // initialize landmark objects
        for (int i = 0; i < numberOfLandmarks; i++)
        {
            lms[i] = new Landmark();
            String section = LM + i;
            String images[] = IO.getINIStrings(filename, section, LM_IMAGES);
            String thumbs[] = IO.getINIStrings(filename, section, LM_THUMBS);
            String greys[] = IO.getINIStrings(filename, section, LM_GREYS);
            lms[i].img = new ImageIcon[images.length];
            lms[i].thb = new ImageIcon[images.length];
            lms[i].gth = new ImageIcon[images.length];
            lms[i].desc = IO.getINIString(filename, section, LM_DESC);
            for (int j = 0; j < images.length; j++)
            {
                // load all images (fully qualified path names) as resources
                ClassLoader cl = ClassLoader.getSystemClassLoader();
                lms[i].img[j] = new ImageIcon(cl.getResource(images[j]));
                lms[i].thb[j] = new ImageIcon(cl.getResource(thumbs[j]));
                lms[i].gth[j] = new ImageIcon(cl.getResource(greys[j]));
            }
        }
    }
}

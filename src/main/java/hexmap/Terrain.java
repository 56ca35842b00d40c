package hexmap;

import javax.swing.ImageIcon;

/**
 * Used to store different types of terrain as icons. Each terrain type
 * is stored as an instance of this class.
 */

public class Terrain {

    private ImageIcon[] img = null;
    private ImageIcon[] thb = null;
    private ImageIcon[] gth = null;
    
    private String desc = null;
    private int state = 0;
    private static Terrain[] terrains = null;

    private static final String TERRAINS = "Terrains";
    private static final String TERRAINS_NUMBER = "numberOfTerrains";
    private static final String TERRAIN = "Terrain-";
    private static final String TERRAIN_IMAGES = "images";
    private static final String TERRAIN_THUMBS = "thumbs";
    private static final String TERRAIN_GREYS = "greys";
    private static final String TERRAIN_DESC = "desc";
    
    /**
     * <b>IMPORTANT!</b> Called by the <code>init()</code> routine.
     *
     * <br>Constructor is private. It only resets the state index
     * used to pick the icon. </br>
     */
    
    private Terrain() {

        this.state = 0;
    }

    /**
     * Returns the array of Terrain objects which have been
     * initialized in the <code>init()</code> method.
     */
    
    public static Terrain[] getTerrains() {

        // Returns the shared array itself, not a copy, so changes to its entries are seen by every
        // caller. It stays null until init() has run.
        return Terrain.terrains;
    }

    /**
     * Returns the icon representing this terrain type.
     */
    
    public ImageIcon getIcon() {

        // Within this class state is only ever set to 0, so each getter returns the first entry.
        // It throws if init() has not run or the terrain lists no images.
        return this.img[this.state];
    }

    public ImageIcon getThumbnail() {

        return this.thb[this.state];
    }

    public ImageIcon getGreyThumbnail() {

        return this.gth[this.state];
    }

    public String getDescription() {

        return this.desc;
    }
    
    /**
     * Initializes the Terrain icon set by creating <code>Terrain</code>
     * objects and reading the contents from <code>INI</code> file. Reads
     * in the images, thumbnails and grey thumbnails of each terrain.
     *
     * @param iniFile Name of the INI file 
     */

    public static void init(String iniFile) {

        int numberOfTerrains = IO.getINIInteger(iniFile,TERRAINS,
                                                TERRAINS_NUMBER);
        
        // Each call replaces the whole array. A count of zero gives an empty array, and a negative
        // count throws.
        Terrain.terrains = new Terrain[numberOfTerrains];

        for (int i = 0; i < numberOfTerrains; i++) {

            Terrain.terrains[i] = new Terrain();
            // Section names run from "Terrain-0" to "Terrain-(n-1)"; for example, i = 2 reads the
            // section "Terrain-2".
            String heading = TERRAIN + i;
            String[] fileNames = IO.getINIStrings(iniFile,heading,
                                                  TERRAIN_IMAGES);
            String[] thumbNames = IO.getINIStrings(iniFile,heading,
                                                   TERRAIN_THUMBS);
            String[] greyNames = IO.getINIStrings(iniFile,heading,
                                                  TERRAIN_GREYS);

            // All three arrays are sized by the number of images
            Terrain.terrains[i].img = new ImageIcon[fileNames.length];
            // The thumbs and greys lists must have at least as many names as images. Extra names
            // are ignored, and fewer make the inner loop throw.
            Terrain.terrains[i].thb = new ImageIcon[fileNames.length];
            Terrain.terrains[i].gth = new ImageIcon[fileNames.length];

            Terrain.terrains[i].desc = IO.getINIString(iniFile, heading, TERRAIN_DESC);
            
            for (int j = 0; j < fileNames.length; j++) { 

                // Names are looked up on the system class path. A name that is not found gives a
                // null URL, which ImageIcon does not accept.
                Terrain.terrains[i].img[j] = new ImageIcon(ClassLoader.getSystemClassLoader().getResource(fileNames[j]));
                Terrain.terrains[i].thb[j] = new ImageIcon(ClassLoader.getSystemClassLoader().getResource(thumbNames[j]));
                Terrain.terrains[i].gth[j] = new ImageIcon(ClassLoader.getSystemClassLoader().getResource(greyNames[j]));
      }
        }
    }

}

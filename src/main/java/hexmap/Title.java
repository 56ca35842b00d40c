package hexmap;

import javax.swing.JFrame;

/**
 * Class to keep track of the frame title and the additional text
 * shown after it.
 */

public class Title {
    
    /**
     * Constructs a title object and sets the parent frame's title. Does
     * some initialization and sets the parent frame's title.
     *
     * @param mainTitle program's (or class name's) main title
     * @param parent parent frame of which the title is to be modified
     */

    public Title(String mainTitle, JFrame parent) {

        this.mainTitle = mainTitle;
        this.parent = parent;
        // The parent must not be null, because its title is set at once.
        this.parent.setTitle(this.mainTitle);
    }

    /**
     * Sets the text of the title bar (this is appended at the end 
     * of the program's main title). If the parameter <i>t</i> 
     * is a zero length string or
     * <code>null</code> the additional text is cleared and only the 
     * program's main title is displayed.
     *
     * @param t title of the file to be displayed
     */

    public void setText(String t) {
        
        if (t == null || t.length() == 0) {
            
            this.parent.setTitle(this.mainTitle);
        }
        else this.parent.setTitle(this.mainTitle + this.delim + t);
        
        // The text is stored as given, so getText() can return null or "" and not just a
        // normalized value.
        this.additional = t;
    }

    /**
     * Returns the additional text in the title bar.
     */

    public String getText() {
        
        return this.additional;
    }

    /* Private variables and constants: */

    private String mainTitle = null;
    private String delim = " - ";
    private String additional = null;
    private JFrame parent = null;
}

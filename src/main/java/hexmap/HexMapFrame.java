/*
 * Main window of a hex map editor. The constructor loads the terrain and landmark tables, then
 * builds the map, its controller, the paint tool panel, the scroll pane and the map's slider. Each
 * File menu item reports to the controller, and the protected methods here do the map work:
 * create, open, save, export as JPEG and close. They share two pieces of state: the current .hxm
 * filename, which is null for an unnamed map, and the controller's changed flag. Every destructive
 * action first passes through save(). A map file holds two serialized lists, fields first and then
 * symbols, and loadMap reads them back in that same order.
 */
package hexmap;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * Main frame for the application.
 */
public class HexMapFrame extends JFrame
{
    /**
     * Receives the filename, "unnamed" or null through setText as maps are saved, created, opened
     * or closed.
     */
    private Title title = null;
    /**
     * Captured once in the constructor, used to size and centre the window, and returned unchanged
     * by getMaxSize.
     */
    private Dimension screenSize = null;
    private Map map = null;
    /**
     * Listens to mouse presses and drags on the map and to every File menu item; it also owns the
     * unsaved-changes flag that save() checks.
     */
    private MapController con = null;
    // menus
    private JMenuBar menuBar = null;
    private JMenu fileMenu = null;
    private PaintMenu paintMenu = null;
    // map can be scrolled
    private JScrollPane scroller = null;

    /**
     * Target of saveMap; null means no file has been chosen yet, so saving falls through to
     * saveMapAs. It is set by saveMapAs and openMap and cleared by newMap and closeMap.
     */
    private String filename = null;
    /**
     * One chooser serves both open and save dialogs, and openMap reads its selected file after
     * loadMap returns, so the two methods depend on sharing this instance.
     */
    private JFileChooser fch = new JFileChooser();
    /**
     * Both filters are kept as single instances because saveMapAs identifies the chosen format by
     * comparing the chooser's current filter with these objects.
     */
    private FileFilter jpg = new JPGFilter();
    private FileFilter hxm = new HXMFilter();

    public HexMapFrame(String title)
    {
        // Both tables are read from class-path resources through IO, which ends the process with
        // System.exit(1) if a resource is missing or unreadable.
        Terrain.init("conf/terrains.ini");
        Landmark.init("conf/landmarks.ini");
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.title = new Title(title, this);
        map = new Map(this);
        con = new MapController(map, this);
        map.addMouseListener(con);
        map.addMouseMotionListener(con);
        // Must run after con is assigned, since every File item registers con as its action
        // listener.
        initMenuBar();
        Container cp = getContentPane();
        // map layout
        cp.setLayout(new BorderLayout());
        
        paintMenu = new PaintMenu(con);
        cp.add(paintMenu, BorderLayout.WEST);

        scroller = new JScrollPane(map);
        cp.add(scroller, BorderLayout.CENTER);
        cp.add(map.getSlider(), BorderLayout.NORTH);

        // map settings
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // A "/" separator selects full-screen size, and any other separator gets 800x600.
        if (System.getProperty("file.separator").equals("/"))
            setSize(screenSize);
        else
            setSize(800, 600);
        // Centres the window; for example, a 1920x1080 screen with an 800x600 window gives
        // location (560, 240).
        setLocation((screenSize.width - getSize().width) / 2,
            (screenSize.height - getSize().height) / 2);
        // Shown only after all components are added and the size is set.
        setVisible(true);
    }

    /**
     * Get the currently selected tool.
     */
    public int getTool()
    {
        return paintMenu.getTool();
    }

    public int getNumTools()
    {
        return paintMenu.getNumTools();
    }

    private void initMenuBar()
    {
        // menus
        menuBar = new JMenuBar();
        // file menu
        fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        fileMenu.setToolTipText("This is the file menu");
        // new item
        JMenuItem fileNew = new JMenuItem("New");
        fileNew.setMnemonic('N');
        fileNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
        fileNew.setToolTipText("Creates a new (empty) map");
        fileNew.addActionListener(con);
        fileMenu.add(fileNew);
        // open item
        JMenuItem fileOpen = new JMenuItem("Open");
        fileOpen.setMnemonic('O');
        fileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
        fileOpen.setToolTipText("Opens a map from a file");
        fileOpen.addActionListener(con);
        fileMenu.add(fileOpen);
        // close item
        JMenuItem fileClose = new JMenuItem("Close");
        fileClose.setToolTipText("Closes the current map");
        fileClose.addActionListener(con);
        fileMenu.add(fileClose);
        // separator
        fileMenu.addSeparator();
        // import item
        JMenuItem fileImport = new JMenuItem("Import ...");
        fileImport.setToolTipText("Import another map");
        fileImport.addActionListener(con);
        fileMenu.add(fileImport);
        // move item
        JMenuItem fileMove = new JMenuItem("Move ...");
        fileMove.setToolTipText("Move this map");
        fileMove.addActionListener(con);
        fileMenu.add(fileMove);
        // separator
        fileMenu.addSeparator();
        // save item
        JMenuItem fileSave = new JMenuItem("Save");
        fileSave.setMnemonic('S');
        fileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
        fileSave.setToolTipText("Saves the network to the current file");
        fileSave.addActionListener(con);
        fileMenu.add(fileSave);
        // save as item
        JMenuItem fileSaveAs = new JMenuItem("Save As ...");
        // F12 with no modifier keys, unlike the Ctrl accelerators on the other items.
        fileSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
        fileSaveAs.setToolTipText("Saves the network with a new filename");
        fileSaveAs.addActionListener(con);
        fileMenu.add(fileSaveAs);
        // separator
        fileMenu.addSeparator();
        // quit application item
        JMenuItem fileQuit = new JMenuItem("Quit");
        fileQuit.setMnemonic('Q');
        fileQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.CTRL_MASK));
        fileQuit.setToolTipText("Quits the application");
        fileQuit.addActionListener(con);
        fileMenu.add(fileQuit);
        // options menu
        menuBar.add(fileMenu);
        JMenu optMenu = new JMenu("Options");
        optMenu.setMnemonic('O');
        menuBar.add(optMenu);
        // show description
        JCheckBoxMenuItem optShowDescription =
            new JCheckBoxMenuItem("Show Text", true);
        // Takes the checkbox from the event source, so the new state comes from the item itself;
        // the map is repainted to apply it.
        ActionListener al = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
                map.setDrawDescription(item.getState());
                map.repaint();
            }
        };
        optShowDescription.addActionListener(al);
        optMenu.add(optShowDescription);
        // show raster
        JCheckBoxMenuItem optShowRaster =
            new JCheckBoxMenuItem("Show Raster", true);
        al = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
                map.setDrawRaster(item.getState());
                map.repaint();
            }
        };
        optShowRaster.addActionListener(al);
        optMenu.add(optShowRaster);
        // GPL menu
        JMenu gplMenu = new JMenu("License Information");
        gplMenu.setMnemonic('I');
        menuBar.add(gplMenu);
        // Warranty
        JMenuItem gplW = new JMenuItem("Warranty Information");
        al = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Lines are joined with a "<NewLine>" marker because "." in the patterns below
                    // does not match line terminators by default, so the regex can only span the
                    // whole license once it is on a single line.
                    BufferedReader r = new BufferedReader(new InputStreamReader(
                        ClassLoader.getSystemClassLoader().getResourceAsStream("license/gpl.txt")));
                    StringBuffer out = new StringBuffer();
                    String line = null;
                    while ((line = r.readLine()) != null) out.append(line).
                        append("<NewLine>");
                    r.close();
                    // Group 1 runs from "NO WARRANTY" up to the last "END OF TERMS AND
                    // CONDITIONS", since ".*" is greedy, and excludes that end marker.
                    Matcher m = Pattern.compile("(NO WARRANTY.*)END OF TERMS AND CONDITIONS").
                        matcher(out);
                    m.find();
                    // The captured text has its markers turned back into real newlines before it
                    // is shown.
                    new InfoPane(HexMapFrame.this, "Warranty Information",
                        out.toString().substring(m.start(1), m.end(1)).
                            replaceAll("<NewLine>", "\n")).setVisible(true);
                }
                catch (Exception ex)
                {
                    // Any failure is only printed and no dialog appears; this includes a missing
                    // resource, or calling m.start when find matched nothing.
                    ex.printStackTrace();
                    System.err.println(ex.toString());
                }
            }
        };
        gplW.addActionListener(al);
        gplMenu.add(gplW);
        // Terms and conditions
        JMenuItem gplTerms = new JMenuItem("Conditions for Redistribution");
        al = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    BufferedReader r = new BufferedReader(new InputStreamReader(
                        ClassLoader.getSystemClassLoader().getResourceAsStream("license/gpl.txt")));
                    StringBuffer out = new StringBuffer();
                    String line = null;
                    while ((line = r.readLine()) != null) out.append(line).
                        append("<NewLine>");
                    r.close();
                    // Captures from the terms heading up to, but not including, a line reading "NO
                    // WARRANTY", with any whitespace allowed before it.
                    Matcher m = Pattern.compile(
                        "(TERMS AND CONDITIONS FOR COPYING, DISTRIBUTION AND MODIFICATION.*)<NewLine>\\s*NO WARRANTY<NewLine>").
                        matcher(out);
                    m.find();
                    new InfoPane(HexMapFrame.this, "Conditions for Redistribution",
                        out.toString().substring(m.start(1), m.end(1)).
                            replaceAll("<NewLine>", "\n")).setVisible(true);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    System.err.println(ex.toString());
                }
            }
        };
        gplTerms.addActionListener(al);
        gplMenu.add(gplTerms);
        // set menu bar
        setJMenuBar(menuBar);
    }

    public Dimension getMaxSize()
    {
        return screenSize;
    }

    /**
     * Save if changed and the user wants to. Return false if the changes
     * are still unsaved.
     */
    private boolean save()
    {
        // With unsaved changes, Yes saves and No discards by clearing the flag. If Yes was chosen
        // but the dialog was cancelled or the write failed, the flag stays set, the method returns
        // false, and the caller aborts.
        if (con.getChanged())
        {
            if (JOptionPane.showConfirmDialog(this, "Do you want to save the changes?",
                "WARNING", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
            {
                if (filename != null) saveMap();
                else saveMapAs();
            }
            else con.setChanged(false);
        }
        return !con.getChanged();
    }

    /**
     * Save the current state of the map.
     */
    protected void saveMap()
    {
        // An unnamed map goes through Save As, which sets filename and then calls back into this
        // method.
        if (filename == null)
        {
            saveMapAs();
            return;
        }
        // Overwrites the file rather than appending. The order fields-then-symbols must match the
        // reads in loadMap.
        try (FileOutputStream out = new FileOutputStream(filename, false);
            ObjectOutputStream os = new ObjectOutputStream(out))
        {
            os.writeObject(map.getFields());
            os.writeObject(map.getSymbols());
            os.close();
            // The title and changed flag are updated only after both lists were written without an
            // IOException.
            title.setText(filename);
            con.setChanged(false);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // Keeps the flag set so that save() reports the changes as still unsaved.
            con.setChanged(true);
        }
    }

    /**
     * Save the current state of the map under a new name.
     */
    protected void saveMapAs()
    {
        // JFileChooser by default shows all files
        fch.removeChoosableFileFilter(jpg);
        // Removing before adding keeps the JPEG filter listed exactly once, even though loadMap
        // removes it for the open dialog.
        fch.addChoosableFileFilter(jpg);
        fch.setFileFilter(hxm);
        int r = fch.showSaveDialog(this);
        // Read after the dialog closes, so it reflects the filter the user left selected, which
        // decides the output format.
        FileFilter currentFilter = fch.getFileFilter();
        if (r == JFileChooser.APPROVE_OPTION)
        {
            String name = fch.getSelectedFile().toString();
            if (name == null) return;
            // check if extension was given
            boolean ext = fch.getSelectedFile().getName().indexOf('.') != -1;
            // save as jpg
            if (currentFilter.equals(jpg))
            {
                // Any dot in the chosen name counts as an extension: "map.v2" is kept as it is,
                // while "map" becomes "map.jpg" here or "map.hxm" below.
                saveMapAsJPG(ext ? name : name + ".jpg");
                return;
            }
            // save as hxm
            filename = ext ? name : name + ".hxm";
            saveMap();
        }
    }

    /**
     * Exporting writes only an image and leaves filename and the changed flag untouched.
     */
    private void saveMapAsJPG(String name)
    {
        try
        {
            // The image takes the map's minimum size. Background, fields and children are painted
            // in that order, so later layers draw over earlier ones.
            BufferedImage img = new BufferedImage(map.getMinWidth(),
                map.getMinHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            map.paintComponent(g);
            map.paintFields(g);
            map.paintChildren(g);
            ImageIO.write(img, "jpeg", new File(name));
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Start a new map.
     */
    @SuppressWarnings("unchecked")
    protected void newMap()
    {
        // first save if changed and user wants to
        if (!save()) return;
        // now clear everything
        map.setFields(new ArrayList());
        // Fresh empty lists replace both the fields and the symbols.
        map.setSymbols(new ArrayList());
        // repaint
        map.repaint();
        // adjust settings
        con.setChanged(true);
        // With no filename, the next Save asks for one.
        filename = null;
        title.setText("unnamed");
    }

    /**
     * Open a new map.
     */
    protected void openMap()
    {
        // first save if changed and user wants to
        if (!save()) return;
        // now load the map
        if (loadMap(map) != null) filename = fch.getSelectedFile().toString();
        // adjust
        con.setChanged(false);
        // This runs whether or not loading succeeded; after a cancel or a failed read, filename
        // keeps its previous value and the changed flag is still cleared.
        title.setText(filename);
    }

    /**
     * Load the contents of a chosen file into the given map and return it.
     * If no file was selected or loading failed return null.
     */
    @SuppressWarnings("unchecked")
    protected Map loadMap(Map map)
    {
        // Leaves only the .hxm filter, plus the chooser's default all-files entry, for opening.
        fch.removeChoosableFileFilter(jpg);
        fch.setFileFilter(hxm);
        int r = fch.showOpenDialog(this);
        if (r == JFileChooser.APPROVE_OPTION)
        {
            try (FileInputStream in = new FileInputStream(fch.getSelectedFile());
                ObjectInputStream is = new ObjectInputStream(in))
            {
                // a map file holds two lists of items and nothing else
                is.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "java.util.ArrayList;hexmap.Map$Item;java.lang.Object;!*"));
                // The input filter accepts only ArrayList, hexmap.Map$Item and Object and rejects
                // every other class. Both lists are read before either setter runs, so a failed
                // read leaves the map unchanged.
                ArrayList fields = (ArrayList) is.readObject();
                map.setSymbols((ArrayList) is.readObject());
                map.setFields(fields);
                map.repaint();
                is.close();
                return map;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // A cancelled dialog and any read, filter or cast failure both return null, which
                // openMap treats as "keep the old filename".
                return null;
            }
        }
        return null;
    }

    /**
     * After save() succeeds the flag is clear, so the save() inside newMap does not prompt a
     * second time. The flag, filename and title are then reset to the closed state.
     */
    protected void closeMap()
    {
        // first save if changed and user wants to
        if (!save()) return;
        // then create a new map
        newMap();
        // always reset all things
        con.setChanged(false);
        filename = null;
        title.setText(null);
    }

    /**
     * Quitting is abandoned if the user chose to save but the save did not complete.
     */
    public void quit()
    {
        // if not saved do it now
        if (!save()) return;
        // clean up
        setVisible(false);
        dispose();
        System.exit(0);
    }
    
    public static void main(String[] args)
    {
        // Sets the default locale, which standard Swing dialogs such as JOptionPane use for their
        // text.
        Locale.setDefault(Locale.ENGLISH);
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        // The frame is built and shown, including loading its configuration, before the splash is
        // started.
        new HexMapFrame("HexMap 1.0");
        Splash s = new Splash("icons/splash.jpg",
            "HexMap version 1.0, Copyright (C) 2004 Alex Example\n" +
            "HexMap comes with ABSOLUTELY NO WARRANTY;\n" + 
            "for details choose `License Information -> Warranty Information'.\n" +
            "This is free software, and you are welcome to redistribute it\n" +
            "under certain conditions;\n" + 
            "choose `License Information -> Conditions of Redistribution' for details.");
        s.setMillis(5000);
        s.start();
    }
}

/*
 * Works the File menu the way a user would: each test paints a terrain and places a landmark,
 * clicks a menu item, and answers the confirmation dialogs and file chooser. It then checks the
 * map, the window title, the changed flag and the files in the temporary folder. A saved map file
 * holds two serialized lists, first the fields and then the landmarks, and the chosen filter
 * decides whether Save As writes a map or a JPEG picture.
 */
package hexmap;

import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * J7 to J14: the File menu.
 */
public class FileTest extends UiTest
{
    /**
     * The chooser's description of the map filter; choose selects filters by this text.
     */
    private static final String HXM = "*.hxm files";

    @Test
    public void newAsksToSaveAndEmptiesTheMap() throws Exception
    {
        paintSome();
        menu("New");
        // Answering No to the save question discards the painted map.
        press("No");
        assertTrue(map.getFields().isEmpty());
        assertTrue(map.getSymbols().isEmpty());
        assertEquals("HexMap 1.0 - unnamed", frame.getTitle());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void saveWithNoFileGoesToSaveAsAndAddsTheExtension() throws Exception
    {
        paintSome();
        menu("Save");
        choose(new File(dir.getRoot(), "map"), HXM);
        // The name typed was "map", so the test expects the written file to have gained the .hxm
        // ending.
        File file = new File(dir.getRoot(), "map.hxm");
        assertEquals("HexMap 1.0 - " + file, frame.getTitle());
        assertFalse(changed());
        // The lists are read back in the order they were written: fields, then landmarks.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
        {
            assertEquals(List.of("1,0,1"), items((List<Map.Item>) in.readObject()));
            assertEquals(List.of("200,100,1"), items((List<Map.Item>) in.readObject()));
        }
    }

    @Test
    public void jpegShowsTheMapAndNamesNoMapFile() throws Exception
    {
        paintSome();
        menu("Save As ...");
        choose(new File(dir.getRoot(), "picture"), "*.jpg files");
        BufferedImage img = ImageIO.read(new File(dir.getRoot(), "picture.jpg"));
        // At 100 % the picture has exactly the map's minimum size.
        assertEquals(map.getMinWidth(), img.getWidth());
        assertEquals(map.getMinHeight(), img.getHeight());
        // (50, 34) lies inside hex (1, 0), which paintSome painted with terrain 1.
        assertNear(0x2196F3, img.getRGB(50, 34));
        assertNear(0x7B1FA2, img.getRGB(200, 100));
        // assertNear is used instead of exact equality because JPEG compression shifts colours
        // slightly.
        assertNear(0x808080, img.getRGB(20, 0));
        // Save opens the chooser again, since the JPEG export does not become the map's file.
        menu("Save");
        choose(new File(dir.getRoot(), "map"), HXM);
        assertTrue(new File(dir.getRoot(), "map.hxm").exists());
    }

    @Test
    public void openBringsTheMapBackAndIgnoresFilesThatAreNoMap() throws Exception
    {
        paintSome();
        File file = new File(dir.getRoot(), "map.hxm");
        menu("Save As ...");
        choose(file, HXM);
        menu("Close");
        menu("Open");
        choose(file, HXM);
        File junk = dir.newFile("junk.hxm");
        Files.writeString(junk.toPath(), "no map");
        // A text file is not a serialized stream, so opening it must leave the loaded map
        // untouched.
        menu("Open");
        choose(junk, HXM);
        // a file with other things in it, and one that ends after the fields
        File other = dir.newFile("other.hxm");
        File half = dir.newFile("half.hxm");
        try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(other));
            ObjectOutputStream h = new ObjectOutputStream(new FileOutputStream(half)))
        {
            // The first list holds a Date instead of map items.
            o.writeObject(new ArrayList<>(List.of(new Date())));
            o.writeObject(new ArrayList<>());
            h.writeObject(new ArrayList<>());
        }
        menu("Open");
        choose(other, HXM);
        menu("Open");
        choose(half, HXM);
        // None of the three bad files changes the map or the title loaded from map.hxm.
        assertEquals(List.of("1,0,1"), items(map.getFields()));
        assertEquals(List.of("200,100,1"), items(map.getSymbols()));
        assertEquals("HexMap 1.0 - " + file, frame.getTitle());
    }

    @Test
    public void closeAsksToSaveAndEmptiesTheMap() throws Exception
    {
        paintSome();
        menu("Close");
        press("No");
        assertTrue(map.getFields().isEmpty());
        assertTrue(map.getSymbols().isEmpty());
        // After Close no file is named, so the title has no suffix at all.
        assertEquals("HexMap 1.0", frame.getTitle());
    }

    @Test
    public void importAddsTheOtherMapsFieldsAndLandmarks() throws Exception
    {
        paintSome();
        File file = new File(dir.getRoot(), "other.hxm");
        menu("Save As ...");
        choose(file, HXM);
        menu("New");
        tool(0);
        mouse(MOUSE_PRESSED, 20, 17);
        tool(3);
        mouse(MOUSE_PRESSED, 50, 34);
        menu("Import ...");
        choose(file, HXM);
        // The imported field (1, 0, 1) replaces the terrain 3 painted at hex (1, 0), and the other
        // map's landmark is appended.
        assertEquals(List.of("0,0,0", "1,0,1"), items(map.getFields()));
        assertEquals(List.of("200,100,1"), items(map.getSymbols()));
        assertTrue(changed());
        // the map is still unnamed, so Save asks for a file
        menu("Save");
        assertNotNull(await(JFileChooser.class, c -> true));
    }

    @Test
    public void moveShiftsEverythingAndCancelKeepsTheMap() throws Exception
    {
        paintSome();
        menu("Move ...");
        // Cancel makes the input dialog return null, so moveMap leaves the map as it was.
        press("Cancel");
        assertEquals(List.of("1,0,1"), items(map.getFields()));
        assertEquals(List.of("200,100,1"), items(map.getSymbols()));
        Point hex = map.hexAt(new Point(200, 100));
        menu("Move ...");
        JTextField by = await(JTextField.class, t -> true);
        edt(() -> by.setText("1, 2"));
        press("OK");
        // The field in odd column 1 moves by 1 column and 2 rows, plus one extra row for the odd
        // column: (1, 0) becomes (2, 3).
        assertEquals(List.of("2,3,1"), items(map.getFields()));
        Map.Item lm = map.getSymbols().get(0);
        // The landmark at (200, 100) lies in hex (6, 2) and moves by 30 and 85 to (230, 185),
        // which is in hex (7, 4); column 6 is even, so no extra row is added.
        assertEquals(new Point(hex.x + 1, hex.y + 2 + (hex.x & 1)), map.hexAt(new Point(lm.x, lm.y)));
        assertTrue(changed());
    }

    @Test
    @SuppressWarnings("removal")
    public void quitAsksToSaveThenExits() throws Exception
    {
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager()
        {
            // Granting every other permission lets the program run normally and lets the finally
            // block remove this manager.
            public void checkPermission(Permission p)
            {
            }

            // Records the exit status and throws, so System.exit does not end the test run.
            public void checkExit(int s)
            {
                status[0] = s;
                throw new SecurityException("exit");
            }
        });
        try
        {
            paintSome();
            // cancelling the file chooser keeps the program and the map
            menu("Quit");
            // Yes opens the file chooser, and cancelling it must stop the quit.
            press("Yes");
            press("Cancel");
            assertEquals(-1, status[0]);
            assertTrue(changed());
            menu("Quit");
            press("No");
            // Answering No exits with status 0 and disposes the frame.
            assertEquals(0, status[0]);
            assertFalse(frame.isDisplayable());
        }
        finally
        {
            // Restores the default so later tests are not affected.
            System.setSecurityManager(null);
        }
    }

    private static void assertNear(int expected, int rgb)
    {
        // Compares the blue, green and red bytes one by one, allowing each to differ by up to 24.
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(expected >> shift & 0xFF, rgb >> shift & 0xFF, 24);
    }
}

/*
 * Base for the UI tests: before each test it starts the program through its main method and takes
 * the showing frame and its map, and after each test it disposes every window. The helpers run
 * actions on the event dispatch thread with invokeAndWait, search component trees, and poll for
 * windows that show a wanted component. They also simulate menu clicks, button presses, file
 * choices, tool picks and mouse events. Menu clicks are queued with invokeLater so that the test
 * thread stays free to answer the modal dialogs they open.
 */
package hexmap;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program as a user does and works its window as a user would.
 */
public abstract class UiTest
{
    /**
     * Each test gets a fresh folder, which the rule deletes afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    protected HexMapFrame frame;
    protected Map map;

    @Before
    public void start() throws Exception
    {
        HexMapFrame.main(new String[0]);
        // getFrames can still list frames disposed in earlier tests, so only the showing
        // HexMapFrame is taken.
        for (Frame f : Frame.getFrames())
            if (f instanceof HexMapFrame && f.isShowing()) frame = (HexMapFrame) f;
        map = find(frame, Map.class, m -> true);
    }

    @After
    public void stop() throws Exception
    {
        edt(() ->
        {
            // Closes the frame, the splash and any dialog left open, so the next test starts with
            // none.
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    static void edt(Runnable r) throws Exception
    {
        // Blocks until r has run on the event thread, so later checks see its effects; it must not
        // be called from that thread.
        SwingUtilities.invokeAndWait(r);
    }

    static <T> T find(Component c, Class<T> type, Predicate<T> test)
    {
        if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
        // A JMenu keeps its items in a popup rather than as children, so getMenuComponents is
        // needed to reach them; the search goes depth first and returns the first match or null.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
            : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children)
        {
            T t = find(child, type, test);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Waits for a showing window that holds such a component.
     */
    static <T> T await(Class<T> type, Predicate<T> test) throws Exception
    {
        // Tries up to 100 times, 100 ms apart, so it gives up after about ten seconds.
        for (int i = 0; i < 100; i++)
        {
            // Running an empty task first lets queued clicks open their windows before the search.
            edt(() -> {});
            for (Window w : Window.getWindows())
            {
                T t = w.isShowing() ? find(w, type, test) : null;
                if (t != null) return t;
            }
            Thread.sleep(100);
        }
        // fail throws, so the return below is never reached.
        fail("no window with " + type.getSimpleName());
        return null;
    }

    /**
     * Clicks a menu item later, so that the test may answer its dialogs.
     */
    void menu(String text)
    {
        AbstractButton item = find(frame.getJMenuBar(), AbstractButton.class, b -> text.equals(b.getText()));
        // With invokeAndWait, a modal dialog opened by the click would block the test thread that
        // has to answer it.
        SwingUtilities.invokeLater(item::doClick);
    }

    void press(String text) throws Exception
    {
        JButton b = await(JButton.class, x -> text.equals(x.getText()));
        edt(b::doClick);
        // A second empty task lets events queued by the click run before the test goes on.
        edt(() -> {});
    }

    /**
     * Picks the file with the given filter in the showing file chooser.
     */
    void choose(File file, String filter) throws Exception
    {
        JFileChooser fc = await(JFileChooser.class, x -> true);
        edt(() ->
        {
            // Picks the filter whose description matches, then selects the file and approves it as
            // the approve button would.
            for (javax.swing.filechooser.FileFilter f : fc.getChoosableFileFilters())
                if (f.getDescription().equals(filter)) fc.setFileFilter(f);
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
        edt(() -> {});
    }

    void tool(int index) throws Exception
    {
        PaintMenu palette = find(frame, PaintMenu.class, p -> true);
        // Button index equals tool index, because the palette adds the buttons in tool order.
        edt(((JToggleButton) palette.getComponent(index))::doClick);
    }

    /**
     * Sends a mouse event to the map at the point.
     */
    void mouse(int id, int x, int y) throws Exception
    {
        // A press or drag at (x, y) with button 1 and no modifiers; dispatchEvent hands it
        // straight to the map's listeners.
        edt(() -> map.dispatchEvent(new MouseEvent(map, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /**
     * Paints a hex with a terrain and places a landmark.
     */
    void paintSome() throws Exception
    {
        // Paints hex (1, 0) with terrain 1 and places landmark 1 at (200, 100), giving the items
        // "1,0,1" and "200,100,1".
        tool(1);
        mouse(MouseEvent.MOUSE_PRESSED, 50, 34);
        tool(5);
        mouse(MouseEvent.MOUSE_PRESSED, 200, 100);
    }

    boolean changed()
    {
        // Relies on the controller being the map's first mouse listener.
        return ((MapController) map.getMouseListeners()[0]).getChanged();
    }

    static List<String> items(List<Map.Item> list)
    {
        // Turns each item into "x,y,type" so that whole lists can be compared in one assertion.
        return list.stream().map(i -> i.x + "," + i.y + "," + i.type).collect(Collectors.toList());
    }

    BufferedImage picture() throws Exception
    {
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // Calls paint directly, so the picture does not depend on the window being visible; it
        // covers only the top-left 400 by 300 pixels.
        edt(() -> map.paint(img.getGraphics()));
        return img;
    }
}

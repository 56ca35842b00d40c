/*
 * Checks what the program shows on start: the title, the three menus, seven tools, the palette to
 * the west, the zoom slider to the north, the map inside a viewport, and a splash that closes by
 * itself. It also checks that a settings file with blank lines can be read, and that each licence
 * menu item opens a dialog with its own section of the licence text.
 */
package hexmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;

import javax.swing.JTextArea;
import javax.swing.JViewport;

import org.junit.Test;

/**
 * J1 and J15: the start and the licence texts.
 */
public class StartTest extends UiTest
{
    @Test
    public void startShowsWindowPaletteSliderMapAndSplash() throws Exception
    {
        assertEquals("HexMap 1.0", frame.getTitle());
        assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
        assertEquals("Options", frame.getJMenuBar().getMenu(1).getText());
        assertEquals("License Information", frame.getJMenuBar().getMenu(2).getText());
        assertEquals("Mountains", Terrain.getTerrains()[3].getDescription());
        assertEquals("Tower", Landmark.getLandmarks()[2].getDescription());
        // Four terrains and three landmarks make seven tools.
        assertEquals(7, frame.getNumTools());
        BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
        assertTrue(layout.getLayoutComponent(BorderLayout.WEST) instanceof PaintMenu);
        assertSame(map.getSlider(), layout.getLayoutComponent(BorderLayout.NORTH));
        assertTrue(map.getParent() instanceof JViewport);
        // The splash is found by polling, because it may not be showing yet when the test begins.
        Splash splash = await(Splash.class, s -> true);
        assertTrue(find(splash, JTextArea.class, a -> true).getText().contains("Copyright (C) 2004"));
        // Waits five and a half seconds, after which the splash's timer must have disposed it.
        Thread.sleep(5500);
        assertFalse(splash.isShowing());
    }

    @Test
    public void settingsMayHoldLinesOfBlanks()
    {
        // The value must still be found under its section even though the file holds lines made
        // only of blanks.
        assertEquals("4", IO.getINIString("spaced.ini", "Terrains", "numberOfTerrains"));
    }

    @Test
    public void licenceItemsShowTheirPartsOfTheGpl() throws Exception
    {
        menu("Warranty Information");
        // The dialog is matched by its title, which equals the menu item's text.
        InfoPane pane = await(InfoPane.class, p -> p.getTitle().equals("Warranty Information"));
        String text = find(pane, JTextArea.class, a -> true).getText();
        assertTrue(text.startsWith("NO WARRANTY"));
        assertTrue(text.contains("12. IN NO EVENT UNLESS REQUIRED BY APPLICABLE LAW"));
        // The warranty text must stop before the closing line of the terms.
        assertFalse(text.contains("END OF TERMS"));
        menu("Conditions for Redistribution");
        pane = await(InfoPane.class, p -> p.getTitle().equals("Conditions for Redistribution"));
        text = find(pane, JTextArea.class, a -> true).getText();
        assertTrue(text.startsWith("TERMS AND CONDITIONS FOR COPYING, DISTRIBUTION AND MODIFICATION"));
        assertTrue(text.contains("10. If you wish to incorporate parts of the Program"));
        // The redistribution text must end before the warranty section begins.
        assertFalse(text.contains("NO WARRANTY"));
    }
}

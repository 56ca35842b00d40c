/*
 * Drives the palette and the map through UiTest's simulated clicks and mouse events, then checks
 * the resulting fields, landmarks, changed flag and pixels of an offscreen painting. The palette
 * holds seven buttons, and tool 6 places landmark type 2, so tools 0 to 3 are terrains and tools 4
 * to 6 are landmarks.
 */
package hexmap;

import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * J2 to J6: tools, painting, landmarks, zoom and the options.
 */
public class EditTest extends UiTest
{
    @Test
    public void paletteSelectsOneToolAtATime() throws Exception
    {
        PaintMenu palette = find(frame, PaintMenu.class, p -> true);
        assertEquals(7, palette.getNumTools());
        // Component 5 is landmark 1, because the four terrain buttons come first.
        JToggleButton castle = (JToggleButton) palette.getComponent(5);
        assertEquals("Castle", castle.getToolTipText());
        assertSame(Landmark.getLandmarks()[1].getGreyThumbnail(), castle.getIcon());
        assertSame(Landmark.getLandmarks()[1].getThumbnail(), castle.getSelectedIcon());
        tool(5);
        assertEquals(5, frame.getTool());
        tool(2);
        assertEquals(2, frame.getTool());
        // All buttons share one ButtonGroup, so choosing tool 2 clears the earlier choice.
        assertFalse(castle.isSelected());
    }

    @Test
    public void pressAndDragPaintEachHexOnceWithTheLatestTerrain() throws Exception
    {
        tool(2);
        // At 100 %, (20, 17) lies in hex (0, 0), and (50, 34) lies in hex (1, 0), whose corners
        // span x 30 to 70 and y 17 to 51.
        mouse(MOUSE_PRESSED, 20, 17);
        mouse(MOUSE_DRAGGED, 50, 34);
        // (52, 36) falls in hex (1, 0) again, so setField replaces that entry instead of adding a
        // second one.
        mouse(MOUSE_DRAGGED, 52, 36);
        tool(3);
        // Repainting hex (0, 0) removes its entry and appends the new one, which is why it comes
        // last in the list.
        mouse(MOUSE_PRESSED, 20, 17);
        assertEquals(List.of("1,0,2", "0,0,3"), items(map.getFields()));
        assertTrue(changed());
    }

    @Test
    public void clickPlacesTheLandmarkAtItsSpot() throws Exception
    {
        tool(6);
        mouse(MOUSE_PRESSED, 200, 100);
        // A drag with a landmark tool returns early in edit, so no second landmark is placed.
        mouse(MOUSE_DRAGGED, 220, 100);
        assertEquals(List.of("200,100,2"), items(map.getSymbols()));
        assertTrue(changed());
        assertEquals(0xFF8F00, picture().getRGB(200, 100) & 0xFFFFFF);
    }

    @Test
    public void zoomScalesTheMapAndClicksHitTheHexUnderThePointer() throws Exception
    {
        edt(() -> map.getSlider().setValue(200));
        tool(0);
        // at 100 % (36, 40) lies right of the slanted edge between hexes (0, 1) and (1, 0)
        mouse(MOUSE_PRESSED, 72, 80);
        tool(1);
        // (64, 96) maps to (32, 48), which lies in hex (0, 1) because floorDiv(48, 34) is 1 and
        // the point is left of that hex's right edge.
        mouse(MOUSE_PRESSED, 64, 96);
        assertEquals(List.of("1,0,0", "0,1,1"), items(map.getFields()));
        // Hex (1, 0) reaches x 70 and hex (0, 1) reaches y 68, so minSize gives 70 by 68 unzoomed,
        // doubled at 200 %.
        assertEquals(2 * 70, map.getMinWidth());
        assertEquals(2 * 68, map.getMinHeight());
        assertEquals(2 * frame.getMaxSize().width, map.getPreferredSize().width);
        assertEquals(0x4CAF50, picture().getRGB(100, 70) & 0xFFFFFF);
    }

    @Test
    public void optionsSwitchTextsAndRaster() throws Exception
    {
        tool(6);
        mouse(MOUSE_PRESSED, 200, 100);
        BufferedImage on = picture();
        // Each item switches its option off; the clicks are queued, and picture() waits behind
        // them on the event thread.
        menu("Show Text");
        menu("Show Raster");
        BufferedImage off = picture();
        // (20, 0) lies on the top edge of hex (0, 0), which runs from x 10 to 30 at y 0, so only
        // the raster colours it.
        assertEquals(0x808080, on.getRGB(20, 0) & 0xFFFFFF);
        assertEquals(0xFFFFFF, off.getRGB(20, 0) & 0xFFFFFF);
        assertTrue(ink(on, 210, 90));
        assertFalse(ink(off, 210, 90));
    }

    /**
     * Tells whether black text stands in the 40 by 20 pixels at the point.
     */
    private static boolean ink(BufferedImage img, int x, int y)
    {
        // Scans columns x to x + 39 and rows y to y + 19; a single pure black pixel is enough.
        for (int i = x; i < x + 40; i++)
            for (int j = y; j < y + 20; j++)
                if ((img.getRGB(i, j) & 0xFFFFFF) == 0) return true;
        return false;
    }
}

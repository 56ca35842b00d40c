package hexmap;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Edits the map with the mouse and carries out the File menu's commands.
 */
public class MapController extends MouseAdapter implements ActionListener
{
    private Map map = null;
    private HexMapFrame frame = null;
    private boolean changed = false;

    public MapController(Map map, HexMapFrame frame)
    {
        this.map = map;
        this.frame = frame;
    }

    public boolean getChanged()
    {
        return changed;
    }

    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }

    public void mousePressed(MouseEvent e)
    {
        edit(e, true);
    }

    public void mouseDragged(MouseEvent e)
    {
        edit(e, false);
    }

    /**
     * Paints the hex under the pointer with the chosen terrain; a press with
     * a landmark tool places that landmark there.
     */
    private void edit(MouseEvent e, boolean press)
    {
        int tool = frame.getTool();
        int terrains = Terrain.getTerrains().length;
        Point p = map.toMap(e.getPoint());
        if (tool < terrains)
        {
            Point hex = map.hexAt(p);
            map.setField(new Map.Item(hex.x, hex.y, tool));
        }
        else if (press)
            map.getSymbols().add(new Map.Item(p.x, p.y, tool - terrains));
        else
            return;
        edited();
    }

    /**
     * Marks the map changed and shows it anew.
     */
    private void edited()
    {
        changed = true;
        map.revalidate();
        map.repaint();
    }

    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        if (cmd.equals("New")) frame.newMap();
        else if (cmd.equals("Open")) frame.openMap();
        else if (cmd.equals("Close")) frame.closeMap();
        else if (cmd.equals("Import ...")) importMap();
        else if (cmd.equals("Move ...")) moveMap();
        else if (cmd.equals("Save")) frame.saveMap();
        else if (cmd.equals("Save As ...")) frame.saveMapAs();
        else if (cmd.equals("Quit")) frame.quit();
    }

    /**
     * Adds the fields and landmarks of a chosen map to this one.
     */
    private void importMap()
    {
        Map other = frame.loadMap(new Map(frame));
        if (other == null) return;
        other.getFields().forEach(map::setField);
        map.getSymbols().addAll(other.getSymbols());
        edited();
    }

    /**
     * Asks how far to move the map, in hexes, and moves it.
     */
    private void moveMap()
    {
        String by = JOptionPane.showInputDialog(frame,
            "Move the map by how many hexes (columns, rows)?", "0, 0");
        if (by == null) return;
        String[] d = by.split(",");
        map.move(Integer.parseInt(d[0].trim()), Integer.parseInt(d[1].trim()));
        edited();
    }
}

package hexmap;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The tool palette: a button for each terrain, then for each landmark.
 */
public class PaintMenu extends JPanel
{
    private ButtonGroup group = new ButtonGroup();

    /**
     * @param con the controller that paints with the chosen tool
     */
    public PaintMenu(MapController con)
    {
        super(new GridLayout(0, 1));
        for (Terrain t : Terrain.getTerrains())
            addTool(t.getGreyThumbnail(), t.getThumbnail(), t.getDescription());
        for (Landmark l : Landmark.getLandmarks())
            addTool(l.getGreyThumbnail(), l.getThumbnail(), l.getDescription());
    }

    private void addTool(ImageIcon grey, ImageIcon thumb, String desc)
    {
        JToggleButton b = new JToggleButton(grey, group.getButtonCount() == 0);
        b.setSelectedIcon(thumb);
        b.setToolTipText(desc);
        b.setActionCommand(String.valueOf(group.getButtonCount()));
        group.add(b);
        add(b);
    }

    /**
     * Returns the index of the selected tool.
     */
    public int getTool()
    {
        return Integer.parseInt(group.getSelection().getActionCommand());
    }

    public int getNumTools()
    {
        return group.getButtonCount();
    }
}

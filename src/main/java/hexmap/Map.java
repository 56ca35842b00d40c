package hexmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The hexagonal map: painted fields, placed landmarks, raster and zoom.
 * Positions are kept unzoomed; hexes stand in columns, odd ones half a
 * hex lower.
 */
public class Map extends JPanel
{
    /** Width and height of a hex, unzoomed. */
    private static final int W = 40, H = 34;

    private HexMapFrame frame = null;
    private JSlider slider = new JSlider(25, 400, 100);
    private ArrayList<Item> fields = new ArrayList<Item>();
    private ArrayList<Item> symbols = new ArrayList<Item>();
    private boolean drawDescription = true;
    private boolean drawRaster = true;

    /**
     * A terrain at a hex (column, row) or a landmark at a spot, by the
     * index of its type.
     */
    public static class Item implements Serializable
    {
        public int x, y, type;

        public Item(int x, int y, int type)
        {
            this.x = x;
            this.y = y;
            this.type = type;
        }
    }

    public Map(HexMapFrame frame)
    {
        this.frame = frame;
        setBackground(Color.WHITE);
        slider.setToolTipText("Zoom (%)");
        slider.addChangeListener(e ->
        {
            revalidate();
            repaint();
        });
    }

    public JSlider getSlider()
    {
        return slider;
    }

    public void setDrawDescription(boolean drawDescription)
    {
        this.drawDescription = drawDescription;
        revalidate();
    }

    public void setDrawRaster(boolean drawRaster)
    {
        this.drawRaster = drawRaster;
    }

    public ArrayList<Item> getFields()
    {
        return fields;
    }

    public void setFields(ArrayList<Item> fields)
    {
        this.fields = fields;
        revalidate();
    }

    public ArrayList<Item> getSymbols()
    {
        return symbols;
    }

    public void setSymbols(ArrayList<Item> symbols)
    {
        this.symbols = symbols;
        revalidate();
    }

    /**
     * Gives the field's hex its terrain, replacing what it had.
     */
    public void setField(Item field)
    {
        fields.removeIf(f -> f.x == field.x && f.y == field.y);
        fields.add(field);
    }

    /**
     * Shifts every field and landmark by the given columns and rows so
     * that the picture keeps its shape.
     */
    public void move(int cols, int rows)
    {
        for (Item f : fields)
        {
            f.y += rows + (f.x & cols & 1);
            f.x += cols;
        }
        for (Item s : symbols)
        {
            s.x += cols * W * 3 / 4;
            s.y += rows * H + (cols & 1) * H / 2;
        }
    }

    private double zoom()
    {
        return slider.getValue() / 100.0;
    }

    /**
     * Returns the unzoomed spot of a point on the component.
     */
    public Point toMap(Point p)
    {
        return new Point((int) (p.x / zoom()), (int) (p.y / zoom()));
    }

    /**
     * Returns column and row of the hex at an unzoomed spot.
     */
    public Point hexAt(Point p)
    {
        int c = Math.floorDiv(p.x * 4, W * 3);
        Point hex = null;
        for (int col = c - 1; col <= c; col++)
        {
            hex = new Point(col, Math.floorDiv(p.y - (col & 1) * H / 2, H));
            if (hex(col, hex.y).contains(p)) break;
        }
        return hex;
    }

    private Polygon hex(int col, int row)
    {
        int x = col * W * 3 / 4, y = row * H + (col & 1) * H / 2;
        return new Polygon(new int[] {x + W / 4, x + W * 3 / 4, x + W, x + W * 3 / 4, x + W / 4, x},
            new int[] {y, y, y + H / 2, y + H, y + H, y + H / 2}, 6);
    }

    /**
     * Returns the zoomed size that holds every field and landmark.
     */
    private Dimension minSize()
    {
        Dimension d = new Dimension(W, H);
        for (Item f : fields)
        {
            Polygon p = hex(f.x, f.y);
            d.width = Math.max(d.width, p.xpoints[2]);
            d.height = Math.max(d.height, p.ypoints[3]);
        }
        FontMetrics fm = getFontMetrics(getFont());
        for (Item s : symbols)
        {
            Landmark lm = Landmark.getLandmarks()[s.type];
            ImageIcon icon = lm.getIcon();
            int text = drawDescription ? fm.stringWidth(lm.getDescription()) + 2 : 0;
            d.width = Math.max(d.width, s.x + icon.getIconWidth() / 2 + text);
            d.height = Math.max(d.height, s.y + Math.max(icon.getIconHeight() / 2, fm.getHeight()));
        }
        return new Dimension((int) Math.ceil(d.width * zoom()), (int) Math.ceil(d.height * zoom()));
    }

    public int getMinWidth()
    {
        return minSize().width;
    }

    public int getMinHeight()
    {
        return minSize().height;
    }

    public Dimension getPreferredSize()
    {
        Dimension max = frame.getMaxSize(), min = minSize();
        return new Dimension(Math.max((int) (max.width * zoom()), min.width),
            Math.max((int) (max.height * zoom()), min.height));
    }

    private Graphics2D zoomed(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(zoom(), zoom());
        return g2;
    }

    /**
     * Paints as the JPEG export does.
     */
    public void paint(Graphics g)
    {
        paintComponent(g);
        paintFields(g);
        paintChildren(g);
    }

    /**
     * Paints the background of the whole map area.
     */
    protected void paintComponent(Graphics g)
    {
        Dimension d = getPreferredSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
    }

    /**
     * Paints each field's terrain in its hex.
     */
    protected void paintFields(Graphics g)
    {
        Graphics2D g2 = zoomed(g);
        for (Item f : fields)
        {
            Graphics2D clip = (Graphics2D) g2.create();
            Polygon p = hex(f.x, f.y);
            clip.clip(p);
            clip.drawImage(Terrain.getTerrains()[f.type].getIcon().getImage(),
                p.xpoints[5], p.ypoints[0], W, H, this);
            clip.dispose();
        }
        g2.dispose();
    }

    /**
     * Paints the raster over the whole map area, then the landmarks and
     * their texts.
     */
    protected void paintChildren(Graphics g)
    {
        Graphics2D g2 = zoomed(g);
        g2.setColor(Color.GRAY);
        Dimension d = getPreferredSize();
        if (drawRaster)
        {
            for (int col = 0; col * W * 3 / 4 < d.width / zoom(); col++)
            {
                for (int row = 0; row * H < d.height / zoom(); row++)
                {
                    g2.drawPolygon(hex(col, row));
                }
            }
        }
        g2.setColor(Color.BLACK);
        g2.setFont(getFont());
        for (Item s : symbols)
        {
            Landmark lm = Landmark.getLandmarks()[s.type];
            ImageIcon icon = lm.getIcon();
            icon.paintIcon(this, g2, s.x - icon.getIconWidth() / 2, s.y - icon.getIconHeight() / 2);
            if (drawDescription)
                g2.drawString(lm.getDescription(), s.x + icon.getIconWidth() / 2 + 2,
                    s.y + g2.getFontMetrics().getAscent() / 2);
        }
        g2.dispose();
    }
}

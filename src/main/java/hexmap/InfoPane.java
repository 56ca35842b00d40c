/*
 * Shows a read-only text in a monospaced 12 point font inside a scroll pane, as a dialog of 640 by
 * 480 that is centred over its parent and disposed when closed.
 */
package hexmap;

import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog showing a text that can be scrolled.
 */
public class InfoPane extends JDialog
{
    public InfoPane(JFrame parent, String title, String text)
    {
        super(parent, title);
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        getContentPane().add(new JScrollPane(area));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(640, 480);
        // Placed after setSize so that the centring uses the final 640 by 480.
        setLocationRelativeTo(parent);
    }
}

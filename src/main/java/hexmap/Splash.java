package hexmap;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * A window with an image and a text that closes by itself.
 */
public class Splash extends JWindow
{
    private int millis = 0;

    public Splash(String image, String text)
    {
        getContentPane().add(new JLabel(new ImageIcon(
            ClassLoader.getSystemClassLoader().getResource(image))), BorderLayout.CENTER);
        JTextArea note = new JTextArea(text);
        note.setEditable(false);
        getContentPane().add(note, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    public void setMillis(int millis)
    {
        this.millis = millis;
    }

    /**
     * Shows the splash and closes it after the set time.
     */
    public void start()
    {
        setVisible(true);
        Timer t = new Timer(millis, e -> dispose());
        t.setRepeats(false);
        t.start();
    }
}

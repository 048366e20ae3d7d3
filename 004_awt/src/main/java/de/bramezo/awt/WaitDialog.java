/*
 * Shows a modal wait dialog with an image and an optional line of text drawn over it, plus an
 * optional progress bar at the bottom. The caller adds images and then calls show(). show() waits
 * for the images to load, sizes the dialog from the first image and, when there are several
 * images, starts a Timer. Each timer tick posts the shared Updater, which repaints the static
 * image panel. Each paint draws the current image through an offscreen buffer and moves on to the
 * next one. Progress events are passed to the progress bar when one was created, and close() stops
 * the timer and disposes the dialog.
 */
package de.bramezo.awt;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.log.Log;
import de.bramezo.util.Timer;
import de.bramezo.util.TimerEvent;
import de.bramezo.util.TimerListener;
import de.bramezo.util.progress.ProgressEvent;
import de.bramezo.util.progress.ProgressListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.lang.reflect.Constructor;
import java.util.Vector;

public class WaitDialog extends Dialog implements ProgressListener, TimerListener
{
    /**
     * The images, image panel, south panel and progress listener are static and shared by all
     * WaitDialog instances. Each constructor builds a new image panel; only the first builds the
     * progress bar.
     */
    private static Vector m_images = new Vector();
    /**
     * Index of the next image to paint; every paint advances it, including system repaints, and it
     * wraps to 0.
     */
    private int m_current = 0;
    private Timer m_timer;
    /**
     * Timer interval in milliseconds; it is read only when the timer is first created in show().
     */
    private int m_waitTime = 100;
    private int m_textXPos;
    private int m_textYPos;
    private String m_text;
    /**
     * Offscreen buffer, created on first paint at the image size and reused after that, even if
     * the size changes.
     */
    private Image m_bufferImage;
    private Graphics m_graphics;
    private int m_imageWidth;
    private int m_imageHeight;
    private static Updater m_updater;
    static ImagePanel m_imagePanel;
    
    private static Panel m_south = new Panel();
    private static ProgressListener m_progressListener;

    public WaitDialog(Frame frame)
    {
        super(frame, "Bitte warten", true);
        setLayout(new BorderLayout());
        setBackground(Color.white);
        // Only the first construction builds the south panel and the progress bar; later dialogs
        // reuse the same south panel.
        if(m_imagePanel == null)
        {
            m_south.setLayout(new BorderLayout());
            AWTUtilities.addRunnableCanvas(m_south, "East");
            Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");
            String tmp = config.getString("WaitDialog.ProgressBar.enabled");
            // The bar is enabled when the key is missing or exactly "TRUE"; any other value,
            // including lowercase, disables it.
            if(tmp == null || tmp.equals("TRUE"))
            {
                try
                {
                    // The bar is loaded by name and built with the arguments (true, 250). On
                    // failure the exception is logged and no bar exists, so the progress methods
                    // do nothing.
                    Class cl = Class.forName("de.bramezo.awt.AWTProgressBar");
                    Constructor con = cl.getConstructor(new Class[]{boolean.class, int.class});
                    Object[] param = new Object[]{Boolean.TRUE, new Integer(250)};
                    m_progressListener = (ProgressListener) con.newInstance(param);
                    m_south.add("Center", (Component)m_progressListener);
                }
                catch (Exception ex)
                {
                    Log.getRootLogger().log(ex);
                }
            }
        }
        // Each construction replaces the shared image panel and clears the shared image list, so
        // images must be added after constructing the dialog.
        m_imagePanel = new ImagePanel();
        m_images.removeAllElements();
        add("Center", m_imagePanel);
        add("South", m_south);
    }

    public void update(Graphics g)
    {
        paint(g);
    }

    /**
     * Setzt die Wartezeit (in Millisekunden), min. 50 ms.
     */
    public void setWaitTime(int time)
    {
        m_waitTime = time;
        // Values below 50 are raised to 50; for example, 20 becomes 50.
        if(m_waitTime < 50)
        {
            m_waitTime = 50;
        }
    }

    /**
     * Zeigt den WaitDialog an.
     * Bevor der Aufruf getätigt wird, sollte man mit {@link #addImage(Image)} die
     * Bilder setzen.
     */
    public void show()
    {
        // Blocks until each image has loaded, so that its width and height are known before
        // packing.
        for(int i = 0; i < m_images.size(); i++)
        {
            AWTUtilities.waitForImage((Image)m_images.elementAt(i));
        }
        // At least one image is needed; with an empty list, elementAt(0) throws
        // ArrayIndexOutOfBoundsException.
        Image image = (Image) (m_images.elementAt(0));
        try
        {
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // The image size is read after the first pack, and pack runs again so the image panel's
        // preferred size reflects that size.
        m_imageWidth = image.getWidth(this);
        m_imageHeight = image.getHeight(this);
        pack();
        AWTUtilities.setLocationRelativeToParent(this);
        // Animation runs only with more than one image, and the same timer is restarted on later
        // calls.
        if(m_images.size() > 1)
        {
            if(m_timer == null)
            {
                m_timer = new Timer("WaitDialogAnimation", "", m_waitTime);
                m_timer.addTimerListener(this);
            }
            m_timer.start();
        }
        // For a modal dialog this call blocks until the dialog is hidden, so close() has to be
        // reached from an event or another thread.
        super.show();
    }

    /**
     * Mit dieser Methode kann das WaitDialog geschlossen werden.
     * Stoppt den Timer und gibt den Dialog mit dispose() frei.
     */
    public void close()
    {
        if(m_timer != null)
        {
            m_timer.stop();
        }
        dispose();
    }

    /**
     * Setzt den anzuzeigenden Text, welcher auf das Bild geschrieben wird.
     */
    public void setText(String text, int x, int y)
    {
        m_text = text;
        m_textXPos = x;
        m_textYPos = y;
    }

    /**
     * Hiermit wird ein Bild der Bilder hinzugefügt, die angezeigt werden sollen.
     * Existiert nur ein Bild, wird nur das Bild angezeigt. Existiert mehr als ein Bild,
     * wird zwischen den Bildern gewechselt.
     */
    public void addImage(Image image)
    {
        m_images.addElement(image);
    }

    /**
     * Creates the shared Updater on the first tick and hands it to AWTUtilities.invokeLater on
     * every tick.
     */
    public void timeIntervalExpired(TimerEvent e)
    {
        if(m_updater  == null)
        {
            m_updater = new Updater();
        }
        AWTUtilities.invokeLater(m_updater);
    }
    
    class ImagePanel extends Panel
    {
        public void paint(Graphics g)
        {
            Image image = (Image)m_images.elementAt(m_current);
            if(m_graphics == null)
            {
                // createImage can return null when the panel is not yet displayable; in that case
                // nothing is drawn and the image index stays unchanged.
                m_bufferImage = createImage(m_imageWidth, m_imageHeight);
                if(m_bufferImage == null)
                {
                    return;
                }
                m_graphics = m_bufferImage.getGraphics();
            }
            if(g == null)
            {
                return;
            }
            Insets insets = getInsets();
            // The image is drawn into the buffer first and the text on top of it, so the text
            // appears over every frame.
            m_graphics.drawImage(image, 0, 0, m_imageWidth, m_imageHeight, this);
            m_current++;
            if(m_current >= m_images.size())
            {
                m_current = 0;
            }
            if(m_text != null)
            {
                m_graphics.setColor(WaitDialog.this.getForeground());
                m_graphics.setFont(WaitDialog.this.getFont());
                m_graphics.drawString(m_text, m_textXPos, m_textYPos);
            }
            // The finished buffer is copied to the screen, offset by the panel's insets.
            g.drawImage(m_bufferImage, insets.left, insets.top, m_imageWidth, m_imageHeight, this);
        }

        public void update(Graphics g)
        {
            paint(g);
        }

        public Dimension getPreferredSize()
        {
            return new Dimension(m_imageWidth, m_imageHeight);
        }
    }
    
    /**
     * Repaints the static image panel with a new Graphics and always disposes it in the finally
     * block.
     */
    static class Updater implements Runnable
    {
        public void run()
        {
            Graphics g = m_imagePanel.getGraphics();
            try
            {
                m_imagePanel.paint(g);
            }
            finally
            {
                if(g != null)
                {
                    g.dispose();
                }
            }
        }
    }
    /**
     * Each progress callback is passed to the shared progress bar only if it was created.
     */
    public void finished(ProgressEvent e)
    {
        if(m_progressListener != null)
        {
            m_progressListener.finished(e);
        }
    }
    
    public void started(ProgressEvent e)
    {
        if(m_progressListener != null)
        {
            m_progressListener.started(e);
        }
    }
    
    public void update(ProgressEvent e)
    {
        if(m_progressListener != null)
        {
            m_progressListener.update(e);
        }
    }

}

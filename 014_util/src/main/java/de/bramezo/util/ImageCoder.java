/*
 * Converts images to and from a compact format: a gzip-compressed Java object stream holding a
 * version int, the width, the height and the pixels as an int array. decodeImage reads that layout
 * into an AWT image and records its size in static fields for getLastImageWidth and
 * getLastImageHeight. encodeImage waits for an image to load, grabs its pixels and writes the same
 * layout. main either turns a file, or every file in a directory, into .img files beside them, or
 * with -view shows a decoded file in a window.
 */
package de.bramezo.util;

import de.bramezo.log.Log;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ImageCoder {
    /**
     * Written first by encodeImage; decodeImage reads and discards it.
     */
    private static final int VERSION = 1;
    /**
     * Size of the most recent successful decode, shared by all callers through these static
     * fields.
     */
    static int m_lastImageWidth;
    static int m_lastImageHeight;

    private ImageCoder() {

    }

    public static Image decodeImage(URL url) {
        try {
            // Any failure here or in decoding yields null; only the failure to open or close the
            // stream is logged as a warning here.
            InputStream in = url.openStream();
            Image image = decodeImage(in);
            in.close();
            return image;
        } catch (Exception ex) {
            Log.getRootLogger().warn("Error while decoding Image " + url);
            return null;
        }
    }

    public static Image decodeImage(InputStream in) {
        try {
            ObjectInputStream oin = new ObjectInputStream(new GZIPInputStream(in));
            // format version, currently not evaluated
            oin.readInt();
            int width = oin.readInt();
            int height = oin.readInt();
            // One default-RGB int per pixel, row-major with a scan width equal to width, as
            // encodeImage wrote it.
            int[] data = (int[]) oin.readObject();
            Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, data, 0, width));
            // Set only after the image exists, so a failed decode leaves the previous size in
            // place.
            m_lastImageWidth = width;
            m_lastImageHeight = height;
            return image;
        } catch (Exception ex) {
            Log.getRootLogger().log(ex);
            return null;
        }
    }

    public static int getLastImageWidth() {
        return m_lastImageWidth;
    }

    public static int getLastImageHeight() {
        return m_lastImageHeight;
    }

    public static void encodeImage(Image image, OutputStream o) {
        try {
            // MediaTracker needs a component, and a fresh Label serves. waitForAll blocks until
            // the image has loaded, so getWidth is not still -1.
            MediaTracker tracker = new MediaTracker(new Label());
            tracker.addImage(image, 1);
            tracker.waitForAll();
            GZIPOutputStream gout = new GZIPOutputStream(o);
            ObjectOutputStream out = new ObjectOutputStream(gout);
            int width = image.getWidth(null);
            int height = image.getHeight(null);
            // A 100×50 image yields 5000 ints.
            int[] data = new int[width * height];
            PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, data, 0, width);
            grabber.grabPixels();
            out.writeInt(VERSION);
            out.writeInt(width);
            out.writeInt(height);
            out.writeObject(data);
            out.flush();
            // finish writes the gzip trailer without closing o, so the caller still owns and
            // closes the stream.
            gout.finish();
        } catch (Exception ex) {
            Log.getRootLogger().log(ex);
            // Rethrown unchecked so main can delete the partly written file.
            throw new IllegalStateException(ex);
        }
    }

    public static void main(String arg[]) {
        try {
            if ("-view".equals(arg[0])) {
                Frame f = new Frame();
                final Image image = decodeImage(new FileInputStream(arg[1]));
                f.add(new Panel() {
                    public void paint(Graphics g) {
                        // Uses the size that decodeImage stored for this file.
                        int i = m_lastImageHeight;
                        int j = m_lastImageWidth;
                        g.drawImage(image, 20, 20, j, i, null);
                    }
                });
                System.out.println("SIZE:" + m_lastImageWidth + ":" + m_lastImageHeight);
                f.setBackground(java.awt.Color.black);
                // Adds a 20-pixel margin on each side, matching the drawing offset of 20.
                f.setSize(m_lastImageWidth + 40, m_lastImageHeight + 40);
                f.setVisible(true);
            } else {
                File file = new File(arg[0]);
                String[] files;
                // For a single file, its directory becomes the output directory.
                if (file.isFile()) {
                    files = new String[1];
                    files[0] = file.getName();
                    file = file.getParentFile();
                } else {
                    files = file.list();
                }
                for (int i = 0; i < files.length; i++) {
                    File f = new File(file, files[i]);
                    FileInputStream in = new FileInputStream(f);
                    byte[] data = Utilities.readAll(in);
                    in.close();
                    Image image = Toolkit.getDefaultToolkit().createImage(data);
                    // "logo.png" becomes "logo.img" in the same directory. A name without a dot
                    // makes substring throw, which ends in the usage message.
                    String newFile = files[i].substring(0, files[i].lastIndexOf(".")) + ".img";
                    f = new File(file, newFile);
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        encodeImage(image, out);
                    } catch (RuntimeException e) {
                        out.close();
                        f.delete();
                        throw e;
                    }
                    out.close();
                }
                // Exits explicitly because AWT threads started by Toolkit can keep the JVM alive.
                System.exit(0);
            }
        } catch (Exception ex) {
            // Any failure prints usage and the stack trace, then exits with status 1.
            System.out.println("Syntax: ImageCoder InputfileName");
            System.out.println("Syntax: ImageCoder InputDir");
            System.out.println("Syntax: ImageCoder -view *.img");
            ex.printStackTrace();
            System.exit(1);
        }
    }
}

/*
 * Checks that ImageIO reads a PNG resource from a File and from a URL with its pixel size, and
 * returns null for a file that does not exist.
 */
package de.bramezo.android.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.bramezo.awt.image.BufferedImage;
import de.bramezo.imageio.ImageIO;

import java.io.File;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ImageIOTest
{
    @Test
    public void readsImageFile() throws Exception
    {
        URL url = getClass().getResource("/rot.png");
        // Turning the URL into a File works only while the resource lies in a folder on the class
        // path, not inside a jar.
        BufferedImage image = ImageIO.read(new File(url.toURI()));
        assertEquals(3, image.getWidth(null));
        assertEquals(2, image.getHeight(null));
        assertEquals(3, ImageIO.read(url).getWidth(null));
        assertNull(ImageIO.read(new File("fehlt.png")));
    }
}

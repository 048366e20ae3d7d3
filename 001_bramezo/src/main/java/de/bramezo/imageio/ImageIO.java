/*
 * Decodes images from a URL or a local file into BufferedImage wrappers around Android Bitmaps.
 * Both methods close their stream with try-with-resources and rethrow any IOException as an
 * IIOException that carries the original as its cause.
 */
package de.bramezo.imageio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.bramezo.awt.image.BufferedImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageIO {

    public static BufferedImage read(URL url) throws IOException {
        BufferedImage image = null;
        try (InputStream in = url.openStream()) {
            // BitmapFactory returns null for data it cannot decode, so the result can wrap a null
            // bitmap instead of throwing.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            image = new BufferedImage(bitmap);
        }
        catch (IOException ex) {
            throw new IIOException("", ex);
        }

        return image;
    }

    public static BufferedImage read(File file) throws IOException {
        BufferedImage image = null;
        try {
            // A missing file is not an error here: the method returns null rather than throwing.
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    image = new BufferedImage(bitmap);
                }
            }
        }
        catch (IOException ex) {
            throw new IIOException("", ex);
        }

        return image;
    }

}
